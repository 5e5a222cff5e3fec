/*
 * Keeps one InviteFlow per SnsFriendPage in a static weak map, so of() returns the same flow and
 * the same invited list each time it is asked about that page. finish clears the page's selection
 * and stores "1" under a preference key that ends in the current user's id, so the flag is kept
 * per user.
 */
package com.elmetia.core;

import com.elmetia.entity.SnsAuth;
import com.elmetia.manager.UserManager;
import com.elmetia.page.SnsFriendPage;
import com.lanvotec.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * The SNS invitations made on one SnsFriendPage: the friends invited so far. finish ends a round:
 * the invited rows show as sent, and from then on the user's first-login visit to the friends
 * section goes on to the recommended players (InviteSelectPage) instead of the SNS friends.
 */
public class InviteFlow {
	private static final WeakHashMap<SnsFriendPage, InviteFlow> flows = new WeakHashMap<SnsFriendPage, InviteFlow>();
	private final SnsFriendPage page;
	private final ArrayList<SnsAuth> snsAuths = new ArrayList<SnsAuth>();

	private InviteFlow(SnsFriendPage page) {
		this.page = page;
	}

	public static InviteFlow of(SnsFriendPage page) {
		// A missing entry makes a new flow with an empty invited list; a later call for the same
		// page gets that one back.
		InviteFlow flow = flows.get(page);
		if (flow == null) {
			flow = new InviteFlow(page);
			flows.put(page, flow);
		}
		return flow;
	}

	public ArrayList<SnsAuth> getSnsAuths() {
		return snsAuths;
	}

	public void finish() {
		page.clearSelection();
		// UserManager must hold a signed-in user here, because its userId is read to build the
		// key.
		PreferenceUtil.putString(AppContext.getContext(), "rms_community_datacache_type",
				"rms_community_datacache_name_sns_recommend_jump" + UserManager.getInstance().getUser().userId, "1");
	}
}
