/*
 * Finishes an SNS sign-up by asking for a nickname, prefilled from the SNS user when it has one.
 * On the done click the nickname is checked and sent to ForumApi.registerWithSns with the SNS user
 * id and type. On success the login is saved and finished, and a load of the SNS avatar is started
 * just before close(). The load's callback sends a second profile request that carries the avatar
 * plus the SNS city and gender. The SNS user and session given to the constructor are held until
 * onDestroyView clears them.
 */
package com.elmetia.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.lanvotec.util.bitmap.BitmapCallback;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.helper.SnsLoginHelper;
import com.elmetia.helper.ToastHelper;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.UserManager;
import com.elmetia.manager.UserSession;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.task.ModifyProfileTask;
import com.elmetia.tools.ImageCache;
import com.elmetia.tools.Tools;

public class SnsNicknamePage extends BasePage {
	private KTSNSUser snsUser;
	private UserSession userSession;

	public SnsNicknamePage(KTSNSUser snsUser, UserSession userSession) {
		super(false);
		this.userSession = userSession;
		this.snsUser = snsUser;
	}

	/**
	 * Rejects empty text, a Tools.getTextLength outside 2 to 30, and any code point outside the
	 * ranges 48-57, 65-90, 97-122, 13312-19893 and 0x4e00-40891. For example, once the length
	 * check passes, "Ann_1" fails at '_' (95), which lies between 90 and 97. Each rejection shows
	 * its own toast.
	 */
	private boolean isValidNickname(String nickname) {
		boolean valid = false;
		final Activity act = currentActivity();
		if (nickname == null || nickname.length() < 1) {
			ToastHelper.show(act, act.getString(R.string.kt_snsregister_error_noname));
		} else if (Tools.getTextLength(nickname) > 30 || Tools.getTextLength(nickname) < 2) {
			ToastHelper.show(act, act.getString(R.string.kt_snsregister_name_errorlength));
		} else {
			// only digits, latin letters and CJK ideographs are allowed
			for (int i = 0; i < nickname.length(); i++) {
				int code = nickname.codePointAt(i);
				if (code < 48 || (code > 57 && code < 65) || (code > 90 && code < 97) || (code > 122 && code < 13312)
						|| (code > 19893 && code < 0x4e00) || code > 40891) {
					ToastHelper.show(act, act.getString(R.string.kt_snsregister_specialwords_tips));
					return false;
				}
			}
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onViewCreated(View rootView) {
		EditText nicknameEdit = (EditText) rootView.findViewById(R.id.kt_snsregister_nicknameedit);
		Activity act = this.currentActivity();
		// The 2 and 30 filled into the hint match the bounds that isValidNickname enforces.
		if (snsUser.getNickname() == null || ("").equals(snsUser.getNickname())) {
			nicknameEdit.setHint(String.format(act.getString(R.string.kt_snsregister_name_tips), 2, 30));
		} else {
			nicknameEdit.setText(snsUser.getNickname());
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public int[] getClickableIds() {
		return new int[] { R.id.kt_snsregister_done };
	}

	@Override
	protected int getLayoutId() {
		return R.layout.kt_account_sns_register_page;
	}

	@Override
	protected void setupContent() {

	}

	@Override
	public void onClick(View v) {

		// done
		if (v.getId() == R.id.kt_snsregister_done) {
			final Activity act = currentActivity();

			// The text is read from the container at click time rather than from a stored view
			// reference.
			EditText nicknameEdit = (EditText) this.getContainer().findViewById(R.id.kt_snsregister_nicknameedit);
			final String nickname = nicknameEdit.getText().toString();
			if (isValidNickname(nickname)) {
				KTLog.d("Register", "id=" + BaseInfo.gameId + " nickName=" + nickname + " userId="
						+ snsUser.getUserId() + " snstype=" + snsUser.getSnsType());

				ForumApi.getInstance().registerWithSns(BaseInfo.gameId + "", nickname, snsUser.getUserId(),
						snsUser.getSnsType(), new ResponseCallback() {
							@Override
							public void onResponse(final Response resp) {
								// A reply that arrives after the page has closed is dropped.
								if (isClosed()) {
									return;
								}

								act.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (resp.isSuccess()) {
											AppConfig.getInstance().setLoginType("type_sns");
											final UserModel user = (UserModel) resp.getData();
											// City and gender from the SNS profile are copied onto
											// the registered user, which the avatar upload below
											// sends to the server.
											user.city = snsUser.getCity();
											user.gender = snsUser.getGender();
											final ImageCache cache = new ImageCache();
											final String imageUrl = snsUser.getAvatarUrl();
											// The "1" flag is stored under a key that ends with
											// the new user's id, so each account gets its own
											// flag.
											PreferenceUtil.putString(currentActivity(), "rms_community_datacache_type",
													"rms_community_datacache_name_change_isfrist_login" + user.userId, "1");
											SnsLoginHelper.saveLogin(currentActivity(), resp, snsUser.getSnsType(),
													snsUser.getUserId(), userSession);
											// finishLogin runs before the avatar is fetched, so
											// the login completes whatever happens to the avatar
											// load.
											AppConfig.finishLogin(act);
											cache.load(imageUrl, new BitmapCallback() {
												@Override
												public void onLoaded(Bitmap bitmap) {
													// A null bitmap still triggers the upload, just with
													// null image bytes. A non-null bitmap is converted
													// at quality 100.
													byte[] imgBytes = null;
													if (bitmap != null) {
														imgBytes = BitmapUtil.bitmapToJpeg(bitmap, 100);
													}
													ModifyProfileTask task = new ModifyProfileTask(
															SnsNicknamePage.this, new ResponseCallback() {
																@Override
																public void onResponse(final Response resp) {
																	// There is no isClosed check here, since close() was
																	// already called. This reply only updates
																	// UserManager and ProfileManager.
																	act.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			if (resp.isSuccess()) {
																				UserModel newUser = (UserModel) resp
																						.getData();
																				UserModel oldUser = UserManager
																						.getInstance().getUser();

																				// The merge happens only when both users are
																				// present. Otherwise a successful reply changes
																				// nothing.
																				if (newUser != null && oldUser != null) {
																					oldUser.headUrl = newUser.headUrl;
																					oldUser.city = newUser.city;
																					oldUser.gender = newUser.gender;
																					UserManager.getInstance()
																							.setUser(oldUser);
																					ProfileManager.getInstance()
																							.notifyChanged();
																				}
																			} else {
																				KTLog.e(
																						"YpSNSRegisterPage",
																						"setValueAndEventNickName.netUserAccountModifyprofile failed, errorCode = "
																								+ resp.getErrorCode());
																			}
																		}
																	});
																}
															}) {
														@Override
														public void onCancelled() {
														}
													};

													ForumApi.getInstance().updateUserProfile(BaseInfo.gameId + "", user, null,
															imgBytes, task);
												}

												// If the avatar cannot be loaded, no profile update
												// is sent at all, so the SNS city and gender are not
												// uploaded either.
												@Override
												public void onLoadFailed() {

												}
											});
											// The page closes right after the avatar load starts,
											// without waiting for it.
											close();
										} else {
											KTLog.e("YpSNSRegisterPage",
													"setValueAndEventNickName.netUserRegisterBySNS failed, errorCode = "
															+ resp.getErrorCode());
											// On failure the page stays open with the server's
											// message shown, so another nickname can be tried.
											String message = ErrorMessageHelper.getMessage(resp);
											ToastHelper.show(act, message);
										}
									}
								});
							}
						});
			}
		}
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		snsUser = null;
		userSession = null;
	}
}
