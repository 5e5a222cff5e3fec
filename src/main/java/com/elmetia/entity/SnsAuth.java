/*
 * Pairs an SNS user with an integer mode through plain setters and getters; it reads no JSON and
 * getId returns null.
 */
package com.elmetia.entity;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.core.ItemModel;

public class SnsAuth implements ItemModel {

	private int mode;
	private KTSNSUser snsUser;

	public SnsAuth() {

	}

	@Override
	public String getId() {
		return null;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSnsUser(KTSNSUser user) {
		this.snsUser = user;
	}

	public KTSNSUser getSnsUser() {
		return snsUser;
	}

	public int getMode() {
		return mode;
	}
}
