/*
 * Drives the sign-in screen, picking one of three layouts from the saved login state and the last
 * platform, then wiring the matching views in onViewCreated. Sign-in goes through SnsLoginHelper
 * in one of three ways: by social plugin, by username and password, or by replaying the last
 * stored LoginRequest. A plugin or account success shows a toast, finishes login through AppConfig
 * and saves a login record. The page registers with UserManager when built, unregisters in
 * onPreClose, and closes itself when the login state turns true. In login-only mode the back
 * button is hidden and back ends the current activity.
 */
package com.elmetia.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.AppConfig;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.RegionHelper;
import com.elmetia.entity.LoginRequest;
import com.elmetia.helper.RetryHelper;
import com.elmetia.helper.SnsLoginHelper;
import com.elmetia.helper.ToastHelper;
import com.elmetia.manager.ResultCallback;
import com.elmetia.manager.ProfileEvent;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.UserManager;
import com.elmetia.manager.UserSession;
import com.elmetia.res.R;
import com.elmetia.tools.Tools;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;

public class LoginPage extends BasePage implements UserManager.LoginListener {

    /**
     * When true, the back button is hidden, the login-only container is shown in the plugin-grid
     * layout, and back finishes the activity instead of closing the page.
     */
    private boolean loginOnly;

    /**
     * Counts account logins that failed with code 150202; together with lastUsername it decides
     * when RetryHelper opens instead of a toast, and it is reset to 0 after RetryHelper opens.
     */
    private int failCount = 0;
    /**
     * Username of the last 150202 failure, null until the first one.
     */
    private String lastUsername = null;

    /**
     * Registers this page as a UserManager login listener at construction; onPreClose removes it,
     * so each instance listens for its whole life.
     */
    public LoginPage(boolean loginOnly) {
        super(false);
        this.loginOnly = loginOnly;

        // ensure to listen to login event
        UserManager.getInstance().addListener(this);
    }

    /**
     * Starts a social-plugin login for the given plugin tag on the current activity and reports
     * the outcome by toast.
     */
    private void loginWithPlugin(String tag) {
        final Activity a = currentActivity();

        // Final copy so the anonymous callback can pass the tag to saveLoginRecord.
        final String loginTag = tag;
        SnsLoginHelper.loginWithSns(this, a, tag, new UserSession() {

            @Override
            public void onResult(boolean successful, int errorCode, String description) {
                if (successful) {
                    String message = a.getString(R.string.login_success);
                    ToastHelper.show(a, message);

                    // fetch profile
                    ProfileManager.getInstance().refresh();
                    // After the profile refresh is fired, login is finished and the record is
                    // saved under the plugin tag that started this login.
                    AppConfig.finishLogin(a);
                    AppConfig.getInstance().saveLoginRecord(UserManager.getInstance().getUser(), loginTag);
                } else {
                    String d = "";
                    // Codes 150204 and 10101 get dedicated strings. Any other code goes through
                    // ErrorMessageHelper with the server description.
                    if (errorCode == 150204) {

                        d = a.getString(R.string.sns_account_error);
                    } else if (errorCode == 10101) {
                        d = a.getString(R.string.network_error);
                    } else {
                        d = ErrorMessageHelper.getMessage(errorCode, description);
                    }
                    ToastHelper.show(a, d);
                }
            }
        }, null);
    }

    /**
     * Rules: the username must be non-empty, the password non-empty, and Tools.getTextLength(password)
     * between 6 and 18 inclusive. Only the first failing rule shows a toast.
     */
    private boolean validateAccount(String username, String password) {
        // Starts true and is cleared by the first failing rule; the nested else branches keep
        // later rules from being checked once one fails.
        boolean valid = true;
        Activity a = currentActivity();
        if (username == null || username.length() < 1) {
            valid = false;
            String message = a.getString(R.string.account_empty);
            ToastHelper.show(a, message);
        } else {
            if (password == null || password.length() < 1) {
                valid = false;
                String message = a.getString(R.string.account_empty);
                ToastHelper.show(a, message);
            } else {
                // Bounds are inclusive: a getTextLength of 6 or 18 passes, 5 or 19 fails.
                if (Tools.getTextLength(password) > 18
                        || Tools.getTextLength(password) < 6) {
                    valid = false;
                    String message = a.getString(R.string.password_length_invalid);
                    // The two bounds fill the placeholders of the localized message through
                    // String.format.
                    Object[] args = {6, 18};
                    message = String.format(message, args);
                    ToastHelper.show(a, message);
                }
            }
        }

        return valid;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onViewCreated(View container) {
        // Branches in the same order as getLayoutId, so each branch looks up views of the layout
        // that was inflated.
        Activity a = currentActivity();
        if ("state_game".equals(AppConfig.getLoginState())) {
            // 显示游戏引导注册内容
            View offLineV = container.findViewById(R.id.game_guide_button);
            TextView offLineTv = (TextView) container.findViewById(R.id.game_guide_text);
            LoginRequest lReq = AppConfig.getInstance().getLastLoginRequest();
            if (lReq != null) {
                // Way 2 shows the guide button with the login text; way 3 hides it and shows the
                // hint text; other ways, and a null request, keep the views as inflated.
                switch (lReq.way) {
                    case 2:
                        offLineV.setVisibility(View.VISIBLE);
                        offLineTv.setText(R.string.game_guide_login);
                        break;
                    case 3:
                        offLineTv.setText(R.string.game_guide_hint);
                        offLineV.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // only display last platform
            String platform = Tools.getLastPlatform();
            // A non-empty last platform means the login_platform layout: one button naming that
            // platform, with its localized login-size icon.
            if (!TextUtils.isEmpty(platform)) {

                // show plugin login UI
                ImageView pluginLogo = (ImageView) container.findViewById(R.id.platform_logo);
                TextView pluginBtn = (TextView) container.findViewById(R.id.platform_login_button);

                // The click itself is handled in onClick, as platform_login_button is listed in
                // getClickableIds.
                pluginBtn.setOnTouchListener(new TouchFeedbackListener());
                Drawable logo = KTSNS.localizedIcon(a, platform, "size_login",
                        null);
                String tag = KTSNS.localizedName(a, platform, null);
                pluginLogo.setImageDrawable(logo);
                pluginBtn.setText(String.format(
                        currentActivity().getString(R.string.login_with_platform), tag));

            } else {
                // discover all supported sns plugins
                Display display = a.getWindowManager().getDefaultDisplay();
                // Rotation 90 or 270 counts as landscape, which allows four grid columns instead
                // of three.
                int orientation = display.getRotation();
                boolean isLandscape = orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270;

                int maxColumns = isLandscape ? 4 : 3;

                // Region 0 asks for plugins of the China area, any other region for International;
                // only plugins supporting the authorize action are listed.
                String area = RegionHelper.getRegion() == 0 ? "China"
                        : "International";
                ArrayList<KTPlugin> snsPlugins = KTSNS.pluginsWithActionSupported(a, "authorize", area, true);

                // With no plugin, the whole social section is hidden and the grid is not set up.
                if (snsPlugins == null || snsPlugins.isEmpty()) {
                    container.findViewById(R.id.sns_container).setVisibility(View.GONE);
                } else {
                    GridView gridView = (GridView) container.findViewById(R.id.sns_grid);
                    gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    int pluginCount = snsPlugins.size();

                    // Never more columns than plugins, so two plugins in portrait give two columns
                    // rather than three.
                    int columns = Math.min(pluginCount, maxColumns);
                    gridView.setNumColumns(columns);

                    Resources res = a.getResources();
                    int widthSize = res
                            .getDimensionPixelSize(R.dimen.sns_icon_size);
                    // Spacing scales with the icon size. Example with a 60 px icon: portrait gives
                    // horizontal 40 and vertical 15, landscape gives 30 and 10.
                    int horizontalSpacing = isLandscape ? widthSize / 2
                            : 2 * widthSize / 3;
                    int verticalSpacing = isLandscape ? widthSize / 6 : widthSize / 4;
                    gridView.setVerticalSpacing(verticalSpacing);
                    ((ViewGroup) gridView.getParent()).setPadding(0, verticalSpacing, 0, verticalSpacing);

                    // Grid width is the icon widths plus the gaps between columns. Portrait, 60 px
                    // icon, three columns: (40 + 60) * 3 - 40 = 260. With one column it is 40 + 60
                    // = 100, keeping one gap's width beside the single icon.
                    int rowsWidth = columns > 1 ? (horizontalSpacing + widthSize) * columns - horizontalSpacing
                            : horizontalSpacing + widthSize;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rowsWidth,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The fixed width with centre gravity places the grid in the middle of its
                    // parent.
                    layoutParams.gravity = Gravity.CENTER;
                    gridView.setLayoutParams(layoutParams);

                    PluginAdapter adapter = new PluginAdapter(a, snsPlugins);
                    gridView.setAdapter(adapter);
                }

                container.findViewById(R.id.login_only_container).setVisibility(loginOnly ? View.VISIBLE : View.GONE);
            }
        }

        // findViewById returns null when the inflated layout lacks the view, hence the check; in
        // login-only mode the button stays hidden and only system back, through onBackPressed,
        // leaves.
        View back = container.findViewById(R.id.back_button);
        if (back != null) {
            back.setVisibility(loginOnly ? View.GONE : View.VISIBLE);
        }

        // Prefills the username field with the last saved username when one exists and the field
        // is in the layout.
        EditText accountEt = (EditText) container.findViewById(R.id.username_edit);
        if (accountEt != null) {
            String username = AppConfig.getInstance().getLastUsername();
            if (!TextUtils.isEmpty(username)) {
                accountEt.setText(username);
            }
        }
    }

    /**
     * Listen to UserManager login state changing event
     * @param logined true logined, false logout
     * @return true return immediately, other listeners will not receive this event
     */
    @Override
    public boolean onLoginStateChanged(boolean logined) {
        // Closes the page on any successful login, whatever path started it; returning false lets
        // other listeners get the event too.
        if (logined) {
            close();
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Login-only pages finish the current activity; otherwise just this page closes.
        if (loginOnly) {
            ActivityContextHolder.finishCurrent();
        } else {
            close();
        }
    }

    @Override
    public int[] getClickableIds() {
        // Lists each id that onClick dispatches on.
        return new int[] { R.id.platform_login_button, R.id.back_button, R.id.register_button,
                R.id.login_button, R.id.email_button, R.id.game_guide_button };
    }

    @Override
    public void onDisplayed() {
        super.onDisplayed();
        // A ProfileEvent that UserManager holds pending for this page resumes as a plugin login
        // under its pluginName once the page is shown.
        ProfileEvent event = UserManager.getInstance().takePendingEvent(this);
        if (event != null) {
            loginWithPlugin(event.pluginName);
        }
    }

    @Override
    protected int getLayoutId() {
        // Same branch order as onViewCreated: game-guide state first, then a remembered platform,
        // then the full login layout with the plugin grid.
        if ("state_game".equals(AppConfig.getLoginState())) {
            return R.layout.login_game_guide;
        } else {
            String pluginName = Tools.getLastPlatform();
            if (!TextUtils.isEmpty(pluginName)) {
                return R.layout.login_platform;
            } else {
                return R.layout.login;
            }
        }
    }

    @Override
    protected void setupContent() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.platform_login_button) {
            loginWithPlugin(Tools.getLastPlatform());
        } else if (id == R.id.back_button) {
            close();
        } else if (id == R.id.register_button) {
            // When RegisterPage's callback gets cancel true, the record is saved with the same tag
            // an account login uses and this page closes as well; other results leave it open.
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(boolean cancel, int errorCode, Object result) {
                    if (cancel) {
                        AppConfig.getInstance().saveLoginRecord(UserManager.getInstance().getUser(), "emal");
                        close();
                    }
                }
            };

            goNextPage(new RegisterPage(true, listener));
        } else if (id == R.id.login_button) {
            // Reads both fields from the current container; validateAccount shows its own toast,
            // so nothing more is shown when it fails.
            final Activity a = currentActivity();
            View container = getContainer();
            EditText usernameET = (EditText) container.findViewById(R.id.username_edit);
            final String username = usernameET.getEditableText().toString();
            EditText passwordET = (EditText) container.findViewById(R.id.password_edit);
            final String password = passwordET.getEditableText().toString();
            if (validateAccount(username, password)) {
                // Loading is shown only after validation passes, and the callback hides it before
                // any other branch.
                showLoading();
                SnsLoginHelper.loginWithAccount(this, a, username, password, new UserSession() {

                    @Override
                    public void onResult(boolean successful, int errorCode, String description) {
                        hideLoading();
                        if (successful) {
                            String message = a.getString(R.string.login_success);
                            ToastHelper.show(a, message);

                            AppConfig.finishLogin(a);
                            AppConfig.getInstance().saveLoginRecord(UserManager.getInstance().getUser(), "emal");
                        } else {
                            String message = "";
                            // Code 10101 gets the network string and other codes use
                            // ErrorMessageHelper; the message is built before the 150202 check,
                            // which may show RetryHelper in place of the toast.
                            if (errorCode == 10101) {
                                message = a.getString(R.string.network_error);
                            } else {
                                message = ErrorMessageHelper.getMessage(errorCode, description);
                            }
                            if (errorCode == 150202) {
                                // repeated failures with the same username open the retry helper
                                failCount++;
                                // Example with two 150202 failures for the same name: the first
                                // sets failCount to 1, finds lastUsername different, stores the
                                // name and shows a toast; the second sets failCount to 2, matches
                                // the name, opens RetryHelper and resets the count to 0.
                                if (username.equals(lastUsername)) {
                                    if (failCount >= 2) {
                                        RetryHelper.show(a, LoginPage.this, null);
                                        failCount = 0;
                                    } else {
                                        ToastHelper.show(a, message);
                                    }
                                } else {
                                    lastUsername = username;
                                    ToastHelper.show(a, message);
                                }
                            } else {
                                ToastHelper.show(a, message);
                            }
                        }
                    }
                });
            }
        } else if (id == R.id.email_button) {
            goNextPage(new EmailBindPage(true));
        } else if (id == R.id.game_guide_button) {
            Activity a = currentActivity();
            // Replays the last stored request by its way: 0 logs in in the background with the
            // stored username and password and ignores the result, 1 uses the stored social type
            // and uid, 2 the stored channel ids, and any other way does nothing.
            LoginRequest r = AppConfig.getInstance().getLastLoginRequest();
            if (r != null) {
                switch (r.way) {
                    case 0:
                        SnsLoginHelper.loginInBackground(a, r.userName, r.password, new UserSession() {
                            @Override
                            public void onResult(boolean successful,
                                                 int errorCode, String description) {
                            }
                        });
                        break;
                    case 1:
                        AppConfig.getInstance().loginWithSns(r.snsType, r.snsUid);
                        break;
                    case 2:
                        AppConfig.getInstance().loginWithChannel(r.channelId, r.channelUserId);
                        break;
                    default:
                        break;
                }
            } else {
                // Without a stored request, a plain Toast reports that there is no login record.
                Toast.makeText(a, a.getString(R.string.no_login_record), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreClose() {
        super.onPreClose();
        // Undoes the registration made in the constructor so a closed page gets no more login
        // events.
        UserManager.getInstance().removeListener(this);
    }

    /**
     * Grid adapter over the social plugins; each cell shows a plugin icon whose click starts
     * loginWithPlugin with that plugin's name.
     */
    class PluginAdapter extends BaseAdapter {
        Context context;
        ArrayList<KTPlugin> plugins;

        public PluginAdapter(Context context, ArrayList<KTPlugin> allPlugins) {
            this.context = context;
            this.plugins = allPlugins;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (plugins == null) ? 0 : plugins.size();
        }

        @Override
        public Object getItem(int position) {
            return (plugins == null) ? null : plugins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The name is read for each position, so a recycled view gets the icon and click
            // target of its new position.
            final String id = plugins.get(position).getName(context);
            View pluginView = convertView;
            if (pluginView == null) {
                // The context must be an Activity to reach its inflater; onViewCreated passes the
                // current activity. Inflating with a null parent leaves the grid to size the cell.
                LayoutInflater inflater = ((Activity) context)
                        .getLayoutInflater();
                pluginView = inflater.inflate(R.layout.sns_plugin_item, null);
            }

            ImageView logoIcon = (ImageView) pluginView.findViewById(R.id.plugin_icon);
            Drawable drawable = KTSNS.localizedIcon(context, id, "medium",
                    null);
            logoIcon.setImageDrawable(drawable);
            // The listener is set on every bind, replacing the one a recycled view held for its
            // old position.
            logoIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loginWithPlugin(id);
                }

            });

            return pluginView;
        }
    }

}
