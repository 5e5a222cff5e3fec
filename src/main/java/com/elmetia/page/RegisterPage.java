/*
 * Shows a sign-up form, checks the username and password locally, and registers them through
 * SnsLoginHelper. On success it finishes the login, reports to the caller's ResultCallback and
 * closes. A link in the terms sentence fetches the terms notice and opens its HTML on a
 * PrivacyPolicyPage. readInputs copies the fields into username and password before validateInputs
 * runs on them.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.util.KTLog;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.Notice;
import com.elmetia.helper.SnsLoginHelper;
import com.elmetia.helper.ToastHelper;
import com.elmetia.manager.ResultCallback;
import com.elmetia.manager.UserSession;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.Resources2;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTLinkableTextView;

public class RegisterPage extends BasePage {

	/**
	 * Filled by readInputs on each register click and read by validateInputs and the register
	 * call.
	 */
	private String username;
	private String password;

	/**
	 * Told of a successful registration only; cleared in onDestroyView.
	 */
	private ResultCallback resultCallback;

	public RegisterPage(boolean hasTitleBar, ResultCallback callback) {
		super(hasTitleBar);
		this.resultCallback = callback;
	}

	private void loadTerms(Context context) {
		showLoading();
		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onResponse(final Response response) {
				// Replies that arrive after the page closed are dropped.
				if (isClosed()) {
					return;
				}

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						if (response.isSuccess()) {
							Notice notice = (Notice) response.getData();
							String html = notice.getContent();
							PrivacyPolicyPage page = new PrivacyPolicyPage(html);
							goNextPage(page);
						} else {
							// A failed fetch is only logged; the user sees the loading indicator
							// disappear and nothing else.
							KTLog.e("YpRegisterPage",
									"setEvent.netUserAccountTerms failed, errorCode = " + response.getErrorCode());
						}
					}
				});

			}
		};
		// The game id is sent as a string.
		ForumApi.getInstance().fetchTerms(BaseInfo.gameId + "", callback);
	}

	/**
	 * Rules are checked in order and only the first failure is toasted. The order is: empty
	 * username, empty password, username length 2 to 30, password length 6 to 18, then password
	 * characters. For example, "abc12" fails on length 5, and "abc-123" passes the length check at
	 * 7 but fails the character check because of the hyphen.
	 */
	private boolean validateInputs(String username, String password) {
		Activity a = currentActivity();
		if (username == null || username.length() < 1) {
			ToastHelper.show(a, a.getString(Resources2.string.usernameEmpty));
			return false;
		}

		if (password == null || password.length() < 1) {
			ToastHelper.show(a, a.getString(Resources2.string.passwordEmpty));
			return false;
		}

		// Lengths are measured with Tools.getTextLength, not String.length.
		if (Tools.getTextLength(username) > 30 || Tools.getTextLength(username) < 2) {
			ToastHelper.show(a, a.getString(Resources2.string.usernameLength));
			return false;
		}

		if (Tools.getTextLength(password) > 18 || Tools.getTextLength(password) < 6) {
			ToastHelper.show(a, String.format(a.getString(Resources2.string.passwordLengthFormat), 6, 18));
			return false;
		}

		// Only ASCII letters, digits and underscore are allowed, and there must be at least one
		// character.
		if (!password.matches("^[a-zA-Z0-9_]+$")) {
			ToastHelper.show(a, a.getString(Resources2.string.invalidCharacters));
			return false;
		}

		return true;
	}

	private void readInputs() {
		View view = getContainer();
		EditText username = (EditText) view.findViewById(Resources2.id.usernameInput);
		EditText password = (EditText) view.findViewById(Resources2.id.passwordInput);

		this.username = username.getEditableText().toString();
		this.password = password.getEditableText().toString();
	}

	@Override
	protected void onCreatePage(Activity context, View contentView) {
		Activity a = currentActivity();

		TitleBarConfig config = getTitleBarConfig();
		config.centerText = a.getString(Resources2.string.registerTitle);
		setTitleBarConfig(config);
	}

	@Override
	protected void onViewCreated(View contentView) {
		final Activity a = currentActivity();

		KTLinkableTextView termsTextView = (KTLinkableTextView) contentView
				.findViewById(Resources2.id.termsText);

		String string = a.getString(Resources2.string.termsStatement);
		String terms = a.getString(Resources2.string.termsLink);
		// Only the termsLink string is clickable; the click handler compares the clicked text with
		// it again.
		termsTextView.addLink(terms);
		termsTextView.setOnLinkClickListener(new KTLinkableTextView.OnLinkClickListener() {

			@Override
			public void onLinkClick(View view, String text) {
				if (terms.equals(text)) {
					loadTerms(a);
				}

			}
		});

		termsTextView.setLinkText(string);

		String usernameHint = a.getString(Resources2.string.usernameHint);
		String passwordHint = a.getString(Resources2.string.passwordHint);
		EditText username = (EditText) contentView.findViewById(Resources2.id.usernameInput);
		EditText password = (EditText) contentView.findViewById(Resources2.id.passwordInput);
		password.setHint(passwordHint);
		username.setHint(usernameHint);
	}

	@Override
	public int[] getClickableIds() {
		return new int[] { Resources2.id.secondaryButton, Resources2.id.registerButton };
	}

	@Override
	protected int getLayoutId() {
		return Resources2.layout.register;
	}

	@Override
	protected void setupContent() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Activity a = currentActivity();

		if (id == Resources2.id.registerButton) {
			readInputs();
			if (!validateInputs(username, password)) {
				return;
			}
			showLoading();
			// Loading stays visible until onResult arrives.
			SnsLoginHelper.register(a, username, password, new UserSession() {

				@Override
				public void onResult(boolean success, int errorCode, String errorMsg) {
					hideLoading();

					if (success) {
						String s = a.getString(Resources2.string.registerSuccess);
						ToastHelper.show(a, s);
						// On success the login is finished and resultCallback is told before
						// the page is closed. The callback is never called on failure.
						AppConfig.finishLogin(a);

						if (resultCallback != null) {
							resultCallback.onResult(true, 0, null);
						}

						close();
					} else {
						String message = null;
						switch (errorCode) {
						// Server code 150204 reuses the local invalid-characters message; other
						// codes are resolved by ErrorMessageHelper from the code and server
						// message.
						case 150204:
							message = a.getString(Resources2.string.invalidCharacters);
							break;
						default:
							message = ErrorMessageHelper.getMessage(errorCode, errorMsg);
							break;
						}

						ToastHelper.show(a, message);
					}
				}

			});

		} else if (id == Resources2.id.secondaryButton) {

		}
	}

	@Override
	protected void onPreClose() {
		super.onPreClose();
	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		// The callback is released after the base teardown, so a destroyed page does not keep the
		// caller reachable.
		resultCallback = null;
	}
}
