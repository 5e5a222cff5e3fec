/*
 * End-to-end tests of the account pages, driven through their views in Robolectric against the
 * in-process community server. start resets the singletons, starts the server, launches
 * MainActivity, waits until game id 1001 is loaded and shows the pane; stop restores the locale,
 * closes every page and stops the server. The helpers navigate by section labels and view ids and
 * read the page on top of PageStack. A toast is returned only when a tap shows it at once; texts
 * that come with a server answer are awaited by polling through TestSupport.await.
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
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elmetia.TestSupport;
import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.http.ApiRequest;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.UserManager;
import com.elmetia.net.ListenerRegistry;
import com.elmetia.net.Response;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R;
import com.elmetia.res.Resources2;
import com.landeren.keep.MainActivity;
import com.lanvotec.plugin.sns.qq.KTPluginUmengQQ;
import com.lanvotec.plugin.sns.qq.KTPluginUmengQQActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import community.server.CommunityServer;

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

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private CommunityServer server;
    private Activity activity;
    /**
     * Saved before any test changes it, so stop can undo the switch to Locale.CHINA that
     * qqLoginPage makes.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void start() throws Exception {
        // a new process: no singletons yet
        for (Class<?> type : new Class<?>[] { UserManager.class, ForumApi.class, ListenerRegistry.class, ProfileManager.class }) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Started before MainActivity is built, so the activity's first requests reach this test's
        // server.
        server = TestSupport.startServer();
        // Closes pages left over from a previous test before the new activity adds its own.
        PageStack.closeAll();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The game id arrives asynchronously after setup; 1001 is also the id every request in
        // these tests uses.
        TestSupport.await(() -> BaseInfo.gameId == 1001);
        ElmeTia.show();
        // Runs the work that show posted, so the pane is on screen before the test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Restored unconditionally, whether or not the test switched it.
        Locale.setDefault(locale);
        PageStack.closeAll();
        server.stop();
    }

    private static UserModel register(String name, String password) throws Exception {
        Response answer = TestSupport.call(c -> ForumApi.getInstance().registerAccount("1001", name, password, c));
        // Unlike PipelineTest, this takes the already parsed UserModel from getData.
        return (UserModel) answer.getData();
    }

    private static UserModel signIn(String name, String password) throws Exception {
        // Signs in without any page: the new account becomes the current user directly through
        // UserManager.
        UserModel user = register(name, password);
        UserManager.getInstance().changeUser(user);
        return user;
    }

    /** Picks the pane's section with this label and returns the page it shows on top. */
    static BasePage section(String label) {
        // Every button whose text equals the label is clicked, with no early exit, and the page
        // returned is whatever is on top afterwards, even when no label matched.
        ViewGroup sections = (ViewGroup) ActivityContextHolder.getRootView().findViewById(R.id.pane_sections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (label.equals(((Button) sections.getChildAt(i)).getText().toString())) {
                sections.getChildAt(i).performClick();
            }
        }
        return top();
    }

    /** The login page that the friends home's invite button opens. */
    private static LoginPage loginPage() {
        // top() is cast, so the test fails with a ClassCastException if the invite button opened
        // any other page.
        tap(section("Friends"), R.id.invite_button);
        return (LoginPage) top();
    }

    /** The settings page that the own profile's settings icon opens, once the profile has loaded the user. */
    private static SettingsPage settings() throws Exception {
        BasePage profile = section("My profile");
        // Waits until the post count shows text, taken as the sign that the profile has loaded the
        // user, before opening settings.
        TestSupport.await(() -> text(profile, Resources2.id.kt_profile_post_count).length() > 0);
        tap(profile, Resources2.id.titleBarRightIcon);
        return (SettingsPage) top();
    }

    private static BasePage top() {
        return PageStack.getTopPage();
    }

    private static void type(BasePage page, int id, String text) {
        ((EditText) page.getContainer().findViewById(id)).setText(text);
    }

    private static String text(BasePage page, int id) {
        return ((TextView) page.getContainer().findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the toast it gave at once (null if none). */
    private static String tap(BasePage page, int id) {
        // Earlier toasts are cleared first, so a non-null result was shown by this tap or by work
        // the idle ran. A toast that comes later with a server answer is not seen here and needs
        // awaitToast.
        ShadowToast.reset();
        page.getContainer().findViewById(id).performClick();
        // Runs what the click posted to the main looper before the toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the field, taps the button and returns the toast at once. */
    private static String submit(BasePage page, int field, String value, int button) {
        // The field is filled before the tap, so the page's checks see the new value.
        type(page, field, value);
        return tap(page, button);
    }

    private static String login(LoginPage page, String name, String password) throws Exception {
        // The username is typed first; submit then fills the password and taps the login button.
        type(page, R.id.username_edit, name);
        return submit(page, R.id.password_edit, password, R.id.login_button);
    }

    /** Taps the positive button of the dialog shown last. */
    private static void confirm() {
        // Throws a NullPointerException if no dialog has been shown yet.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so if another toast replaces the awaited one before a
        // poll sees it, the wait times out.
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithARegisteredAccountKeepsTheUserAndTheUsername() throws Exception {
        register("ann", "secret1");
        LoginPage page = loginPage();
        login(page, "ann", "secret1");
        // The page closes only after the server's answer is handled, so the close is awaited.
        TestSupport.await(page::isClosed);
        assertEquals("ann", UserManager.getInstance().getUser().nickname);
        awaitToast("Logged in");
        UserManager.getInstance().logout();
        // After logout, the profile section holds a view with the login form's username id,
        // prefilled with the name used last.
        assertEquals("ann", text(section("My profile"), R.id.username_edit));
    }

    @Test
    public void registerShowsTheTermsThenCreatesTheAccountAndLogsIn() throws Exception {
        LoginPage login = loginPage();
        tap(login, R.id.register_button);
        RegisterPage page = (RegisterPage) top();
        // Clicking the first ClickableSpan of the terms text must open PrivacyPolicyPage, whose
        // text starts with the terms' title.
        TextView terms = (TextView) page.getContainer().findViewById(R.id.terms_text);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        TestSupport.await(() -> top() instanceof PrivacyPolicyPage);
        assertTrue(text(top(), R.id.kt_privacy_text).startsWith("Terms of use"));
        // Closed before registering, so it does not stay on the stack above the register page.
        top().close();

        type(page, R.id.username_input, "bob");
        submit(page, R.id.password_input, "secret_2", R.id.register_button);
        TestSupport.await(page::isClosed);
        // A successful registration also closes the login page beneath it.
        assertTrue(login.isClosed());
        assertEquals("bob", UserManager.getInstance().getUser().nickname);
        assertEquals("Registration complete", ShadowToast.getTextOfLatestToast());
        UserManager.getInstance().logout();
        assertEquals("bob", text(section("My profile"), R.id.username_edit)); // the login record
    }

    /**
     * The address must be on the account before the page asks for it, so it is first saved through
     * updateUserProfile.
     */
    @Test
    public void passwordByEmailSendsTheAddress() throws Exception {
        UserModel cat = register("cat", "secret1");
        cat.email = "cat@example.com";
        TestSupport.call(c -> ForumApi.getInstance().updateUserProfile("1001", cat, null, null, c));
        tap(loginPage(), R.id.email_button);
        EmailBindPage page = (EmailBindPage) top();
        submit(page, R.id.kt_emailbind_content, "cat@example.com", R.id.kt_emailbind_done);
        TestSupport.await(page::isClosed);
        assertEquals("E-mail sent. Please check your inbox.", ShadowToast.getTextOfLatestToast());
    }

    /** The login page as in mainland China, where it offers the QQ plugin (its permissions granted). */
    private static LoginPage qqLoginPage() {
        // Set before the page is opened, so the page is built under the China locale.
        Locale.setDefault(Locale.CHINA);
        // Granted through the application's shadow, so permission checks made while the page is
        // built succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        return loginPage();
    }

    /** Taps the QQ icon; a QQ account new to the server gets the nickname page. */
    private SnsNicknamePage signInWithQQ(LoginPage login) throws Exception {
        GridView grid = (GridView) login.getContainer().findViewById(R.id.sns_grid);
        // The grid's first cell is taken to be QQ; its icon is clicked on a view made from the
        // adapter, not on one laid out on screen.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.plugin_icon).performClick();
        runQQActivity(); // sign-in
        runQQActivity(); // user info, as the account is new
        return (SnsNicknamePage) top();
    }

    /** Runs the QQ activity that the plugin starts. */
    private void runQQActivity() throws Exception {
        // The plugin may start the activity after a posted step, so the test waits for the intent
        // instead of reading it at once.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KTPluginUmengQQActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the plugin's own intent carries its action extra, and setup
        // runs onCreate, which starts the SDK call.
        Robolectric.buildActivity(KTPluginUmengQQActivity.class, intent).setup();
        // KTPluginExecutor posts the result to the main looper, so idling delivers it to the
        // plugin's callback.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstQQSignInRegistersTheNicknameAndUploadsTheAvatar() throws Exception {
        // the QQ user's avatar, served by the server as another user's
        UserModel other = register("qqpic", "secret1");
        // The image bytes are the app's default avatar, read from the source tree relative to the
        // working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/kt_default_avatar.png"));
        Response answer = TestSupport.call(c -> ForumApi.getInstance().updateUserProfile("1001", other, null, png, c));
        // The social service for the plugin's descriptor is given the uploaded image's URL to
        // report as the QQ user's avatar.
        UMServiceFactory.getUMSocialService(KTPluginUmengQQ.DESCRIPTOR).setAvatarUrl(((UserModel) answer.getData()).headUrl);

        LoginPage login = qqLoginPage();
        SnsNicknamePage page = signInWithQQ(login);
        // The field is prefilled with a default that starts "QQ user ", which the test then
        // replaces.
        assertTrue(text(page, R.id.kt_snsregister_nicknameedit).startsWith("QQ user "));
        submit(page, R.id.kt_snsregister_nicknameedit, "QQfan", R.id.kt_snsregister_done);
        // Both pages close asynchronously after the nickname is accepted, so the two closings are
        // awaited together.
        TestSupport.await(() -> login.isClosed() && page.isClosed());
        assertTrue(top() instanceof SnsFriendPage); // the friends home's route for a first SNS login
        UserModel user = UserManager.getInstance().getUser();
        assertEquals("QQfan", user.nickname);
        // The signed-in user carries a QQ uid under the key "qq".
        assertTrue(user.getSnsUid("qq") != null);
        // The avatar upload finishes after sign-in, so the test waits until headUrl is set and
        // differs from the source account's URL, then checks that it downloads.
        TestSupport.await(() -> !user.headUrl.isEmpty() && !user.headUrl.equals(other.headUrl));
        assertTrue(new java.net.URL(user.headUrl).openStream().readAllBytes().length > 0);
    }

    /**
     * Order under test: the refresh is sent, a local change is applied, then the refresh's answer
     * is handled; that later answer must not undo the headUrl set in between.
     */
    @Test
    public void aProfileRefreshAnsweredAfterAnotherChangeKeepsThatChange() throws Exception {
        UserModel user = signIn("eve", "secret1");
        ProfileManager.getInstance().refresh();
        ShadowLooper.idleMainLooper(); // the refresh's request goes out
        // as the avatar upload's answer does, before the refresh's answer is handled
        user.headUrl = server.baseUrl() + "images/9";
        UserManager.getInstance().setUser(user);
        ProfileManager.getInstance().notifyChanged();
        // EXECUTOR is ApiRequest's private request pool, read by reflection to learn when no
        // request thread is still working.
        Field field = ApiRequest.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        TestSupport.await(() -> requests.getActiveCount() == 0); // every answer is posted
        // The posted answers run only here, after the local change, which gives the order under
        // test.
        ShadowLooper.idleMainLooper();
        assertEquals(server.baseUrl() + "images/9", UserManager.getInstance().getUser().headUrl);
    }

    @Test
    public void settingsChangeTheAvatarAndTheGenderThenLogOut() throws Exception {
        signIn("dan", "secret1");
        SettingsPage page = settings();
        assertEquals("dan", text(page, R.id.kt_settings_nickname));

        tap(page, R.id.kt_settings_avatar_modify);
        // Tapping the avatar row starts GetPhotoActivity; the test takes that intent and builds
        // the activity from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity photo = Robolectric.buildActivity(GetPhotoActivity.class, intent).setup().get();
        Uri uri = Uri.parse("content://media/external/images/1");
        // Registers the default avatar's bytes under a content URI, so the photo activity can read
        // the picked image.
        shadowOf(photo.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                Files.readAllBytes(Paths.get("src/main/res/drawable/kt_default_avatar.png"))));
        // Answers the picker that GetPhotoActivity started, with RESULT_OK and that URI, as an
        // image picker would.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        // headUrl is set once the upload's answer is handled, and the saved toast follows.
        TestSupport.await(() -> !UserManager.getInstance().getUser().headUrl.isEmpty());
        awaitToast("Profile saved");

        tap(page, R.id.kt_settings_gender_modify);
        // The gender choices are the children of the content view of the popup window shown last.
        ViewGroup choices = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choices.getChildAt(1).performClick(); // female
        awaitToast("Profile saved");
        // 2 is the same female code that KTSNSUser uses.
        assertEquals(2, UserManager.getInstance().getUser().gender);
        assertEquals("Female", text(page, R.id.kt_settings_gender));

        tap(page, R.id.kt_settings_logout); // no e-mail: asks first
        confirm();
        assertNull(UserManager.getInstance().getUser());
        assertTrue(page.isClosed());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        signIn("eve", "secret1");
        // The password row opens EditUserProfilePage, which takes the current password in row 1
        // and the new one in row 2.
        tap(settings(), R.id.kt_settings_password_layout);
        EditUserProfilePage page = (EditUserProfilePage) top();
        type(page, R.id.lanvotec_edit_profile_row1_content, "secret1");
        submit(page, R.id.lanvotec_edit_profile_row2_content, "secret2", R.id.lanvotec_account_submit);
        TestSupport.await(page::isClosed);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        UserManager.getInstance().logout();

        LoginPage login = loginPage();
        login(login, "eve", "secret1");
        // The same login page is reused: the old password gets the server's error, then the new
        // one closes the page.
        awaitToast("wrong username or password");
        login(login, "eve", "secret2");
        TestSupport.await(login::isClosed);
        assertEquals("eve", UserManager.getInstance().getUser().nickname);
    }

    @Test
    public void theNicknameRowSavesANewNickname() throws Exception {
        signIn("gil", "secret1");
        SettingsPage settings = settings();
        tap(settings, R.id.kt_settings_nickname_layout);
        EditUserProfilePage page = (EditUserProfilePage) top();
        // On this page, row 1 is prefilled with the current nickname.
        assertEquals("gil", text(page, R.id.lanvotec_edit_profile_row1_content));
        submit(page, R.id.lanvotec_edit_profile_row1_content, "gilbert", R.id.lanvotec_account_submit);
        TestSupport.await(page::isClosed);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The settings page shows the new nickname only after the change is saved, so it is
        // polled.
        TestSupport.await(() -> "gilbert".equals(text(settings, R.id.kt_settings_nickname)));
        UserManager.getInstance().logout();
        LoginPage login = loginPage();
        // The new nickname now works as the login name, with the password unchanged.
        login(login, "gilbert", "secret1");
        TestSupport.await(login::isClosed);
    }

    @Test
    public void aBannedAccountsLoginShowsTheBanTextAndLogsNobodyIn() throws Exception {
        register("troll", "secret1");
        LoginPage page = loginPage();
        login(page, "troll", "secret1");
        // The ban text comes with the server's answer, so it is awaited instead of being taken
        // from the value login returns.
        awaitToast("Your account has been banned.");
        assertNull(UserManager.getInstance().getUser());
        assertFalse(page.isClosed());
    }

    @Test
    public void loginChecksItsFieldsAndOffersThePasswordByEmailAfterTwoWrongOnes() throws Exception {
        LoginPage page = loginPage();
        // These four are refused by the page before any request is sent, so login returns the
        // toast at once: empty name, empty password, then passwords of 5 and 19 characters.
        assertEquals("Please enter your username and password.", login(page, "", "secret1"));
        assertEquals("Please enter your username and password.", login(page, "ann", ""));
        assertEquals("The password must be 6 to 18 characters long.", login(page, "ann", "12345"));
        assertEquals("The password must be 6 to 18 characters long.", login(page, "ann", "1234567890123456789"));

        register("ann", "secret1");
        // Wrong attempts are counted across names: the first and second each get the server's
        // toast, and the third gets a dialog and no toast.
        login(page, "ann", "wrong12");
        awaitToast("wrong username or password");
        login(page, "bob", "wrong12"); // a wrong one for another name: a toast still
        awaitToast("wrong username or password");
        // Cleared so the null check below sees only what the third attempt showed.
        ShadowToast.reset();
        login(page, "bob", "wrong12");
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        confirm();
        assertTrue(top() instanceof EmailBindPage);
    }

    @Test
    public void registerChecksItsFieldsAndTheTakenName() throws Exception {
        tap(loginPage(), R.id.register_button);
        RegisterPage page = (RegisterPage) top();
        // Each row holds a name, a password and the expected toast. All are refused on the page:
        // empty fields, names of 1 and 31 characters, a 5-character password, and a hyphen in the
        // password.
        String[][] cases = {
                { "", "secret1", "Please enter a username." },
                { "bob", "", "Please enter a password." },
                { "b", "secret1", "The username must be 2 to 30 characters long." },
                { "b123456789012345678901234567890", "secret1", "The username must be 2 to 30 characters long." },
                { "bob", "12345", "The password must be 6 to 18 characters long." },
                { "bob", "pass-word", "The password may contain only letters, digits and underscores." } };
        for (String[] c : cases) {
            type(page, R.id.username_input, c[0]);
            // Each case retypes both fields, so no value carries over from the previous row.
            assertEquals(c[2], submit(page, R.id.password_input, c[1], R.id.register_button));
        }
        register("bob", "secret1");
        type(page, R.id.username_input, "bob");
        // These values pass the page's checks, so the refusal comes from the server and is
        // awaited.
        submit(page, R.id.password_input, "secret1", R.id.register_button);
        awaitToast("nickname taken");
        assertFalse(page.isClosed());
    }

    @Test
    public void nicknameAndEmailAndPasswordFieldsAreChecked() throws Exception {
        LoginPage login = qqLoginPage();
        SnsNicknamePage nick = signInWithQQ(login);
        // The SNS nickname page refuses an empty nickname, a single character and a space without
        // any request.
        assertEquals("Please enter a nickname.", submit(nick, R.id.kt_snsregister_nicknameedit, "", R.id.kt_snsregister_done));
        assertEquals("The nickname must be 2 to 30 characters long.", submit(nick, R.id.kt_snsregister_nicknameedit, "Q", R.id.kt_snsregister_done));
        assertEquals("The nickname may contain only letters, digits and Chinese characters.",
                submit(nick, R.id.kt_snsregister_nicknameedit, "Q fan", R.id.kt_snsregister_done));
        // Closed by hand so the login page is on top again and its e-mail button can be tapped.
        nick.close();

        tap(login, R.id.email_button);
        EmailBindPage mail = (EmailBindPage) top();
        // An empty address and one without a domain part are refused on the page.
        assertEquals("Please enter your e-mail address.", submit(mail, R.id.kt_emailbind_content, "", R.id.kt_emailbind_done));
        assertEquals("Please enter a valid e-mail address.", submit(mail, R.id.kt_emailbind_content, "cat@", R.id.kt_emailbind_done));

        // Then signs in a separate account to reach the password page.
        signIn("fay", "secret1");
        tap(settings(), R.id.kt_settings_password_layout);
        EditUserProfilePage edit = (EditUserProfilePage) top();
        // A valid new password is typed once, so each case below tests only the current-password
        // row.
        type(edit, R.id.lanvotec_edit_profile_row2_content, "secret2");
        String[][] cases = { { "", "Please enter a password." }, { "12345", "The password must be 6 to 18 characters long." },
                { "secret 1", "The password may contain only letters, digits and underscores." } };
        for (String[] c : cases) {
            assertEquals(c[1], submit(edit, R.id.lanvotec_edit_profile_row1_content, c[0], R.id.lanvotec_account_submit));
        }
        // A well-formed but wrong current password passes the page's checks and is refused by the
        // server.
        submit(edit, R.id.lanvotec_edit_profile_row1_content, "secret9", R.id.lanvotec_account_submit);
        awaitToast("The password is wrong.");
    }

    @Test
    public void bannedUsersAreToldHowLong() throws Exception {
        // The server refuses changes for each of these accounts; the second text continues with an
        // end time that the server sends.
        String[][] cases = { { "troll", "Your account has been banned." },
                { "spammer", "Your account is banned until " } };
        for (String[] c : cases) {
            signIn(c[0], "secret1");
            // Cleared so the wait below is for this account's first refusal.
            ShadowToast.reset();
            BasePage profile = section("My profile");
            TestSupport.await(() -> ShadowToast.shownToastCount() > 0); // the profile's own load is refused first
            tap(profile, Resources2.id.titleBarRightIcon);
            // Opens the gender row's popup and clicks its first choice, a change the server then
            // refuses.
            tap(top(), R.id.kt_settings_gender_modify);
            ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
            // Compared by prefix, since the second text ends with the ban's end time.
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(c[1]));
            // The refused change leaves gender at 0.
            assertEquals(0, UserManager.getInstance().getUser().gender);
        }
    }
}
