/*
 * attach caps the field with a length filter, listens to its changes, and draws the counter
 * straight away, so the count shows before any typing. Each change rewrites the counter from the
 * text's length and the cap.
 */
package com.elmetia.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetia.res.R;

/**
 * Keeps a text field within a number of characters and shows how many are used ("12/1000").
 */
public class WordCountWatcher implements TextWatcher {
	private final Activity activity;
	private TextView counter;
	private int max;

	public WordCountWatcher(Activity activity) {
		this.activity = activity;
	}

	public void attach(EditText input, TextView counter, int max) {
		this.counter = counter;
		this.max = max;
		// setFilters replaces any filters the field had with this one cap, and input past max is
		// cut off.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
		input.addTextChangedListener(this);
		// Calling this directly fills the counter for text already in the field, so an empty field
		// with max 500 shows "0/500".
		afterTextChanged(input.getText());
	}

	@Override
	public void afterTextChanged(Editable s) {
		// counter is set only in attach, and the listener is added there too, so this never runs
		// with counter still null.
		counter.setText(activity.getString(R.string.word_count_format, s.length(), max));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int before, int count, int after) {
	}
}
