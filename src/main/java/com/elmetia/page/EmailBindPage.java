/*
 * Lets the user type an email address and submit it with a done button. The click hides the
 * keyboard, and isValidEmail checks the text and reports any problem by toast. Only a valid
 * address is sent to ForumApi.requestPasswordReset, together with the game id. A reply that
 * arrives after the page has closed is dropped. Otherwise the reply is handled on the UI thread:
 * the loading indicator is hidden, and the page either closes with a success toast or stays open
 * showing the server's error message.
 */
package com.elmetia.page;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.KeyboardUtil;
import com.elmetia.api.ForumApi;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.widget.TouchFeedbackListener;

public class EmailBindPage extends BasePage {

	public EmailBindPage(boolean hasTitleBar) {
		super(hasTitleBar);
	}

	private boolean isValidEmail(String email) {
		boolean valid = false;
		final Activity act = currentActivity();
		if (email == null || email.length() < 1) {
			showToast(act.getString(R.string.kt_emailbind_error_empty));
		} else if (!email.matches("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
			showToast(act.getString(R.string.kt_emailbind_error));
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Skips a null message, so callers can pass a message without checking it first.
	 */
	private void showToast(String msg) {
		if (msg != null) {
			Toast.makeText(currentActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void setupContent() {

	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.kt_account_email_bind_page;
	}

	@Override
	protected void onCreatePage(Activity act, View rootView) {
		// The title bar config is fetched, edited and written back, so only its center text
		// changes.
		TitleBarConfig config = getTitleBarConfig();
		config.centerText = act.getString(R.string.kt_emailbind_title);
		setTitleBarConfig(config);
	}

	@Override
	protected void onViewCreated(final View rootView) {

		// description text
		TextView descText = (TextView) rootView.findViewById(R.id.kt_emailbind_description);
		descText.setVisibility(View.VISIBLE);
		descText.setText(R.string.kt_emailbind_desc);

		TextView doneBtn = (TextView) rootView.findViewById(R.id.kt_emailbind_done);
		doneBtn.setOnTouchListener(new TouchFeedbackListener());
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden on every click, whether or not validation then passes.
				KeyboardUtil.hideSoftInputFromWindow(v);
				EditText emailEditText = (EditText) rootView.findViewById(R.id.kt_emailbind_content);
				final String email = emailEditText.getEditableText().toString();
				if (isValidEmail(email)) {
					showLoading();
					// The game id becomes a string by concatenation with an empty string. The
					// reply may arrive off the UI thread, which is why the views are only touched
					// inside runOnUiThread below.
					ForumApi.getInstance().requestPasswordReset(BaseInfo.gameId + "", email, new ResponseCallback() {
						@Override
						public void onResponse(final Response resp) {
							// A reply for a page that has already closed is dropped before any
							// view or the activity is touched.
							if (isClosed()) {
								return;
							}

							currentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									if (resp.isSuccess()) {
										String msg = currentActivity().getString(R.string.kt_emailmodify_success);
										Toast.makeText(currentActivity(), msg, Toast.LENGTH_SHORT).show();
										// Success closes the page. On failure it stays open, so
										// the address can be corrected and sent again.
										close();
									} else {
										String msg = ErrorMessageHelper.getMessage(resp);
										Toast.makeText(currentActivity(), msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});
				}
			}
		});
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected void onPreClose() {
		super.onPreClose();
	}
}
