/*
 * Shows the screen used when the user has neither friends nor requests, with two controls that
 * both log the same analytics event and open FriendsListPage. When its view is created it fetches
 * the friend count again. If that count is zero or below, or the fetch fails, it also fetches the
 * first 20 pending requests, and it writes both counts into the current user's friends record.
 * Listeners are bound through setupContent, which runs again on return to the page unless the page
 * has been closed.
 */
package com.elmetia.page;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.analytics.Analytics;
import com.elmetia.core.AppConfig;
import com.elmetia.entity.BaseInfo;
import com.elmetia.manager.UserManager;
import com.elmetia.res.R;
import com.elmetia.response.parse.FriendRequestListResponse;
import com.elmetia.response.parse.UserListResponse;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.Hashtable;

public class EmptyFriendsPage extends BasePage {
	private TextView titleView;

	private ImageView addButton;

	/**
	 * Holds the friend count from the first response and is then overwritten by the request count
	 * once the second fetch succeeds, so which count it holds depends on which callback ran last.
	 */
	private int friendRequestCount = 0;

	public EmptyFriendsPage() {
		super(false);
	}

	@Override
	protected void onViewCreated(View headView) {
		fetchFriendCounts();
	}

	@Override
	public void onVisibilityChanged(boolean isShow) {
	}

	@Override
	protected void onReturnToPage() {
		super.onReturnToPage();
		// Skipped once the page is closed, so a closed page does not look up or bind its views
		// again.
		if (!isClosed())
			setupContent();
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected Hashtable<String, Object> getExtraParams() {
		Hashtable<String, Object> params = null;
		// Extra parameters exist only when BaseInfo reports trigger 2 as shown; otherwise the
		// result is null.
		if (BaseInfo.isStoreTriggerShown(2)) {
			params = new Hashtable<String, Object>();
			params.put("analytics", "friends");
		}
		return params;
	}

	@Override
	public void onDisplayed() {
		super.onDisplayed();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friends_empty_page;
	}

	@Override
	protected void setupContent() {
		// Views must be found first; bindListeners dereferences titleView and addButton and
		// would throw NullPointerException otherwise.
		findViews();
		bindListeners();
	}

	public void findViews() {
		titleView = (TextView) getContainer().findViewById(R.id.empty_add_text);
		addButton = (ImageView) getContainer().findViewById(R.id.empty_add_button);
	}

	public void bindListeners() {
		// The title text and the add button lead to the same new FriendsListPage with the same
		// event, so a change to one handler should be mirrored in the other.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent(currentActivity(), "elmetia_community_friend_click_add", null);
				FriendsListPage addPage = new FriendsListPage();
				goNextPage(addPage);
			}
		});
		titleView.setOnTouchListener(new TouchFeedbackListener());

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent(currentActivity(), "elmetia_community_friend_click_add", null);
				FriendsListPage addPage = new FriendsListPage();
				goNextPage(addPage);
			}
		});
		addButton.setOnTouchListener(new TouchFeedbackListener());
	}

	@Override
	protected void onPreClose() {
		super.onPreClose();
	}

	private void fetchFriendCounts() {
		// Captured before the calls so the nested request callback can post to the UI thread
		// through the activity that started the fetch.
		final Activity activity = currentActivity();
		com.elmetia.api.ForumApi.getInstance().fetchFriends(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), AppConfig.appKey, "android", 0,
				new com.elmetia.net.ResponseCallback() {
			@Override
			public void onResponse(com.elmetia.net.Response response) {
				if (response.isSuccess()) {
					UserListResponse friendList = (UserListResponse) response.getData();
					friendRequestCount = friendList.getCount();
					// Counts are stored on the user as strings, e.g. 0 becomes "0".
					UserManager.getInstance().getUser().friends.setCount("" + friendRequestCount);
					// The request list is queried only when the friend count is zero or below;
					// with one or more friends the user's request count is left as it was.
					if (friendRequestCount <= 0) {
						// The three numeric arguments go as the strings "0", "20" and "0".
						com.elmetia.api.ForumApi.getInstance().fetchFriendRequests("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(), String.valueOf(0),
								String.valueOf(20), String.valueOf(0), new com.elmetia.net.ResponseCallback() {
									@Override
									public void onResponse(com.elmetia.net.Response response) {
										// The update is posted through runOnUiThread, so
										// friendRequestCount and the user's request count change
										// on the UI thread.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (response.isSuccess()) {
													FriendRequestListResponse requests = (FriendRequestListResponse) response.getData();
													friendRequestCount = requests.getCount();
													UserManager.getInstance().getUser().friends.setRequestCount("" + friendRequestCount);
												}
											}
										});
									}
								});
					}
				} else {
					// A failed friend fetch falls back to the same request query as the
					// zero-friend case and leaves the stored friend count untouched.
					com.elmetia.api.ForumApi.getInstance().fetchFriendRequests("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(), String.valueOf(0),
							String.valueOf(20), String.valueOf(0), new com.elmetia.net.ResponseCallback() {
								@Override
								public void onResponse(com.elmetia.net.Response response) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (response.isSuccess()) {
												FriendRequestListResponse requests = (FriendRequestListResponse) response.getData();
												friendRequestCount = requests.getCount();
												UserManager.getInstance().getUser().friends.setRequestCount("" + friendRequestCount);
											}
										}
									});
								}
							});
				}
			}
		});
	}
	
}
