/*
 * Shows and edits the signed-in user's account settings: nickname, gender, avatar, password, email
 * or SNS binding, a stored on/off preference, the privacy policy, and logout. The constructor
 * registers the page with ProfileManager and UserManager, and onPreClose removes it again. onInit
 * takes the current user into userInfo, and onViewCreated renders from it. Later profile events
 * re-render through the rootView kept from the first render. Gender and avatar edits send a
 * ModifyProfileTask through ForumApi and apply the reply on the UI thread. The other rows push
 * EditUserProfilePage or PrivacyPolicyPage.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.util.DateUtil;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapCallback;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.activity.GetPhotoActivity;
import com.elmetia.activity.PhotoCallback;
import com.elmetia.activity.PhotoCallbackHolder;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.AppConfig;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.Notice;
import com.elmetia.entity.UserModel;
import com.elmetia.helper.DialogHelper;
import com.elmetia.helper.SnsLoginHelper;
import com.elmetia.helper.ToastHelper;
import com.elmetia.manager.AvatarManager;
import com.elmetia.manager.ProfileEvent;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.ProfileManager.ProfileListener;
import com.elmetia.manager.SettingsStore;
import com.elmetia.manager.UserManager;
import com.elmetia.manager.UserManager.LoginListener;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.task.ModifyProfileTask;
import com.elmetia.tools.ChoicePopup;
import com.elmetia.tools.ImageLoadTask;
import com.elmetia.tools.Tools;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.Date;
import java.util.HashMap;

public class SettingsPage extends BasePage implements CompoundButton.OnCheckedChangeListener, ProfileListener,
		LoginListener {
	/**
	 * The user fetched from UserManager in onInit, read by every render and by hasEmail and
	 * hasPassword, and cleared in onDestroyView. updateGender writes the new gender into it only
	 * after a successful save.
	 */
	private UserModel userInfo;
	/**
	 * Set on the first render only. onProfileUpdated reuses it because its event carries no view.
	 */
	private View rootView;

	public SettingsPage(boolean hasTitleBar) {
		super(hasTitleBar);
		// Because the page is registered from construction, onDisplayed can later collect any
		// event each manager holds pending for it.
		ProfileManager.getInstance().addListener(this);
		UserManager.getInstance().addListener(this);
	}

	/**
	 * Sends a copy of userInfo with the new gender and a nulled headUrl, so userInfo itself stays
	 * unchanged until the server confirms. On success, both userInfo and the user stored in
	 * UserManager get the new gender, and ProfileManager is notified. On failure, the error is
	 * shown by toast.
	 */
	private void updateGender(final int gender) {
		final Activity act = currentActivity();
		showLoading();

		UserModel user = userInfo.copy();
		user.headUrl = null;
		user.gender = gender;

		ModifyProfileTask task = new ModifyProfileTask(SettingsPage.this, new ResponseCallback() {
			@Override
			public void onResponse(final Response resp) {
				if(isClosed()){
					return;
				}
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						if (resp.isSuccess()) {
							userInfo.gender = gender;

							UserModel user = UserManager.getInstance().getUser();
							user.gender = gender;
							UserManager.getInstance().setUser(user);
							ProfileManager.getInstance().notifyChanged();
							ToastHelper.show(act, act.getString(R.string.kt_snsregister_saveprofile_success));
						} else {
							KTLog.e("YpSettingsPage",
									"setEvent.netUserAccountModifyprofile failed, errorCode = " + resp.getErrorCode());
							String message = null;

							int code = resp.getErrorCode();
							// For 150104 and 150101, the current user is cleared with
							// changeUser(null) and message stays null. That null is what gets
							// handed to ToastHelper below.
							if (code == 150104 || code == 150101) {
								UserManager.getInstance().changeUser(null);
							} else if (code == 150105) {
								// For 150105, the error detail is either "0", which gets a fixed
								// text, or a count of seconds. The seconds are multiplied by 1000
								// because Date takes milliseconds: a detail of 90 becomes 90000 ms
								// before DateUtil formats it into the second message.
								if ("0".equals(resp.getErrorDetail())) {
									message = act.getString(R.string.kt_snsregister_forbidden_tips);
								} else {
									Date date = new Date(Long.parseLong(resp.getErrorDetail()) * 1000);
									String time = DateUtil.transferEndTime(act, date);
									message = String.format(act.getString(R.string.kt_snsregister_forbidden_tips2),
											time);
								}
							} else {
								message = ErrorMessageHelper.getMessage(resp);
							}

							ToastHelper.show(act, message);
						}
					}
				});
			}
		}) {
			// Cancelling only hides the loading indicator. No toast is shown, and userInfo keeps
			// its old gender.
			@Override
			public void onCancelled() {
				hideLoading();
			}
		};

		// The gender change travels inside the user copy with both extra slots null. The avatar
		// upload in onClick uses the same call with JPEG bytes in the fourth slot.
		ForumApi.getInstance().updateUserProfile("" + BaseInfo.gameId, user, null, null, task);
	}

	/**
	 * The context must be an Activity, because it is cast to one for runOnUiThread; onClick passes
	 * currentActivity(). On success, the Notice content opens in a new PrivacyPolicyPage. Failures
	 * are only logged, with no toast.
	 */
	private void loadPrivacyPolicy(final Context context) {
		showLoading();
		ForumApi.getInstance().fetchPrivacyPolicy(BaseInfo.gameId + "", new ResponseCallback() {
			@Override
			public void onResponse(final Response resp) {
				if(isClosed()){
					return;
				}
				((Activity) (context)).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						if (resp.isSuccess()) {
							Notice notice = (Notice) resp.getData();
							PrivacyPolicyPage privacyPolicyPage = new PrivacyPolicyPage(notice.getContent());
							goNextPage(privacyPolicyPage);
						} else {
							KTLog.e("YpSettingsPage",
									"setEvent.netUserAccountPrivacypolicy failed, errorCode = " + resp.getErrorCode());
						}
					}
				});
			}
		});
	}

	/**
	 * Fills every row from userInfo. With useLocalCache true, it shows the default avatar and then
	 * loads a 60 by 60 resized image from the avatar cache. With it false, it shows only the
	 * bitmap stored under "avatar" in newValueMap, as posted by the avatar upload in onClick. If
	 * there is no such bitmap, the current image stays in place.
	 */
	private void renderSettings(View rootView, boolean useLocalCache, HashMap<String, Object> newValueMap) {
		if (this.rootView == null) {
			this.rootView = rootView;
		}
		View logoutLayout = rootView.findViewById(R.id.kt_settings_logout);
		// The logout row is only ever hidden here, never made visible, so in other states its
		// visibility comes from the layout.
		if ("state_game".equals(AppConfig.getLoginState())) {
			logoutLayout.setVisibility(View.GONE);
		}
		Activity act = currentActivity();

		// nickname
		final TextView txtNickname = (TextView) rootView.findViewById(R.id.kt_settings_nickname);
		txtNickname.setText(userInfo.nickname);

		// gender
		TextView txtGender = (TextView) rootView.findViewById(R.id.kt_settings_gender);
		// Gender 1 and 2 map to the male and female texts. Any other value, including the 0 the
		// selector can send, shows the not-set text.
		if (userInfo.gender == 1) {
			txtGender.setText(act.getString(R.string.kt_snsregister_gender_male));
		} else if (userInfo.gender == 2) {
			txtGender.setText(act.getString(R.string.kt_snsregister_gender_female));
		} else {
			txtGender.setText(act.getString(R.string.kt_settings_not_set));
		}
		rootView.findViewById(R.id.kt_settings_gender_modify).setOnClickListener(this);

		// the listener to view privacy policy
		rootView.findViewById(R.id.kt_settings_privacy).setOnClickListener(this);
		rootView.findViewById(R.id.kt_settings_privacy).setOnTouchListener(new TouchFeedbackListener());

		TextView txtPwd = (TextView) rootView.findViewById(R.id.kt_settings_password);
		if (hasPassword()) {
			txtPwd.setText(act.getResources().getString(R.string.kt_settings_modify_password_title));
		} else {
			txtPwd.setText(act.getResources().getString(R.string.kt_settings_not_set));
		}

		TextView txtEmail = (TextView) rootView.findViewById(R.id.kt_settings_email);
		LinearLayout linearLayoutSns = (LinearLayout) rootView.findViewById(R.id.kt_settings_linearlayout_sns);
		// With an email bound, the SNS row is hidden and its label reads already-bound. Without
		// one, the row is shown and the label depends on whether Tools reports an SNS account.
		if (hasEmail()) {
			txtEmail.setText(userInfo.email);
			linearLayoutSns.setVisibility(View.GONE);

			TextView txtPswdStatus = (TextView) rootView.findViewById(R.id.kt_settings_sns);
			txtPswdStatus.setText(act.getResources().getString(R.string.kt_settings_alreadybinding));
		} else {
			linearLayoutSns.setVisibility(View.VISIBLE);
			txtEmail.setText(act.getResources().getString(R.string.kt_settings_notbind));
			TextView txtSns = (TextView) rootView.findViewById(R.id.kt_settings_sns);
			if (Tools.getSnsAccount() != null) {
				txtSns.setText(act.getResources().getString(R.string.kt_settings_alreadybinding));
			} else {
				txtSns.setText(act.getResources().getString(R.string.kt_settings_bindsns_bt));
			}
		}

		final ImageView avatarImg = (ImageView) rootView.findViewById(R.id.kt_settings_avatar);
		if (useLocalCache) {
			avatarImg.setImageResource(R.drawable.kt_myfriend_avatar_default);
			if (!TextUtils.isEmpty(userInfo.headUrl)) {
				String newUrl = ImageLoadTask.resizedUrl(userInfo.headUrl, 60, 60);
				AvatarManager.getImageCache().load(newUrl, new BitmapCallback() {
					@Override
					public void onLoaded(Bitmap bmp) {
						// The bitmap is applied only if it is non-null and the page is still open.
						// A failed load leaves the default avatar.
						if (bmp != null && !isClosed()) {
							avatarImg.setImageBitmap(bmp);
						}
					}

					@Override
					public void onLoadFailed() {
					}
				});
			}
		} else {
			if (newValueMap != null) {
				Bitmap avatarBmp = (Bitmap) newValueMap.get("avatar");
				if (avatarBmp != null) {
					avatarImg.setImageBitmap(avatarBmp);
				}
			}
		}

		CheckBox toggle = (CheckBox) rootView.findViewById(R.id.kt_settings_toggle);
		// The listener is attached before setChecked. So if the stored state differs from the
		// checkbox's current state, onCheckedChanged fires and writes that same value back to
		// SettingsStore.
		toggle.setOnCheckedChangeListener(this);
		toggle.setChecked(SettingsStore.getInstance().isEnabled());

		rootView.findViewById(R.id.kt_settings_avatar_modify).setOnTouchListener(new TouchFeedbackListener());
		rootView.findViewById(R.id.kt_settings_password_layout).setOnTouchListener(new TouchFeedbackListener());
		rootView.findViewById(R.id.kt_settings_sns_layout).setOnTouchListener(new TouchFeedbackListener());
	}

	private boolean hasEmail() {
		return !TextUtils.isEmpty(userInfo.email);
	}

	/**
	 * A password value above zero counts as set. Zero or below makes onClick open
	 * EditUserProfilePage with 3 instead of 0.
	 */
	private boolean hasPassword() {
		return userInfo.password > 0;
	}

	private void showGenderSelector() {
		// The popup opens only when SnsLoginHelper.checkLogin passes, and it is anchored to the
		// kt_teamforum_fragment view of the holder's activity.
		if (SnsLoginHelper.checkLogin(this)) {
			View parent = ActivityContextHolder.getActivity().findViewById(R.id.kt_teamforum_fragment);
			ChoicePopup.show(currentActivity(), parent, this, false, true, new ChoicePopup.OnChoiceListener() {
				@Override
				public void onChoice(int selectedIndex, String gender) {
					// Choosing 1 or 2 sends an update only when it differs from the current
					// gender. Any other index sends gender 0 every time, even when the gender is
					// already 0.
					if (selectedIndex == 1) {
						if (userInfo.gender != 1) {
							updateGender(1);
						}
					} else if (selectedIndex == 2) {
						if (userInfo.gender != 2) {
							updateGender(2);
						}
					} else {
						updateGender(0);
					}
				}
			});
		}
	}

	@Override
	protected void onInit() {
		userInfo = UserManager.getInstance().getUser();
	}

	@Override
	protected void onCreatePage(Activity act, View rootView) {
		Activity act2 = currentActivity();
		TitleBarConfig config = getTitleBarConfig();
		config.centerText = act2.getString(R.string.kt_settings_title);

		setTitleBarConfig(config);
	}

	@Override
	protected void onViewCreated(View rootView) {
		// A page that is already closed does not render.
		if (isClosed()) {
			return;
		}
		renderSettings(rootView, true, null);
	}

	@Override
	public boolean onProfileUpdated(ProfileEvent evt) {
		// evt.data must be a HashMap like the one the avatar upload posts. A null event re-renders
		// with a null map, which keeps the current avatar. Returning false leaves the event
		// unconsumed.
		HashMap<String, Object> newValueMap = null;
		if (evt != null) {
			newValueMap = (HashMap<String, Object>) evt.data;
		}

		renderSettings(rootView, false, newValueMap);
		return false;
	}

	@Override
	public boolean onLoginStateChanged(boolean isLogin) {
		// A logout hides the whole container and reports the event as consumed. A login returns
		// false and changes nothing.
		boolean consumed = false;
		if (!isLogin) {
			getContainer().setVisibility(View.GONE);
			consumed = true;
		}
		return consumed;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public int[] getClickableIds() {
		// These are the ids the page reports as clickable. The gender-modify and privacy rows get
		// this page as their click listener directly in renderSettings.
		return new int[] { R.id.kt_settings_nickname_layout, R.id.kt_settings_gender_layout,
				R.id.kt_settings_avatar_modify, R.id.kt_settings_password_layout, R.id.kt_settings_sns_layout,
				R.id.kt_settings_logout, R.id.kt_settings_gender };
	}

	@Override
	public void onDisplayed() {
		super.onDisplayed();
		// Pending events are taken login first, so a logout hides the container before any profile
		// re-render.
		ProfileEvent loginEvt = UserManager.getInstance().takePendingEvent(this);
		if (loginEvt != null) {
			onLoginStateChanged(loginEvt.loggedIn);
		}
		ProfileEvent evt = ProfileManager.getInstance().takePendingEvent(this);
		if (evt != null) {
			onProfileUpdated(evt);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.kt_account_settings_page;
	}

	@Override
	protected void setupContent() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the settings toggle is stored. Any other button reporting to this listener is
		// ignored.
		if (buttonView.getId() == R.id.kt_settings_toggle) {
			SettingsStore.getInstance().setEnabled(isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		final Activity act = currentActivity();

		// avatar
		if (id == R.id.kt_settings_avatar_modify) {
			// The crop flag travels in the intent, while the photo callback goes into the static
			// PhotoCallbackHolder, which is set before startActivity. A null bitmap delivered to
			// the callback is ignored.
			Intent intent = new Intent();
			intent.setClass(act, GetPhotoActivity.class);
			intent.putExtra("need_crop", true);
			PhotoCallbackHolder.callback = new PhotoCallback() {
				@Override
				public void onPhotoSelected(final Bitmap bitmap, final String path) {
					if (bitmap == null) {
						return;
					}
					// The copy is sent unchanged and the new avatar travels as JPEG bytes. Only
					// headUrl from the server's reply is merged into the stored user.
					UserModel user = userInfo.copy();

					ModifyProfileTask task = new ModifyProfileTask(SettingsPage.this, new ResponseCallback() {
						@Override
						public void onResponse(final Response resp) {
							if(isClosed()){
								return;
							}
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (resp.isSuccess()) {
										UserModel newUser = (UserModel) resp.getData();
										UserModel oldUser = UserManager.getInstance().getUser();
										oldUser.headUrl = newUser.headUrl;
										UserManager.getInstance().setUser(oldUser);

										// The chosen bitmap itself is posted under "avatar", so
										// renderSettings can show it without downloading the new
										// URL.
										ProfileEvent evt = new ProfileEvent();
										HashMap<String, Object> newValueMap = new HashMap<String, Object>();
										newValueMap.put("avatar", bitmap);
										evt.data = newValueMap;
										ProfileManager.getInstance().postEvent(evt);
										ToastHelper.show(act, act.getString(R.string.kt_snsregister_saveprofile_success));
									} else {
										KTLog.e("YpSettingsPage",
												"setEvent.netUserAccountModifyprofile failed, errorCode = "
														+ resp.getErrorCode());
										String message = null;
										int code = resp.getErrorCode();
										// The fallback message is null for 150104 and 150101, the
										// ban text for 150105, and a generic avatar error for any
										// other code. Unlike updateGender, these codes do not
										// clear the user here.
										if (code != 150104 && code != 150101) {
											if (code == 150105) {
												if ("0".equals(resp.getErrorDetail())) {
													message = act.getString(R.string.kt_snsregister_forbidden_tips);
												} else {
													Date date = new Date(Long.parseLong(resp.getErrorDetail()) * 1000);
													String time = DateUtil.transferEndTime(act, date);
													message = String
															.format(act.getString(R.string.kt_snsregister_forbidden_tips2),
																	time);
												}
											} else {
												message = act.getString(R.string.kt_snsavatar_error_toast_continue);
											}
										}
										// A non-empty text from ErrorMessageHelper takes priority
										// over the fallback chosen above.
										String message2 = ErrorMessageHelper.getMessage(resp);
										String temp;
										if (!TextUtils.isEmpty(message2)) {
											temp = message2;
										} else {
											temp = message;
										}
										ToastHelper.show(act, temp);
									}
								}
							});
						}
					}) {
						// No loading indicator is shown for this upload, so cancelling it has
						// nothing to hide.
						@Override
						public void onCancelled() {
						}
					};
					ForumApi.getInstance().updateUserProfile(BaseInfo.gameId + "", user, null,
							BitmapUtil.bitmapToJpeg(bitmap), task);
				}
			};
			act.startActivity(intent);

		// nickname
		} else if (id == R.id.kt_settings_nickname_layout) {
			// The int passed to EditUserProfilePage selects what it edits: 1 from the nickname
			// row, 0 or 3 from the password row, and 2 from the email row.
			goNextPage(new EditUserProfilePage(1));

		// gender
		} else if (id == R.id.kt_settings_gender_modify) {
			showGenderSelector();

		// password
		} else if (id == R.id.kt_settings_password_layout) {
			if (hasPassword()) {
				goNextPage(new EditUserProfilePage(0));
			} else {
				goNextPage(new EditUserProfilePage(3));
			}

		// email
		} else if (id == R.id.kt_settings_sns_layout) {
			// When an email is already bound, tapping this row does nothing.
			if (!hasEmail()) {
				goNextPage(new EditUserProfilePage(2));
			}

		// logout
		} else if (id == R.id.kt_settings_logout) {
			// Without a bound email, logout waits for the confirm dialog's listener. With one,
			// logout happens at once. In both cases the page closes right after
			// UserManager.logout.
			if (!hasEmail()) {
				DialogHelper.showConfirm(act, act.getString(R.string.kt_settings_bindlogin_title),
						R.string.kt_settings_bindlogin_logout, R.string.kt_settings_bindlogin_continuemodify,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UserManager.getInstance().logout();
								close();
							}
						}, true);
			} else {
				UserManager.getInstance().logout();
				close();
			}

		// go to privacy policy page to show content
		} else if (id == R.id.kt_settings_privacy) {
			loadPrivacyPolicy(act);
		}
	}

	@Override
	protected void onPreClose() {
		super.onPreClose();
		// The static UserProfilePage.loaded flag is set on every close. Listener removal is
		// wrapped, so a failure there is only logged and the close continues.
		UserProfilePage.loaded = true;
		try {
			ProfileManager.getInstance().removeListener(this);
			UserManager.getInstance().removeListener(this);
		} catch (Exception e) {
			KTLog.e("YpSettingsPage", "onPageClosed failed", e);
		}
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		// Renders and hasEmail/hasPassword read userInfo, so none of them may run after this
		// point.
		userInfo = null;
	}
}
