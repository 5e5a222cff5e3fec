/*
 * Robolectric tests drive the friends pages end to end against a new local CommunityServer for
 * each test. setUp starts the server before building MainActivity, waits for game id 1001, then
 * logs out and shows the UI, and tearDown undoes this. Each test first sets up accounts,
 * friendships and requests straight through ForumApi, then logs in from the Friends section. It
 * then checks the page the login routes to, reading toasts, list adapters, badge preferences and
 * server queries. Page work is posted to the main looper, so every interaction is followed by
 * idling the looper or by polling with await.
 */
package com.elmetia.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.TestSupport;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.AppConfig;
import com.elmetia.core.FriendInvitation;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.SnsAuth;
import com.elmetia.entity.UserModel;
import com.elmetia.entity.UserProfile;
import com.elmetia.manager.UserManager;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R;
import com.elmetia.res.Resources2;
import com.elmetia.response.parse.FriendRequestListResponse;
import com.elmetia.tools.Tools;
import com.elmetia.widget.HorizontalListView;
import com.landeren.keep.MainActivity;
import com.lanvotec.plugin.sns.qq.KTPluginUmengQQ;
import com.lanvotec.plugin.sns.qq.KTPluginUmengQQActivity;
import com.lanvotec.util.PreferenceUtil;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.UMServiceFactory;

import community.server.CommunityServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FriendsPagesTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so accounts registered in one test do not
     * carry into the next.
     */
    private CommunityServer server;
    /**
     * The activity whose shadow records started activities (the QQ flow) and which serves as the
     * context for preference reads.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        PageStack.closeAll();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The helpers below pass "1001" as the game id, so the tests wait until the app has loaded
        // that same id.
        await(() -> BaseInfo.gameId == 1001);
        // Logging out makes the invite button in logInFromHome open the login page.
        UserManager.getInstance().logout();
        ElmeTia.show();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        PageStack.closeAll();
        UserManager.getInstance().logout();
        // Resets the invite info that the SNS test asserts, so it does not leak into later tests.
        Tools.setInviteInfo("");
        server.stop();
    }

    private static UserModel register(String name) throws Exception {
        // Uses the password "secret1", which logInFromHome types in, so every registered name can
        // log in.
        return (UserModel) TestSupport.call(cb -> ForumApi.getInstance().registerAccount("1001", name, "secret1", cb)).getData();
    }

    private static String request(UserModel from, UserModel to) throws Exception {
        // Returns the first id of the response's request_ids array, which befriend passes to the
        // accept call.
        return ((JSONObject) TestSupport.call(cb -> ForumApi.getInstance().sendFriendRequest("1001", from.userToken, to.userId, cb))
                .getData()).getJSONArray("request_ids").getString(0);
    }

    private static void befriend(UserModel a, UserModel b) throws Exception {
        String id = request(a, b);
        // Accepts with b's token because the request is addressed to b.
        TestSupport.call(cb -> ForumApi.getInstance().acceptFriendRequest("1001", b.userToken, id, cb));
    }

    private static FriendRequestListResponse requestsTo(UserModel user) throws Exception {
        // Reads the requests addressed to user straight from the server, so tests can check what
        // the UI sent or removed.
        return (FriendRequestListResponse) TestSupport.call(cb -> ForumApi.getInstance().fetchFriendRequests("1001", user.userToken,
                "0", "20", "0", cb)).getData();
    }

    /** As TestSupport.await, letting the main looper's clock run too (pages post delayed messages). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each poll advances the main looper's clock by 20 ms, so delayed page messages fire and
        // the condition can become true.
        TestSupport.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    private static BasePage top() {
        return PageStack.getTopPage();
    }

    private static View view(BasePage page, int id) {
        return page.getContainer().findViewById(id);
    }

    private static String tap(BasePage page, int id) {
        // Clearing toasts first means a null return shows the tap produced no toast.
        ShadowToast.reset();
        view(page, id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list's adapter once it holds count rows. */
    private static ListView list(BasePage page, int id, int count) throws Exception {
        ListView list = (ListView) view(page, id);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Taps the view that row i of the list makes (the list lays out no rows here). */
    private static View row(ListView list, int i) {
        // getView with a null convertView builds a fresh row. Clicking it runs that row's own
        // listener, and callers use the returned row to reach its accept and deny buttons.
        View row = list.getAdapter().getView(i, null, list);
        row.performClick();
        ShadowLooper.idleMainLooper();
        return row;
    }

    private static int indexOf(ListView list, String nickname) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object model = ((ListItem) list.getAdapter().getItem(i)).getModel();
            if (model instanceof UserProfile && nickname.equals(((UserProfile) model).getNickName())) {
                return i;
            }
        }
        // Returns -1 when no profile row has that nickname. Callers expect at least 1 because row
        // 0 of the friends list is its title.
        return -1;
    }

    /** Picks the friends section, taps its invite button and logs in; returns the page it routes to. */
    private static BasePage logInFromHome(String name) throws Exception {
        AccountPagesTest.section("Friends");
        assertTrue(top() instanceof FriendsHomePage);
        tap(top(), R.id.invite_button);
        // The cast holds only because setUp logged the user out, so the invite button routes to
        // LoginPage.
        LoginPage login = (LoginPage) top();
        ((EditText) view(login, R.id.username_edit)).setText(name);
        ((EditText) view(login, R.id.password_edit)).setText("secret1");
        tap(login, R.id.login_button);
        // The login page closes after the server answers, and the page left on top is where the
        // login routed.
        await(login::isClosed);
        return top();
    }

    private static String searchFriends(FriendsPage page, String keyword) {
        ((EditText) view(page, R.id.search_input)).setText(keyword);
        // Tapping the hint runs the search and returns its toast, or null when there is none.
        return tap(page, R.id.search_hint);
    }

    private static int badge() {
        // The -1 default lets a missing key fail the assertions, which expect 3, 2 and 0.
        return PreferenceUtil.getPreferences(RuntimeEnvironment.getApplication()).getInt("badge_count", -1);
    }

    @Test
    public void homeSendsAUserWithFriendsToTheFriendsPageAfterLogin() throws Exception {
        UserModel ann = register("ann");
        befriend(ann, register("bob"));
        // One accepted friendship is enough to route to FriendsPage.
        assertTrue(logInFromHome("ann") instanceof FriendsPage);
    }

    @Test
    public void homeSendsAUserWithoutFriendsOrRequestsToTheEmptyPage() throws Exception {
        // Dan has only sent a request. An outgoing request is neither a friend nor an incoming
        // request, so he still gets the empty page.
        request(register("dan"), register("cat"));
        assertTrue(logInFromHome("dan") instanceof EmptyFriendsPage);
    }

    @Test
    public void switchingSectionsClosesTheRoutedFriendsPageAndOpensNoOther() throws Exception {
        register("dan");
        assertTrue(logInFromHome("dan") instanceof EmptyFriendsPage);
        AccountPagesTest.section("Hot");
        ViewGroup content = (ViewGroup) ActivityContextHolder.getRootView().findViewById(R.id.root_content);
        // Exactly one child, the HotPage container, shows the routed EmptyFriendsPage was removed
        // and nothing else was added.
        assertEquals(1, content.getChildCount());
        assertTrue(top() instanceof HotPage && content.getChildAt(0) == top().getContainer());
    }

    @Test
    public void friendsPageListsFriendsAndRequestAvatarsAndSearchesLocally() throws Exception {
        UserModel ann = register("ann");
        befriend(ann, register("bob"));
        befriend(ann, register("bea"));
        request(register("carl"), ann);
        FriendsPage page = (FriendsPage) logInFromHome("ann");
        ListView friends = list(page, R.id.friends_list, 3); // title and two friends
        assertTrue(indexOf(friends, "bob") > 0 && indexOf(friends, "bea") > 0);
        // The banner turns visible only once the request count has loaded, and carl's single
        // request makes it "1".
        await(() -> view(page, R.id.request_banner).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) view(page, R.id.request_count)).getText().toString());
        assertEquals(1, ((HorizontalListView) view(page, R.id.friend_requests_gallery)).getAdapter().getCount());

        // A null result means the local search showed no toast. The list keeps its title plus bob,
        // so bob sits at index 1.
        assertEquals(null, searchFriends(page, "bo"));
        friends = list(page, R.id.friends_list, 2);
        assertEquals(1, indexOf(friends, "bob"));
    }

    @Test
    public void friendsSearchRejectsEmptyAndLongKeywordsAndSaysWhenNothingMatches() throws Exception {
        UserModel ann = register("ann");
        befriend(ann, register("bob"));
        FriendsPage page = (FriendsPage) logInFromHome("ann");
        list(page, R.id.friends_list, 2);
        assertEquals("Please enter a keyword.", searchFriends(page, ""));
        // 101 copies of 'b' exceed the 100-character limit. The check after it shows the rejected
        // search left both rows in place.
        assertEquals("The keyword must be 1 to 100 characters long.", searchFriends(page, new String(new char[101]).replace('\0', 'b')));
        list(page, R.id.friends_list, 2);
        assertEquals("No friends match your search.", searchFriends(page, "zed"));
        // A keyword with no match empties the list completely, title row included.
        list(page, R.id.friends_list, 0);
    }

    @Test
    public void userSearchSendsARequestThatTheOtherPlayerSees() throws Exception {
        register("ann");
        register("bob");
        register("carl");
        EmptyFriendsPage empty = (EmptyFriendsPage) logInFromHome("ann");
        tap(empty, R.id.empty_add_button);
        row(list(top(), Resources2.id.friends_list, 1), 0); // "Player", the only source outside China
        UserSearchPage search = (UserSearchPage) top();
        list(search, R.id.lanvotec_listview, 2); // recommended: bob and carl

        ((EditText) view(search, R.id.lanvotec_search_input)).setText("bo");
        tap(search, R.id.lanvotec_search_text);
        // "bo" narrows the results to bob alone. Tapping his row selects him, and the right title
        // text sends the request.
        row(list(search, R.id.lanvotec_listview, 1), 0);
        tap(search, Resources2.id.titleBarRightText);
        await(() -> "Friend requests sent".equals(ShadowToast.getTextOfLatestToast()));

        UserManager.getInstance().logout();
        // Bob has no friends but has ann's pending request, which is enough to route him to
        // FriendsPage.
        FriendsPage bobs = (FriendsPage) logInFromHome("bob");
        await(() -> view(bobs, R.id.request_banner).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) view(bobs, R.id.request_count)).getText().toString());
    }

    /** Runs the QQ activity that the plugin starts. */
    private void runQQActivity() throws Exception {
        // getNextStartedActivity consumes the recorded intent, so the second call handles the next
        // activity the plugin starts.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(KTPluginUmengQQActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void snsFriendPageInvitesTheChosenQQFriends() throws Exception {
        Locale locale = Locale.getDefault();
        // The China locale makes QQ appear as a source, ahead of "Player". The finally block
        // restores the previous locale so other tests keep theirs.
        Locale.setDefault(Locale.CHINA);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
            // Seeds the QQ social service with two friends, which become the two rows of the SNS
            // friends list.
            UMServiceFactory.getUMSocialService(KTPluginUmengQQ.DESCRIPTOR).setFriends(Arrays.asList(
                    new UMFriend("q1", "Qian", ""), new UMFriend("q2", "Li", "")));
            UserModel ann = register("ann");
            tap(logInFromHome("ann"), R.id.empty_add_button);
            row(list(top(), Resources2.id.friends_list, 2), 0); // QQ, then "Player"
            runQQActivity(); // sign-in
            runQQActivity(); // friends
            SnsFriendPage page = (SnsFriendPage) top();
            ListView friends = list(page, R.id.list_view, 2);

            // Chooses row 1, friend q2, whose id is then expected in the invite info.
            row(friends, 1);
            tap(page, R.id.send_button);
            assertEquals("q2", Tools.getInviteInfo());
            assertEquals(2, ((SnsAuth) ((ListItem) friends.getAdapter().getItem(1)).getModel()).getMode());
            // After the invite, the per-user key built from ann's id reads "1", checked against a
            // default of "0" so a missing key fails.
            assertEquals("1", PreferenceUtil.getString(activity, "rms_community_datacache_type",
                    "rms_community_datacache_name_sns_recommend_jump" + ann.userId, "0"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void firstLoginInviteSendsRequestsToTheChosenPlayersThenShowsFriends() throws Exception {
        UserModel ann = register("ann"), bob = register("bob");
        register("carl");
        // as after a first SNS sign-up that invited SNS friends
        PreferenceUtil.putString(activity, "rms_community_datacache_type", "rms_community_datacache_name_change_isfrist_login" + ann.userId, "1");
        FriendInvitation invitation = new FriendInvitation();
        // Submits an invitation naming the SNS id q1, which together with the first-login flag
        // routes ann to InviteSelectPage.
        invitation.setUserIds(new ArrayList<String>(Arrays.asList("q1")));
        AppConfig.getInstance().submit(invitation);

        InviteSelectPage page = (InviteSelectPage) logInFromHome("ann");
        // Lists the two other registered players, bob and carl.
        ListView players = list(page, R.id.invite_select_page_list, 2);
        tap(page, Resources2.id.titleBarRightIcon); // nothing chosen: nothing is sent
        assertTrue(top() == page && requestsTo(bob).getCount() == 0);

        row(players, indexOf(players, "bob"));
        tap(page, Resources2.id.titleBarRightIcon);
        await(() -> top() instanceof FriendsPage);
        // Bob's incoming requests now start with one from ann, sent only for the chosen row.
        assertEquals("ann", requestsTo(bob).getList().get(0).getUser().getNickName());
        // The default "1" makes a missing key fail, so this proves the first-login flag was
        // written back as "0".
        assertEquals("0", PreferenceUtil.getString(activity, "rms_community_datacache_type",
                "rms_community_datacache_name_change_isfrist_login" + ann.userId, "1"));
    }

    @Test
    public void requestPageAcceptsAndDeniesWithCountAndBadgeThenDeniesAll() throws Exception {
        UserModel ann = register("ann");
        for (String name : new String[] { "bob", "carl", "dan", "eve" }) {
            request(register(name), ann);
        }
        FriendsPage friends = (FriendsPage) logInFromHome("ann");
        await(() -> view(friends, R.id.request_banner).getVisibility() == View.VISIBLE);
        tap(friends, R.id.request_bar);
        FriendRequestPage page = (FriendRequestPage) top();
        // Read once and checked after each action, so these assertions rely on the page updating
        // this same stats object in place.
        UserModel.FriendStats stats = UserManager.getInstance().getUser().friends;

        // Accepting the first of four requests leaves three in the list, three as the request
        // count and badge, and one friend.
        row(list(page, R.id.friend_request_list_view, 4), 0).findViewById(R.id.friend_request_accept).performClick();
        ListView requests = list(page, R.id.friend_request_list_view, 3);
        assertEquals("3", stats.getRequestCount());
        assertEquals(3, badge());
        assertEquals("1", stats.getCount());
        // Denying drops the request count and badge to 2 without adding a friend.
        row(requests, 0).findViewById(R.id.friend_request_deny).performClick();
        list(page, R.id.friend_request_list_view, 2);
        assertEquals("2", stats.getRequestCount());
        assertEquals(2, badge());

        // The right icon asks for confirmation first, and only the dialog's positive button denies
        // every remaining request and closes the page.
        tap(page, Resources2.id.titleBarRightIcon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(page::isClosed);
        assertEquals("0", stats.getRequestCount());
        assertEquals(0, badge());
        // The server confirms no request to ann remains, not only the local counts.
        assertEquals(0, requestsTo(ann).getCount());
    }
}
