/*
 * Updates the message box state from the answer of a check. On success it stores the newest
 * message id in preferences for the next check, and it sets the unread flag held by AppConfig from
 * the unread count. A failed answer changes nothing.
 */
package com.elmetia.core;

import com.elmetia.net.Response;
import com.elmetia.response.parse.MsgBoxResult;
import com.lanvotec.util.PreferenceUtil;

/**
 * What the message box has: the newest message id seen (the next check asks only for newer ones)
 * and whether some are unread.
 */
public class ListStateManager {
	private static final ListStateManager instance = new ListStateManager();

	public static ListStateManager getInstance() {
		return instance;
	}

	/**
	 * Takes in the answer of a check for the latest messages (request 60003).
	 */
	public void onMessagesResponse(Response response) {
		if (response.isSuccess()) {
			// The cast relies on the parser having built a MsgBoxResult for this request.
			MsgBoxResult result = (MsgBoxResult) response.getData();
			PreferenceUtil.putString(AppContext.getContext(), "rms_community_datacache_type",
					"rms_community_datacache_name_last_msg_id", result.getLastMsgId());
			// Any count above zero marks the box unread: 3 gives true, 0 gives false.
			setUnread(result.getUnreadCount() > 0);
		}
	}

	public void setUnread(boolean unread) {
		AppConfig.getInstance().getUnreadState().setHasUnreadMessages(unread);
	}
}
