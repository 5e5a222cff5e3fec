/*
 * Drives the forum pane end to end under Robolectric against a local CommunityServer. Each test
 * calls start, which boots the server and MainActivity, waits for game id 1001, can register and
 * log in a new user, posts topics through ForumApi and opens the pane on its hot page. The static
 * helpers find views inside a page's container, wait for adapters and thumbnails to fill, and
 * answer the image picker with a generated PNG. ScreenshotPreviewPageTest reuses these helpers.
 * UserManager, PageStack and the features property are static and outlive a test method, so
 * tearDown resets them and stops the server after each test.
 */
package com.elmetia.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.TestSupport;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.Topic;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.DraftManager;
import com.elmetia.manager.InstallationCache;
import com.elmetia.manager.UserManager;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R;
import com.elmetia.res.Resources2;
import com.elmetia.response.parse.MsgBoxResult;
import com.landeren.keep.MainActivity;
import com.lanvotec.util.SysUtils;

import community.server.CommunityServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HotPagesTest {
    /**
     * Null in tests that never call start, which is why tearDown checks it before stopping.
     */
    private CommunityServer server;
    /**
     * Set by start and by the install counter test; used to read string resources and to inspect
     * the activities the pages launch.
     */
    private Activity activity;

    @After
    public void tearDown() {
        // Logging out and closing every page keep the next test from starting with a user or pages
        // left over from this one.
        UserManager.getInstance().logout();
        PageStack.closeAll();
        // The messageBoxButtonShowsOnlyWithFeature8192 test sets this property, so it is cleared
        // here to keep it out of later tests.
        System.clearProperty("elmetia.features");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The program started against the server stand-in, a user logged in if asked, topics posted,
     * then the pane opened on its first section, the hot page.
     */
    private HotPage start(boolean login, String... topics) throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the activity's startup to set BaseInfo.gameId to 1001 before any API call,
        // since the calls below pass that id.
        TestSupport.await(() -> BaseInfo.gameId == 1001);
        if (login) {
            // The suffix, a number from 0 to 99999 taken from System.nanoTime(), gives each
            // registration its own name such as player48213.
            UserModel user = (UserModel) TestSupport.call(cb -> ForumApi.getInstance()
                    .registerAccount("1001", "player" + System.nanoTime() % 100000, "secret1", cb)).getData();
            UserManager.getInstance().changeUser(user);
        }
        for (String topic : topics) {
            // Topics are posted before the pane opens, so the hot page's first load already
            // includes them.
            TestSupport.call(cb -> ForumApi.getInstance().postTopic(topic, 1, null, 1001, null, cb));
        }
        ElmeTia.show();
        // Runs the pending main-thread work so the pane and its first page are built before the
        // top page is read.
        ShadowLooper.idleMainLooper();
        // The cast holds because the pane opens on the hot page as its first section.
        return (HotPage) PageStack.getTopPage();
    }

    static <T extends View> T find(BasePage page, int id) {
        // The cast is unchecked, so a wrong target type only fails where the caller assigns the
        // result. The search covers only this page's own view tree.
        return (T) page.getContainer().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of each direct child, so every child must be a TextView. The install counter
     * spreads its text over several children, which makes this join necessary.
     */
    private static String allText(ViewGroup group) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            text.append(((TextView) group.getChildAt(i)).getText());
        }
        return text.toString();
    }

    private static AdapterView<?> topicsShown(HotPage hot, int count) throws Exception {
        AdapterView<?> gallery = find(hot, R.id.topic_gallery);
        // Polls until the server's answer has filled the adapter to exactly count rows, so rows
        // are never read from an empty or partly filled gallery.
        TestSupport.await(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == count);
        return gallery;
    }

    /** Taps the button, then answers the system's picker with a picture file. */
    static void pickImage(BasePage page, int button) throws Exception {
        // The click must start a GET_CONTENT activity for result, and the assert checks that it
        // does.
        find(page, button).performClick();
        ShadowActivity shadow = shadowOf(ActivityContextHolder.getActivity());
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Writes a 40x30 PNG into the cache directory so the result can point at a real file.
        File file = new File(ActivityContextHolder.getActivity().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers that file's Uri as a successful picker result, which hands the picture to the
        // page.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void thumbnailShown(BasePage page, int container, int image) throws Exception {
        ViewGroup images = find(page, container);
        // Waits until there is exactly one image entry and its ImageView has a drawable, meaning
        // the thumbnail has finished loading. A second entry never satisfies this check.
        TestSupport.await(() -> images.getChildCount() == 1
                && ((ImageView) images.getChildAt(0).findViewById(image)).getDrawable() != null);
    }

    @Test
    public void hotPageShowsTheServersTopicsGamesAndInstallsAndAGameTapOpensItsUrl() throws Exception {
        HotPage hot = start(true, "Who found the secret level?");
        AdapterView<?> gallery = topicsShown(hot, 1);
        // Builds the first row straight from the adapter to read its topic text.
        View row = gallery.getAdapter().getView(0, null, gallery);
        assertEquals("Who found the secret level?", text(row, R.id.topic_item_text));
        ViewGroup installs = find(hot, R.id.installations_container);
        // The server reports one installation, so the counter joins to "1" followed by the label.
        TestSupport.await(() -> allText(installs).equals("1" + activity.getString(R.string.installations_label)));

        AdapterView<?> games = find(hot, R.id.game_list);
        assertEquals(3, games.getAdapter().getCount());
        // Tapping the second of the three games must launch an activity whose data string is that
        // game's URL.
        games.performItemClick(null, 1, 1);
        assertEquals("https://example.com/games/sky-garden", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void replyPostedFromTheTopicDetailPageShowsInIt() throws Exception {
        HotPage hot = start(true, "Best tower?");
        topicsShown(hot, 1).performItemClick(null, 0, 0);
        TopicDetailPage detail = (TopicDetailPage) PageStack.getTopPage();
        find(detail, R.id.topic_detail_reply_button).performClick();
        PublishReplyPage reply = (PublishReplyPage) PageStack.getTopPage();
        ((EditText) find(reply, R.id.reply_content)).setText("The red one.");
        find(reply, Resources2.id.titleBarRightIcon).performClick();
        // Waits for the reply page to close before reading the detail page under it.
        TestSupport.await(reply::isClosed);

        ViewGroup replies = find(detail, R.id.topic_detail_replies);
        TestSupport.await(() -> replies.getChildCount() == 1);
        // The new reply shows as the detail page's only reply, and the topic's info line ends with
        // the updated count.
        assertEquals("The red one.", text(replies.getChildAt(0), R.id.topic_item_text));
        assertTrue(text(find(detail, R.id.topic_detail_topic), R.id.topic_item_info).endsWith("1 replies"));
    }

    @Test
    public void topicWithAnImageIsPostedAndALeftDraftComesBack() throws Exception {
        HotPage hot = start(true);
        PublishTopicPage page = new PublishTopicPage(true, hot, 1, "General", false);
        hot.goNextPage(page);
        ((EditText) find(page, R.id.content_input)).setText("My castle");
        // deleted before its compression ends: the image stays gone, and another can be picked
        pickImage(page, R.id.add_image);
        ((ViewGroup) find(page, R.id.image_container)).getChildAt(0).findViewById(R.id.image_delete).performClick();
        // Gives the background work on the deleted image time to end, then delivers its result on
        // the main thread. thumbnailShown below needs exactly one image, so the deleted one must
        // not return.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        pickImage(page, R.id.add_image);
        thumbnailShown(page, R.id.image_container, R.id.image_thumbnail);
        // Closing without sending keeps the text and image as a draft, which the next
        // PublishTopicPage restores.
        page.close();

        PublishTopicPage again = new PublishTopicPage(true, hot, 1, "General", false);
        hot.goNextPage(again);
        assertEquals("My castle", ((EditText) find(again, R.id.content_input)).getText().toString());
        thumbnailShown(again, R.id.image_container, R.id.image_thumbnail);
        find(again, Resources2.id.titleBarRightIcon).performClick();
        TestSupport.await(again::isClosed);

        // Reads the topic back through the API to prove that the content and its single image
        // reached the server.
        JSONObject topic = ((JSONObject) TestSupport.call(cb -> ForumApi.getInstance()
                .fetchTopicsByCategory(1001, 0, "", "", 1, 20, 0, cb)).getData()).getJSONArray("topics").getJSONObject(0);
        assertEquals("My castle", topic.getString("content"));
        assertEquals(1, topic.getJSONArray("images").length());
        // A null draft shows that sending the topic cleared the draft saved earlier.
        assertNull(DraftManager.load(activity));
    }

    @Test
    public void goBackGameListsTheServersGamesShowsTheLastListFirstAndATapOpensTheDownloadUrl() throws Exception {
        // No login, because this flow does not need a user.
        HotPage hot = start(false);
        ArrayList<View> buttons = new ArrayList<View>();
        hot.getContainer().findViewsWithText(buttons, activity.getString(R.string.go_back_game), View.FIND_VIEWS_WITH_TEXT);
        // The page is opened by the first view whose text matches the go_back_game string.
        buttons.get(0).performClick();
        MoreGamesListPage games = (MoreGamesListPage) PageStack.getTopPage();
        ListView list = find(games, R.id.more_games_list);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The click is performed on the row view itself, so the row's own listener opens the
        // download URL.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("https://example.com/games/tower-rush", shadowOf(activity).getNextStartedActivity().getDataString());

        games.close();
        buttons.get(0).performClick();
        ListView again = find(PageStack.getTopPage(), R.id.more_games_list);
        // No wait here: the second opening shows the three games at once from the list the first
        // opening loaded.
        assertEquals(3, again.getAdapter().getCount());
    }

    @Test
    public void messageBoxListsTheUsersMessagesMarksThemReadAndDeleteAllEmptiesIt() throws Exception {
        HotPage hot = start(true);
        View button = find(hot, R.id.message_box_button);
        // The button is visible for a logged-in user under the default features.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        MsgBoxListPage box = (MsgBoxListPage) PageStack.getTopPage();
        ListView list = find(box, R.id.msg_box_list);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String device = SysUtils.generateDeviceId(activity);
        String token = UserManager.getInstance().getUserToken();
        // Polls the server until its unread count drops to 0, which proves that opening the box
        // marked the three messages read. The device id is passed for both device arguments.
        TestSupport.await(() -> ((MsgBoxResult) TestSupport.call(cb -> ForumApi.getInstance()
                .fetchMessages(device, device, "1001", "0", token, cb)).getData()).getUnreadCount() == 0);

        find(box, R.id.msg_box_delete_all_button).performClick();
        // Delete all acts only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, find(box, R.id.msg_box_empty_text).getVisibility());
        // The server's notice list is empty too, so the deletion happened on the server and not
        // only in the list.
        assertEquals(0, ((MsgBoxResult) TestSupport.call(cb -> ForumApi.getInstance()
                .fetchNotices(device, device, "1001", 0, 15, token, cb)).getData()).getMessages().size());
    }

    @Test
    public void emptyContentIsRefused() {
        // No server is needed: the page is attached straight to the pane's container, with no
        // parent page.
        ViewGroup host = PaneTest.openPane();
        PublishTopicPage page = new PublishTopicPage(true, null, 1, "General", false);
        page.attachTo(host);
        // Sends while the content is still empty.
        find(page, Resources2.id.titleBarRightIcon).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal shows as the content_empty toast, and the page stays open.
        assertEquals(host.getContext().getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isClosed());
    }

    @Test
    public void aReplyTakesOneImageAtMost() throws Exception {
        ViewGroup host = PaneTest.openPane();
        PublishReplyPage page = new PublishReplyPage(true, Topic.fromJson(new JSONObject()));
        page.attachTo(host);
        // The first pick fills the reply's single image slot.
        pickImage(page, R.id.reply_screenshot_button);
        thumbnailShown(page, R.id.reply_image_container, R.id.thumbnail_image);
        find(page, R.id.reply_screenshot_button).performClick();
        // Once one image is shown, tapping the button again starts no picker.
        assertNull(shadowOf(ActivityContextHolder.getActivity()).getNextStartedActivityForResult());
    }

    @Test
    public void installCounterPutsACommaBetweenEachThreeDigits() throws Exception {
        // API calls are pointed at a local port, so the count shown comes from the value saved in
        // InstallationCache.
        System.setProperty("elmetia.base_url", "http://127.0.0.1:9/");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InstallationCache.saveInstallations(activity, "1234567");
        ElmeTia.show();
        ViewGroup installs = find(PageStack.getTopPage(), R.id.installations_container);
        TestSupport.await(() -> allText(installs).equals("1,234,567" + activity.getString(R.string.installations_label)));
        // Ten children hold the nine characters of 1,234,567 and the label, for example "1", ",",
        // "2" and so on, followed by the label.
        assertEquals(10, installs.getChildCount());
    }

    @Test
    public void messageBoxButtonShowsOnlyWithFeature8192() {
        // The property is set before the activity is built so that startup reads it. With this
        // value the message box button is GONE.
        System.setProperty("elmetia.features", "32768");
        Robolectric.buildActivity(MainActivity.class).setup();
        ElmeTia.show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, find(PageStack.getTopPage(), R.id.message_box_button).getVisibility());
    }
}
