/*
 * Builds the popup in code: a white vertical LinearLayout of tappable TextViews inside a
 * full-width PopupWindow shown at the bottom of parent's window. Each item's click listener
 * dismisses the popup, then reports the item's index and label text.
 */
package com.elmetia.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetia.page.BasePage;
import com.elmetia.res.R;

/**
 * A popup at the bottom of a view offering the genders. A tap on one closes it and reports its
 * index (0 not set, 1 male, 2 female) and text, unless the page has closed meanwhile.
 */
public class ChoicePopup {

	public interface OnChoiceListener {
		void onChoice(int selectedIndex, String text);
	}

	/**
	 * @param withUnset whether "not set" (index 0) is offered
	 * @param outsideCancels whether a touch outside closes the popup without a choice
	 */
	public static void show(Activity activity, View parent, final BasePage page, boolean withUnset,
			boolean outsideCancels, final OnChoiceListener listener) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		// outsideCancels also sets focusability, the fourth constructor argument.
		final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, outsideCancels);
		popup.setOutsideTouchable(outsideCancels);
		int[] labels = { R.string.kt_settings_not_set, R.string.kt_snsregister_gender_male,
				R.string.kt_snsregister_gender_female };
		// 16 dp in pixels; at a density of 2.0 this is 32.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		// Starting at 1 drops "not set" but keeps each index equal to its label position, so male
		// is always 1 and female 2.
		for (int i = withUnset ? 0 : 1; i < labels.length; i++) {
			final int index = i;
			final TextView item = new TextView(activity);
			item.setText(labels[i]);
			item.setTextColor(Color.BLACK);
			item.setPadding(padding, padding, padding, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the page check, so it closes even when the
					// choice is dropped.
					popup.dismiss();
					if (!page.isClosed()) {
						listener.onChoice(index, item.getText().toString());
					}
				}
			});
			list.addView(item);
		}
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
