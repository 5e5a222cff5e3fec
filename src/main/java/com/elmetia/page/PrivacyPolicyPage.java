/*
 * Shows a policy text, passed to the constructor, in a single text view beneath a title bar. The
 * string is held in a field from construction until onDestroyView clears it. onViewCreated copies
 * it into the view.
 */
package com.elmetia.page;

import android.view.View;
import android.widget.TextView;

import com.elmetia.res.R;

public class PrivacyPolicyPage extends BasePage {
	private String policyText;

	public PrivacyPolicyPage(String policyText) {
		// This page always has a title bar.
		super(true);
		this.policyText = policyText;
	}

	@Override
	protected void onViewCreated(View rootView) {
		TextView mPrivacyText = (TextView) rootView.findViewById(R.id.kt_privacy_text);
		mPrivacyText.setText(policyText);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.kt_account_privacy_policy_page;
	}

	@Override
	protected void setupContent() {

	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		policyText = null;
	}
}
