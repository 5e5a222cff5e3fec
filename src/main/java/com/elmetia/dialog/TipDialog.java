/*
 * Builds and shows a dialog from the given layout. The layout must contain the message view and
 * the negative and positive button ids that are looked up here, or findViewById returns null and
 * the following call fails. Both buttons only dismiss the dialog.
 */
package com.elmetia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmetia.page.BasePage;
import com.elmetia.res.R;

/**
 * A tip over a page: the message in the given layout (lanvotec_dialog_message) with two buttons
 * that both close it.
 */
public class TipDialog {
	public static void show(Activity activity, BasePage page, int layoutId, String message, int negativeTextId,
			int positiveTextId) {
		// The dialog is final so that the click listener can dismiss it.
		final Dialog dialog = new Dialog(activity, R.style.dialog_theme);
		View view = activity.getLayoutInflater().inflate(layoutId, null);
		((TextView) view.findViewById(R.id.lanvotec_dialog_message)).setText(message);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// Both labels are string resource ids, and both buttons share one listener.
		Button negative = (Button) view.findViewById(R.id.lanvotec_dialog_negative_button);
		negative.setText(negativeTextId);
		negative.setOnClickListener(close);
		Button positive = (Button) view.findViewById(R.id.lanvotec_dialog_positive_button);
		positive.setText(positiveTextId);
		positive.setOnClickListener(close);
		dialog.setContentView(view);
		dialog.show();
	}
}
