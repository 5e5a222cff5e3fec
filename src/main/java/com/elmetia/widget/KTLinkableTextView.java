/*
 * Each setLinkText builds a new SpannableString. Every registered word is searched for in the
 * text, and each match gets a ClickableSpan that reports that word. Words added after setLinkText
 * take effect only at the next call.
 */
package com.elmetia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A TextView with link words: in the text given to setLinkText, each place where a word given to
 * addLink occurs can be tapped, and the listener gets that word.
 */
public class KTLinkableTextView extends TextView {

	public interface OnLinkClickListener {
		void onLinkClick(View view, String text);
	}

	private final ArrayList<String> links = new ArrayList<String>();
	private OnLinkClickListener listener;

	public KTLinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLink(String link) {
		links.add(link);
	}

	public void setOnLinkClickListener(OnLinkClickListener listener) {
		this.listener = listener;
	}

	public void setLinkText(String text) {
		SpannableString spannable = new SpannableString(text);
		for (final String link : links) {
			// The next search starts after the end of the current match, so matches never overlap:
			// "aa" in "aaa" is linked only at index 0.
			for (int i = text.indexOf(link); i >= 0; i = text.indexOf(link, i + link.length())) {
				spannable.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						// listener is read at tap time, so a listener set after setLinkText still
						// gets the clicks.
						if (listener != null) {
							listener.onLinkClick(view, link);
						}
					}
				}, i, i + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(spannable);
		// Without LinkMovementMethod, the ClickableSpans receive no taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
