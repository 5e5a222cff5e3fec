/*
 * Drives the friends screen. setupContent finds the views, starts loading and binds listeners, and
 * loadFriendList chains a friend-list fetch into a request fetch whose results return through the
 * page handler as messages 0 to 4. Message 2 either opens EmptyFriendsPage when both lists are
 * empty, or redraws the list and shows the request banner, a plain request entry, or neither.
 * Messages 1 and 3 toast mapped errors. Search filters friendsByKey into a separate map and
 * redraws the list without changing the loaded data. Whether requests count as new depends on
 * comparing the server count with a count recorded through Tools.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.DateUtil;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.analytics.Analytics;
import com.elmetia.api.ForumApi;
import com.elmetia.core.AppConfig;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.AppContext;
import com.elmetia.core.ListItem;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.FriendRequest;
import com.elmetia.entity.UserModel;
import com.elmetia.entity.UserProfile;
import com.elmetia.adapter.AvatarItem;
import com.elmetia.item.FriendsItem;
import com.elmetia.item.FriendsTitle;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.R;
import com.elmetia.response.parse.FriendRequestListResponse;
import com.elmetia.response.parse.UserListResponse;
import com.elmetia.tools.Tools;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Lists the user's friends, a banner of pending friend requests and a local search over the loaded
 * friends. Registers itself with UserManager as soon as it is constructed.
 */
public class FriendsPage extends BasePage implements UserManager.LoginListener {
	/**
	 * Key under which the loaded friend list is kept in friendsByKey.
	 */
	private final String keyFriendList = "friendlist";

	/**
	 * Key for search results, used only in the temporary map that searchFriends builds.
	 */
	private final String keySearch = "search";

	private LinearLayout requestBar;

	private RelativeLayout requestBanner;

	private ListView friendListView;

	private EditText searchInput;

	/** The search box's watcher; bindListeners replaces it, so one watcher listens at a time. */
	private TextWatcher searchWatcher;

	private TextView requestHintView;

	private TextView searchHintView;

	private ImageView clearSearchButton, addFriendButton;

	private LinearLayout requestHintContainer;

	private View addFriendEntry;

	private TextView requestCountView;

	/**
	 * Maps keyFriendList to the loaded friends; it is recreated empty at the start of each load,
	 * so it is null only before the first load.
	 */
	private HashMap<String, ArrayList<UserProfile>> friendsByKey;

	/**
	 * Upper limit on the request avatars that setupRequestGallery shows, fixed at construction.
	 */
	private int galleryMaxCount;

	/**
	 * Latest request list from the server, read by hasFriendRequests; it is null until the first
	 * request response is handled.
	 */
	private ArrayList<FriendRequest> friendRequests;

	private ListItemAdapter requestGalleryAdapter;

	/**
	 * Total request count from the latest response; zero means no response yet or no requests, and
	 * onDisplayed then skips its recheck.
	 */
	private int requestCount;

	public FriendsPage() {
		super(false);
		UserManager.getInstance().addListener(this);
		// The cast requires AppContext to hold an Activity; any other Context throws
		// ClassCastException here.
		int orientation = ((Activity) AppContext.getContext()).getResources().getConfiguration().orientation;
		// portrait shows 4 request avatars, landscape 6
		galleryMaxCount = orientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 6;
	}

	@Override
	protected void onViewCreated(View headView) {
	}

	@Override
	public boolean onLoginStateChanged(boolean loggedIn) {
		return false;
	}

	private void openPendingPage() {
		// The flag is cleared before navigating, so one setting of it opens FriendsListPage once,
		// whichever of onVisibilityChanged or onDisplayed runs first.
		if (AppConfig.pendingAddFriend) {
			AppConfig.pendingAddFriend = false;
			goNextPage(new FriendsListPage());
		}
	}

	@Override
	public void onVisibilityChanged(boolean isShow) {
		if (isShow) {
			onLoginStateChanged(AppConfig.getInstance().getUnreadState().hasUnreadRequests);
			openPendingPage();
		}
	}

	@Override
	protected void onReturnToPage() {
		super.onReturnToPage();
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
		if (BaseInfo.isStoreTriggerShown(2)) {
			params = new Hashtable<String, Object>();
			params.put("analytics", "friends");
		}
		return params;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 friend list loaded, 1 friend list failed, 2 requests loaded, 3 requests
		// failed, 4 hide the loading indicator. Every message is also passed on to the superclass.
		switch (msg.what) {
			case 0:
				// Stores the same users that the network callback already stored, this time on the
				// handler's thread.
				updateFriendList((UserListResponse)msg.obj);
				break;

			case 1: {
				Response response = (Response) msg.obj;
				Activity activity = currentActivity();
				String info = response.getErrorDetail();
				KTLog.e("YpMyFirendsPage", "get friendslist, errorCode = " + response.getErrorCode());
				String errorString = null;
				// Codes 10101, 150301 and 150105 use local strings; any other code takes the text
				// that ErrorMessageHelper derives from the response.
				switch (response.getErrorCode()) {
					case 10101:
						errorString = currentActivity().getString(R.string.error_code_10101);
						break;
					case 150301:
						errorString = currentActivity().getString(R.string.error_code_150301);
						break;
					case 150105:
						// Error detail "0" marks the permanent variant. Any other value is parsed as
						// seconds and multiplied into milliseconds for Date, e.g. "90" gives 90000
						// ms. Non-numeric info throws NumberFormatException.
						if ("0".equals(response.getErrorDetail())) {
							errorString = currentActivity().getString(R.string.error_code_150105_permanent);
						} else {
							errorString = currentActivity().getString(R.string.error_code_150105_until);
							Date localDate = new Date(Long.parseLong(info) * 1000L);
							errorString = String.format(errorString, new Object[]{DateUtil.transferEndTime(activity, localDate)});
						}
						break;
					default:
						errorString = ErrorMessageHelper.getMessage(response);
				}
				// Codes 150104 and 150101 also reset the current user to null, and the chosen
				// message is still toasted afterwards.
				if (response.getErrorCode() == 150104 || response.getErrorCode() == 150101)
					UserManager.getInstance().changeUser(null);

				Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
			}
			break;

			case 2: {
				updateFriendRequests((FriendRequestListResponse) msg.obj);
				break;
			}

			case GET_FRIENDS_REQUEST_FAILED: {
				Response response = (Response) msg.obj;
				Activity activity = currentActivity();
				String info = response.getErrorDetail();
				KTLog.e("YpMyFirendsPage", "get friendslist, errorCode = " + response.getErrorCode());
				String errorString = null;
				// Same mapping as message 1, except that 10101 has no local string here and falls
				// through to ErrorMessageHelper.
				switch (response.getErrorCode()) {
					case 150301:
						errorString = currentActivity().getString(R.string.error_code_150301);
						break;
					case 150105:
						if ("0".equals(response.getErrorDetail())) {
							errorString = currentActivity().getString(R.string.error_code_150105_permanent);
						} else {
							errorString = currentActivity().getString(R.string.error_code_150105_until);
							// As in message 1, the detail is read as seconds, e.g. "3600" becomes
							// a Date 3600000 ms after the epoch.
							Date localDate = new Date(Long.parseLong(info) * 1000L);
							errorString = String.format(errorString, new Object[]{DateUtil.transferEndTime(activity, localDate)});
						}
						break;
					default:
						errorString = ErrorMessageHelper.getMessage(response);
				}
				if (response.getErrorCode() == 150104 || response.getErrorCode() == 150101)
					UserManager.getInstance().changeUser(null);

				Toast.makeText(activity, errorString, Toast.LENGTH_SHORT).show();
				break;
			}
			case 4:
				// Sent by the request callback with a 2 ms delay, ahead of message 2's 10 ms
				// delay, so loading is hidden before the request update runs.
				hideLoading();
				break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onDisplayed() {
		super.onDisplayed();
		onLoginStateChanged(AppConfig.getInstance().getUnreadState().hasUnreadRequests);
		openPendingPage();
		// requestCount stays zero until a request response with a non-zero count arrives, so the
		// recorded-count comparison runs only after requests have been seen.
		if (requestCount != 0) {
			int newCount = Tools.getRecordedMessageCount(currentActivity());
			// If the count recorded through Tools differs, e.g. 3 loaded against 5 recorded, both
			// lists reload and requestCount becomes 5 until the reload's response overwrites it.
			if (requestCount != newCount) {
				reloadFriendList();
				requestCount = newCount;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.friends_page;
	}

	@Override
	protected void setupContent() {
		// Views must be found before bindListeners attaches listeners to them. reloadFriendList
		// starts the network load.
		findViews();
		reloadFriendList();
		bindListeners();
	}

	@Override
	public void close() {
		super.close();
		// If super.close() leaves the page open, the content is found, reloaded and bound again
		// instead.
		if (!isClosed())
			setupContent();
	}

	/**
	 * True only when the map exists and its friend-list entry is non-empty; search results are not
	 * considered.
	 */
	protected boolean hasFriends() {
		if (friendsByKey != null) {
			ArrayList<UserProfile> friendList = friendsByKey.get(keyFriendList);
			return friendList != null && !friendList.isEmpty();
		}
		return false;
	}

	protected boolean hasFriendRequests() {
		return friendRequests != null && !friendRequests.isEmpty();
	}

	public void findViews() {
		friendListView = (ListView) getContainer().findViewById(R.id.friends_list);
		addFriendEntry = getContainer().findViewById(R.id.add_friend_entry);
		requestBar = (LinearLayout) getContainer().findViewById(R.id.request_bar);
		addFriendButton = (ImageView) getContainer().findViewById(R.id.add_friend_button);
		requestBanner = (RelativeLayout) getContainer().findViewById(R.id.request_banner);
		requestCountView = (TextView) getContainer().findViewById(R.id.request_count);
		searchHintView = (TextView) getContainer().findViewById(R.id.search_hint);
		clearSearchButton = (ImageView) getContainer().findViewById(R.id.search_clear);
		searchInput = (EditText) getContainer().findViewById(R.id.search_input);
		// Sets the search hint's text; the next line hides it until the user types.
		setSearchHintVisible(true);
		searchHintView.setVisibility(View.GONE);
		requestHintView = (TextView) getContainer().findViewById(R.id.request_hint);
		requestHintView.setVisibility(View.GONE);
		requestHintContainer = (LinearLayout) getContainer().findViewById(R.id.request_hint_container);
	}

	@Override
	protected void onPreClose() {
		super.onPreClose();
	}

	public void reloadFriendList() {
		loadFriendList();
	}

	public void bindListeners() {
		final Activity activity = currentActivity();
		requestBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records the current request count, so the next updateFriendRequests sees equal
				// counts and shows the plain entry instead of the banner until the server count
				// changes.
				Tools.recordMessageCount(activity, requestCount);
				FriendRequestPage friendRequestPage = new FriendRequestPage();
				goNextPage(friendRequestPage);
			}
		});

		addFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent(currentActivity(), "elmetia_community_friend_click_add", null);
				FriendsListPage addPage = new FriendsListPage();
				goNextPage(addPage);
			}
		});
		addFriendButton.setOnTouchListener(new TouchFeedbackListener());

		
		addFriendEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent(currentActivity(), "elmetia_community_friend_click_add", null);
				FriendsListPage addPage = new FriendsListPage();
				goNextPage(addPage);
			}
		});
		addFriendEntry.setOnTouchListener(new TouchFeedbackListener());
		
		searchHintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden only when some view has focus, because the window token
				// comes from that view.
				if (activity.getCurrentFocus() != null) {
					((InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(activity
								.getCurrentFocus().getWindowToken(), 0);
				}

				String keyword = searchInput.getText().toString();
				// An invalid keyword only shows checkSearchKeyword's toast and leaves the list as
				// it is.
				if (checkSearchKeyword(keyword)) {
					searchFriends(keyword);
				}
			}
		});

		searchHintView.setOnTouchListener(new TouchFeedbackListener());

		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});

		searchInput.removeTextChangedListener(searchWatcher);
		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text hides the clear button and the hint and redraws the full
				// friend list; any text shows both, and tapping the hint runs the search.
				if (searchInput.getText().toString().length() == 0) {
					clearSearchButton.setVisibility(View.INVISIBLE);
					searchHintView.setVisibility(View.GONE);
					resetSearch();
				} else {
					clearSearchButton.setVisibility(View.VISIBLE);
					setSearchHintVisible(true);
				}
			}
		};
		searchInput.addTextChangedListener(searchWatcher);

	}

	private void resetSearch() {
		String resetText = currentActivity().getResources().getString(
				R.string.friends_search_result);
		// onSearchText has an empty body here, so only the list redraw has a visible effect.
		onSearchText(resetText);
		showItems(friendsByKey, false);
	}

	public void onSearchText(String text) {
	}

	private String getAppName(Context ctx) {
		Context appCtx = ctx.getApplicationContext();
		PackageManager pm = appCtx.getPackageManager();
		ApplicationInfo ai = ctx.getApplicationInfo();
		CharSequence cs = pm.getApplicationLabel(ai);
		return (String) cs;
	}

	/**
	 * Builds rows for friendListView as a title followed by one FriendsItem per profile, or no
	 * rows at all. Returns null when the container is gone, and showItems then leaves the list
	 * untouched.
	 */
	private ArrayList<ListItem> buildItems(
			HashMap<String, ArrayList<UserProfile>> friendsByKey, boolean isSearch) {
		ArrayList<ListItem> allFriendsList = new ArrayList<ListItem>();
		System.out.println("=====generateItems, getMyRootView()111 = " + getContainer());
		if (getContainer() != null) {
			
			System.out
					.println("=====generateItems, getMyRootView()222 = " + getContainer().findViewById(
							R.id.friends_empty_hint));
		
			// The empty hint is hidden first and shown again only in the empty-list case below.
			getContainer().findViewById(
					R.id.friends_empty_hint).setVisibility(View.GONE);
			
			// Search mode reads only keySearch; an empty result adds no title and yields an empty
			// list, which clears the list view.
			if (isSearch) {
				if (friendsByKey.get(keySearch) != null) {
					ArrayList<UserProfile> searchList = friendsByKey
							.get(keySearch);
					if (searchList.size() != 0) {
						String name = currentActivity().getResources().getString(R.string.friends_search_result);
						FriendsTitle searchTitleItem = new FriendsTitle(name);
						allFriendsList.add(searchTitleItem);
						for (UserProfile profile : searchList) {
							FriendsItem notifyItem = new FriendsItem(
									FriendsPage.this, profile);
							allFriendsList.add(notifyItem);
						}
					}
				}
			} else {
				if (friendsByKey.get(keyFriendList) == null || friendsByKey.get(keyFriendList).size() == 0) {
					String tempReqCountstr = PreferenceUtil
							.getString(currentActivity(),
									"rms_community_datacache_type",
									"rms_community_datacache_name_friendship_request_count"
											+ UserManager.getInstance()
													.getUser().userId, "0");
					// The cached request count is a per-user string preference that defaults to
					// "0"; a non-numeric stored value throws NumberFormatException.
					int tempReqCount = Integer.parseInt(tempReqCountstr);

					// The empty hint appears only with no friends, a cached request count of zero
					// or below, and no unread requests.
					if (tempReqCount <= 0 && !AppConfig.getInstance().getUnreadState().hasUnreadRequests)
						getContainer().findViewById(
							R.id.friends_empty_hint).setVisibility(View.VISIBLE);

				} else {
					ArrayList<UserProfile> notifyList = friendsByKey
							.get(keyFriendList);
					if (notifyList != null && notifyList.size() != 0) {
						// The title is built by formatting the application's label into
						// friends_in_app_title.
						String name = String
								.format(currentActivity().getResources()
										.getString(R.string.friends_in_app_title), getAppName(BasePage.currentActivity()));
						FriendsTitle friendsTitle = new FriendsTitle(name);
						allFriendsList.add(friendsTitle);
						for (UserProfile profile : notifyList) {
							FriendsItem notifyItem = new FriendsItem(FriendsPage.this, profile);
							allFriendsList.add(notifyItem);
						}
					}
				}
			}
		} else {
			System.out.println("=====generateItems, getMyRootView()333 = " + isClosed());
			allFriendsList = null;
		}
		return allFriendsList;
	}

	private void updateFriendRequests(FriendRequestListResponse requests) {
		KTLog.v("YpMyFirendsPage", "updateView4FriendRequests");
		// Stored before hasNoFriendData runs, so the empty check sees this response's list.
		friendRequests = requests.getList();
		boolean noData = hasNoFriendData();
		// With no friends and no requests, the page hands over to EmptyFriendsPage and changes
		// none of its own views.
		if (noData) {
			goNextPage(new EmptyFriendsPage());
		} else {
			showItems(friendsByKey, false);
			int friendRequestsSize = requests.getCount();
			requestCount = friendRequestsSize;
			if (friendRequestsSize > 0) {
				final Activity activity = currentActivity();
				int recordReqCount = Tools.getRecordedMessageCount(activity);
				if (friendRequestsSize != recordReqCount) {
					// addCount is the number of requests added since the recorded count, e.g. 8
					// against 5 gives 3 avatars. A negative value, e.g. 8 against 10, falls back
					// to the full count 8, which the loop caps at 6.
					int addCount = friendRequestsSize - recordReqCount;
					if (addCount < 0) {
						addCount = requests.getCount();
					}
					requestCountView.setText("" + requests.getCount());
					requestBanner.setVisibility(View.VISIBLE);
					ArrayList<FriendRequest> allFriendRequests = requests.getList();
					ArrayList<UserModel> lastestFriendRequests = new ArrayList<UserModel>();
					int tmp = 0;
					for (final FriendRequest fq : allFriendRequests) {
						UserModel userModel = new UserModel();
						userModel.headUrl = fq.getUser().getHeadUrl();
						lastestFriendRequests.add(userModel);
						// Stops after min(addCount, 6) avatars, or earlier when the list runs out;
						// addCount is never 0 here because the counts differ.
						if (++tmp >= Math.min(addCount, 6))
							break;
					}
					setupRequestGallery(lastestFriendRequests);
				} else {
					requestBanner.setVisibility(View.GONE);
					// When no requests are new, the banner gives way to a plain entry that opens
					// the request page without recording a count.
					View v = getContainer().findViewById(R.id.friend_requests_entry);
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendRequestPage friendRequestPage = new FriendRequestPage();
							goNextPage(friendRequestPage);
						}

					});
					v.setOnTouchListener(new TouchFeedbackListener());
				}
			} else {
				requestBanner.setVisibility(View.GONE);
				// With no requests, both the banner and the plain entry are hidden.
				getContainer().findViewById(R.id.friend_requests_entry).setVisibility(View.GONE);
			}
			// noData is false in this branch, so the request hint is hidden here; the hint
			// container shows only when friends exist.
			requestHintView.setVisibility(noData ? View.VISIBLE : View.GONE);
			requestHintContainer
					.setVisibility(hasFriends() ? View.VISIBLE
							: View.GONE);
		}
	}

	private void setupRequestGallery(ArrayList<UserModel> list) {
		Activity appContext = currentActivity();
		ArrayList<ListItem> items = new ArrayList<ListItem>();
		int listSize = (list == null) ? 0 : list.size();
		// Walks the list from its end. With 3 models and galleryMaxCount 4, i = 1 to 3 picks
		// indexes 2, 1 and 0, and i = 4 gives -1 and is skipped, so the list's last entries appear
		// in reverse order.
		for (int i = 1; i <= galleryMaxCount; ++i)
			if (listSize - i >= 0) {
				UserModel userModel = list.get(listSize - i);
				items.add(new AvatarItem(userModel));
			}
		HorizontalListView gallery = (HorizontalListView) getContainer().findViewById(
				R.id.friend_requests_gallery);
		// A new adapter is created on each call and replaces the gallery's previous one.
		requestGalleryAdapter = new ListItemAdapter(appContext, gallery, items);
		gallery.bindAdapter(requestGalleryAdapter);
		gallery.setSelection(0);
		requestGalleryAdapter.notifyDataSetChanged();
		requestGalleryAdapter.refresh();
		KTLog.d("YpMyFirendsPage", "setFriendRequestGallery size=" + list.size());
	}
	
	private void updateFriendList(UserListResponse friendList) {
		KTLog.v("YpMyFirendsPage", "updateView4FriendList");
		// Overwrites the friend-list entry and writes the server's total to the user's friends
		// record as a string.
		friendsByKey.put(keyFriendList, friendList.getUsers());
		UserManager.getInstance().getUser().friends.setCount("" + friendList.getCount());
	}

	private boolean hasNoFriendData() {
		return !hasFriends() && !hasFriendRequests();
	}

	private void searchFriends(String keyword) {
		String searchTitle = currentActivity().getResources().getString(
				R.string.friends_searching);
		onSearchText(searchTitle);
		HashMap<String, ArrayList<UserProfile>> resultProfiles = new HashMap<String, ArrayList<UserProfile>>();
		ArrayList<UserProfile> searchList = new ArrayList<UserProfile>();
		if (friendsByKey.get(keyFriendList) != null) {
			// Matching is a case-sensitive substring test on the nickname, e.g. "an" matches
			// "Dana" but not "Andy".
			for (UserProfile profile : friendsByKey.get(keyFriendList)) {
				if (profile.getNickName().indexOf(keyword) != -1) {
					searchList.add(profile);
				}
			}
		}
		// An empty result shows a toast but still redraws, leaving an empty list on screen.
		if (searchList.size() == 0) {
			Toast.makeText(currentActivity(),
					currentActivity().getResources().getString(R.string.friends_search_no_result),
							Toast.LENGTH_SHORT)
					.show();
		}
		// Results go into a separate map, so friendsByKey keeps the full list for resetSearch.
		resultProfiles.put(keySearch, searchList);

		showItems(resultProfiles, true);
	}

	private void showItems(
			HashMap<String, ArrayList<UserProfile>> friendsList, boolean isSearch) {
		ArrayList<ListItem> items = buildItems(friendsList, isSearch);
		if (items != null) {
			// A new adapter per call replaces the previous rows entirely.
			ListItemAdapter adapter = new ListItemAdapter(currentActivity(), friendListView, items);
			friendListView.setAdapter(adapter);
		}
	}

	/**
	 * Accepts keywords of 1 to MAX_SEARCH_LENGTH characters inclusive and toasts the reason
	 * otherwise.
	 */
	private boolean checkSearchKeyword(String keyword) {
		Activity activity = currentActivity();
		boolean result = false;
		// An empty string fails the first check; a 101-character keyword fails the second, with 1
		// and 100 formatted into the message.
		if (keyword == null || keyword.length() < 1) {
			showToast(activity.getString(R.string.keyword_empty));
		} else if (keyword.length() > MAX_SEARCH_LENGTH) {
			String errorInfo = activity.getString(R.string.keyword_length_invalid);
			showToast(String.format(errorInfo, 1, MAX_SEARCH_LENGTH));
		} else {
			result = true;
		}
		return result;
	}

	private void showToast(String content) {
		if (content != null) {
			Toast.makeText(currentActivity(), content, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setSearchHintVisible(boolean isSearching) {
		Activity activity = currentActivity();
		// Does nothing before findViews has assigned the hint view.
		if (searchHintView != null) {
			if (isSearching) {
				String txt = activity.getString(R.string.friends_search);
				searchHintView.setText(txt);
				searchHintView.setVisibility(View.VISIBLE);
			} else {
				String txt = activity.getString(R.string.friends_search_idle);
				searchHintView.setText(txt);
				searchHintView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces friendsByKey before the request, so earlier data is discarded even if the load
	 * fails. The flow is the friend list, then a request fetch for offset 0 with 20 items, while the
	 * friend-list result is stored and posted.
	 */
	protected void loadFriendList() {
		showLoading();
		friendsByKey = new HashMap<String, ArrayList<UserProfile>>();
		ForumApi.getInstance().fetchFriends(String.valueOf(BaseInfo.gameId), UserManager.getInstance().getUserToken(), AppConfig.appKey, "android", 0, new ResponseCallback() {

			@Override
			public void onResponse(Response response) {
				// A friend-list response that arrives after the page closes is dropped, and no
				// request fetch starts.
				if (!isClosed()) {
					ForumApi.getInstance().fetchFriendRequests("" + BaseInfo.gameId, UserManager.getInstance().getUserToken(), String.valueOf(0),
							String.valueOf(20), String.valueOf(0), new ResponseCallback() {
						@Override
						public void onResponse(Response response) {
							Handler handler = getHandler();
							// The loading message is sent even after closing; only the result
							// messages are guarded by isClosed.
							handler.sendEmptyMessageDelayed(4, 2);
							KTLog.v("YpMyFirendsPage", "get friendrequest complete");
							if (!isClosed()) {
								if (response.isSuccess()) {
									KTLog.v("YpMyFirendsPage", "get friendrequest success");
									handler.sendMessageDelayed(handler.obtainMessage(2, (FriendRequestListResponse)response.getData()), 10);
								} else {
									handler.sendMessage(handler.obtainMessage(GET_FRIENDS_REQUEST_FAILED, response));
								}
							}
						}
					});
					// The friend-list result is handled only after the request fetch has been
					// started.
					Handler handler = getHandler();
					if (response.isSuccess()) {
						UserListResponse friendList = (UserListResponse) response.getData();
						updateFriendList(friendList);
						handler.sendMessage(handler.obtainMessage(0, friendList));
					} else {
						handler.sendMessage(handler.obtainMessage(1, response));
					}
				}
			}
		});
	}

	/**
	 * Handler code for a failed request fetch; codes 0, 1, 2 and 4 appear as literals.
	 */
	private static final int GET_FRIENDS_REQUEST_FAILED = 3;

	/**
	 * Maximum search keyword length in characters, inclusive.
	 */
	private static final int MAX_SEARCH_LENGTH = 100;
}
