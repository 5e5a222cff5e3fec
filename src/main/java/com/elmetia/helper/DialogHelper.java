/*
 * Wraps AlertDialog.Builder. The two labels are string resource ids, the negative button has no
 * listener so it only closes the dialog, and cancelable decides whether the back key can dismiss
 * it.
 */
package com.elmetia.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to confirm: the positive button runs the listener, the negative one closes.
 */
public class DialogHelper {
	public static void showConfirm(Activity activity, String message, int positiveText, int negativeText,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(positiveText, listener)
				.setNegativeButton(negativeText, null).setCancelable(cancelable).show();
	}
}
