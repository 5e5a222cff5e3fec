/*
 * Shows a cancelable confirm dialog after failed logins. Its positive button opens
 * EmailBindPage(true) on top of the given page; the negative button and cancelling only close the
 * dialog and leave the page as it was.
 */
package com.elmetia.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.elmetia.page.BasePage;
import com.elmetia.page.EmailBindPage;
import com.elmetia.res.R;

/**
 * After repeated wrong passwords: offers the password by e-mail (EmailBindPage over the page) or
 * another try.
 */
public class RetryHelper {
	/**
	 * @param message the question to ask; null asks the usual one
	 */
	public static void show(Activity activity, final BasePage page, String message) {
		// A null message falls back to the login_retry_message string, and page is final so that
		// the listener can use it later.
		DialogHelper.showConfirm(activity, message != null ? message : activity.getString(R.string.login_retry_message),
				R.string.login_retry_email, R.string.login_retry_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						page.goNextPage(new EmailBindPage(true));
					}
				}, true);
	}
}
