/*
 * Drives the community pane's profile pages end to end against a local CommunityServer. Each test
 * registers users and seeds topics, likes or friend requests through ForumApi, then sets or logs
 * in the current user, opens the profile through the pane and clicks its views as a user would.
 * setUp starts the server before MainActivity is built and waits for game id 1001, so base info
 * has arrived before any page opens. Both setUp and tearDown close every page and log out, so no
 * user or page carries over between tests. Page data arrives asynchronously, so the tests wait on
 * shown text with TestSupport.await before asserting.
 */
package com.elmetia.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.TestSupport;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.UserManager;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R;
import com.elmetia.res.Resources2;
import com.elmetia.widget.HorizontalListView;
import com.landeren.keep.MainActivity;

import community.server.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserProfilePageTest {
    /**
     * Started fresh in every setUp and stopped in tearDown.
     */
    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        PageStack.closeAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Blocks until the activity's start-up has fetched and parsed base info from the server.
        TestSupport.await(() -> BaseInfo.gameId == 1001);
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        PageStack.closeAll();
        UserManager.getInstance().logout();
        server.stop();
    }

    /**
     * Registers an account for game "1001" with the fixed password that the login test later types
     * in. The response's data object becomes the UserModel, including the token the other calls
     * use.
     */
    private static UserModel register(String name) throws Exception {
        return UserModel.fromJson(TestSupport.call(cb -> ForumApi.getInstance().registerAccount("1001", name, "pw1234", cb))
                .getJson().getJSONObject("data"));
    }

    /**
     * Posts a topic as the given user and returns the new id read from data.topic_id, which
     * sendTopicAction then acts on.
     */
    private static long postTopic(UserModel user, String text) throws Exception {
        return TestSupport.call(cb -> ForumApi.getInstance().postTopic(text, 1, null, 1001, user.userToken, cb))
                .getJson().getJSONObject("data").getLong("topic_id");
    }

    /** Opens the pane and picks its profile section, as the user does. */
    private static BasePage openProfile() {
        ElmeTia.show();
        // Idles the main looper so work posted by show has run before the section is picked.
        ShadowLooper.idleMainLooper();
        // Returns whatever page the section opens: a LoginPage when nobody is logged in, or the
        // user's UserProfilePage once changeUser or a login has set one.
        return AccountPagesTest.section("My profile");
    }

    private static View view(BasePage page, int id) {
        // Looks the id up in this page's own container, so views of other pages on the stack are
        // not found.
        return page.getContainer().findViewById(id);
    }

    private static String text(BasePage page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /** Opens another user's profile as FriendSelectItem does: a user with only the id set. */
    private static UserProfilePage openOther(BasePage from, String userId) throws Exception {
        UserModel user = new UserModel();
        user.userId = userId;
        UserProfilePage profile = new UserProfilePage(true, user);
        from.goNextPage(profile);
        // Either friend button turning visible marks that the relation with this user has loaded.
        // The bare model also gets its name filled in, since the tests read it right after.
        TestSupport.await(() -> view(profile, Resources2.id.kt_profile_add_friend).getVisibility() == View.VISIBLE
                || view(profile, Resources2.id.kt_profile_remove_friend).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 by 8 bitmap at quality 100 gives a small valid PNG for the avatar upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void ownProfileAfterLoginShowsTheServersUserPreviewSettingsAndGames() throws Exception {
        UserModel ann = register("ann");
        ann.gender = 2;
        ann.city = "Lyon";
        ann.email = "ann@example.com";
        // Saves gender, city, email and the PNG avatar on the server before any login, so what the
        // profile later shows can only have come from the server.
        TestSupport.call(cb -> ForumApi.getInstance().updateUserProfile("1001", ann, null, png(), cb));
        long topic = postTopic(ann, "Hello");
        // Ann sends action 1 on her own topic. That is the action the likes page lists in another
        // test, so both her likes and her likes received come to 1.
        TestSupport.call(cb -> ForumApi.getInstance().sendTopicAction(1001, "" + topic, 1, ann.userToken, cb));

        BasePage login = openProfile();
        assertTrue(login instanceof LoginPage);
        ((EditText) view(login, R.id.username_edit)).setText("ann");
        ((EditText) view(login, R.id.password_edit)).setText("pw1234");
        view(login, R.id.login_button).performClick();
        // The login page closes itself on success, leaving the profile on top of the stack.
        TestSupport.await(() -> login.isClosed());
        UserProfilePage profile = (UserProfilePage) PageStack.getTopPage();
        // Counts fill in after their own request, so the test waits for the likes value before
        // reading the other views.
        TestSupport.await(() -> "(1)".equals(text(profile, Resources2.id.kt_profile_post_count)));
        assertEquals("ann", text(profile, Resources2.id.kt_profile_name));
        // These assertions pin which view shows which field, whatever the ids say. Gender 2
        // appears as "Female" in the location view, and the city appears in the signature view.
        assertEquals("Female", text(profile, Resources2.id.kt_profile_location));
        assertEquals("Lyon", text(profile, Resources2.id.kt_profile_signature));
        // The view with the friend-count id holds likes received: 1 here, from Ann's own like.
        assertEquals("(1)", text(profile, Resources2.id.kt_profile_friend_count));
        // The email was saved but is not on screen; finding it on the current user shows that
        // login loaded the full profile.
        assertEquals("ann@example.com", UserManager.getInstance().getUser().email);

        HorizontalListView games = (HorizontalListView) view(profile, Resources2.id.kt_profile_promotion_list);
        TestSupport.await(() -> games.getListAdapter() != null);
        // Three games come back for the list. Clicking position 1 starts an activity whose data is
        // that game's link.
        assertEquals(3, games.getListAdapter().getCount());
        games.performItemClick(null, 1, 1);
        assertEquals("https://example.com/games/sky-garden",
                shadowOf(ActivityContextHolder.getActivity()).getNextStartedActivity().getDataString());

        view(profile, Resources2.id.kt_profile_avatar).performClick();
        // Tapping the avatar both shows a dialog and pushes ScreenshotPreviewPage. Closing that
        // page brings the profile back on top for the settings check.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PageStack.isTopPageOf(ScreenshotPreviewPage.class));
        PageStack.getTopPage().close();

        // The right title-bar icon opens SettingsPage.
        view(profile, Resources2.id.titleBarRightIcon).performClick();
        assertTrue(PageStack.isTopPageOf(SettingsPage.class));
    }

    /** The texts shown in the row that holds the view, e.g. "Likes (1)". */
    private static String row(BasePage page, int id) {
        // Every visible child of the parent is cast to TextView, so a visible child of another
        // kind would throw.
        ViewGroup row = (ViewGroup) view(page, id).getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Hidden children are skipped, so a row whose count view is not visible gives just its
            // label, as "Topics" does.
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.append(" ").append(((TextView) row.getChildAt(i)).getText());
            }
        }
        // Texts join with single spaces: label "Likes" and count "(1)" give "Likes (1)".
        return shown.toString().trim();
    }

    @Test
    public void ownProfileShowsEachCountBesideItsLabel() throws Exception {
        // Ann posts three topics and likes Bob's only topic, while Bob likes two of hers. Her
        // likes are therefore 1 and her likes received 2.
        UserModel ann = register("ann"), bob = register("bob");
        long first = postTopic(ann, "One"), second = postTopic(ann, "Two");
        postTopic(ann, "Three");
        long bobs = postTopic(bob, "Hi");
        TestSupport.call(cb -> ForumApi.getInstance().sendTopicAction(1001, "" + bobs, 1, ann.userToken, cb));
        for (long topic : new long[] { first, second }) {
            TestSupport.call(cb -> ForumApi.getInstance().sendTopicAction(1001, "" + topic, 1, bob.userToken, cb));
        }
        // Sets Ann as the current user directly, skipping the login page, so openProfile returns
        // her profile.
        UserManager.getInstance().changeUser(ann);
        BasePage profile = openProfile();
        // Waits for a count to load before any row is read.
        TestSupport.await(() -> text(profile, Resources2.id.kt_profile_post_count).length() > 0);
        // The topics row shows only its label, with no count.
        assertEquals("Topics", row(profile, Resources2.id.kt_profile_topic_new));
        assertEquals("Likes (1)", row(profile, Resources2.id.kt_profile_post_count));
        // Two likes received, from Bob's likes on the first and second topics.
        assertEquals("Likes received (2)", row(profile, Resources2.id.kt_profile_friend_count));
        assertEquals("Album (0)", row(profile, Resources2.id.kt_profile_following_count));
    }

    @Test
    public void otherUsersProfileAddsThenRemovesTheFriendByRelation() throws Exception {
        UserModel ann = register("ann"), bob = register("bob");
        UserManager.getInstance().changeUser(ann);
        // Ann is current, so the profile section opens her own UserProfilePage, and Bob's profile
        // is pushed from it.
        UserProfilePage own = (UserProfilePage) openProfile();

        UserProfilePage profile = openOther(own, bob.userId);
        assertEquals("bob", text(profile, Resources2.id.kt_profile_name));
        // With no relation yet, the action view reads "Add friend" and the add button is enabled.
        assertEquals("Add friend", text(profile, Resources2.id.kt_profile_friend_action));
        assertTrue(view(profile, Resources2.id.kt_profile_add_friend).isEnabled());
        // Clicking the action view sends the request. The text then reads "Request sent", and the
        // add button stays disabled with remove hidden.
        view(profile, Resources2.id.kt_profile_friend_action).performClick();
        TestSupport.await(() -> "Request sent".equals(text(profile, Resources2.id.kt_profile_friend_action)));
        assertFalse(view(profile, Resources2.id.kt_profile_add_friend).isEnabled());
        assertEquals(View.GONE, view(profile, Resources2.id.kt_profile_remove_friend).getVisibility());

        // Bob reads his pending requests with his own token and takes the first request id. Ann's
        // is the only request made, so index 0 is hers.
        String request = TestSupport.call(cb -> ForumApi.getInstance().fetchFriendRequests("1001", bob.userToken, "0", "20", "0", cb))
                .getJson().getJSONObject("data").getJSONArray("requests").getJSONObject(0).getString("request_id");
        // Accepting as Bob makes the two friends on the server. The page is then closed and opened
        // again so the relation is read anew.
        TestSupport.call(cb -> ForumApi.getInstance().acceptFriendRequest("1001", bob.userToken, request, cb));
        profile.close();
        UserProfilePage again = openOther(own, bob.userId);
        // Now that they are friends, the action reads "Remove friend" and the add button is
        // hidden.
        assertEquals("Remove friend", text(again, Resources2.id.kt_profile_friend_action));
        assertEquals(View.GONE, view(again, Resources2.id.kt_profile_add_friend).getVisibility());

        view(again, Resources2.id.kt_profile_friend_action).performClick();
        // Removing asks for confirmation first. The dialog's positive button confirms, after which
        // the page returns to the no-relation state and shows a toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "Add friend".equals(text(again, Resources2.id.kt_profile_friend_action)));
        assertEquals(View.VISIBLE, view(again, Resources2.id.kt_profile_add_friend).getVisibility());
        assertEquals(View.GONE, view(again, Resources2.id.kt_profile_remove_friend).getVisibility());
        assertEquals("Friend removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topicsAndLikesPagesListTheUsersTopicsAndLikes() throws Exception {
        UserModel ann = register("ann"), bob = register("bob");
        postTopic(ann, "First");
        postTopic(ann, "Second");
        long liked = postTopic(bob, "Bob's tip");
        // Ann's own topics are "First" and "Second"; the only topic she likes is Bob's.
        TestSupport.call(cb -> ForumApi.getInstance().sendTopicAction(1001, "" + liked, 1, ann.userToken, cb));
        UserManager.getInstance().changeUser(ann);
        UserProfilePage profile = (UserProfilePage) openProfile();
        // Waits for the name, so her profile has loaded before the rows are clicked.
        TestSupport.await(() -> "ann".equals(text(profile, Resources2.id.kt_profile_name)));

        view(profile, Resources2.id.kt_profile_topic).performClick();
        // Ann's topics are listed newest first.
        assertEquals(Arrays.asList("Second", "First"), rows(PageStack.getTopPage()));
        // Closing the topics page puts the profile back on top for the likes click.
        PageStack.getTopPage().close();
        view(profile, Resources2.id.kt_profile_like).performClick();
        // The likes page lists the topics Ann liked, not her own.
        assertEquals(Arrays.asList("Bob's tip"), rows(PageStack.getTopPage()));
    }

    private static ArrayList<String> rows(BasePage page) throws Exception {
        // The topics and likes pages use the same list and row ids, so one helper reads either.
        ListView list = (ListView) view(page, R.id.kt_user_topic_list);
        // Waits for at least one item, so this helper cannot check an empty list.
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each row from the adapter reads every item's text, whether the list has
            // laid that row out or not.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.kt_user_topic_content)).getText().toString());
        }
        return texts;
    }

    @Test
    public void addingAFriendWithoutATokenShowsTheNotLoggedInText() throws Exception {
        UserModel bob = register("bob");
        UserModel tokenless = register("ann");
        // Ann stays the current user but her token is cleared. Clicking the add button itself, not
        // the action view, then shows the not-logged-in toast, and the action text stays
        // unchanged.
        tokenless.userToken = "";
        UserManager.getInstance().changeUser(tokenless);
        UserProfilePage profile = openOther(openProfile(), bob.userId);
        view(profile, Resources2.id.kt_profile_add_friend).performClick();
        TestSupport.await(() -> "Please log in first.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Add friend", text(profile, Resources2.id.kt_profile_friend_action));
    }
}
