/*
 * Holds the relative paths of the server API endpoints as string constants. buildUrl joins a path
 * to the base URL that BaseUrlProvider returns at call time. Every constant is written as baseUrl
 * plus a literal path. Because baseUrl is neither final nor a compile-time constant, these
 * initializers run in order during class initialization, when baseUrl is still "". Each constant
 * therefore holds just its literal path, and assigning baseUrl later changes none of them.
 */
package com.elmetia.api;

import com.elmetia.core.BaseUrlProvider;

public class ApiUrls {
	/**
	 * Public and mutable, but within this class it is read only by the field initializers below,
	 * all of which run while it is "". buildUrl does not use it.
	 */
	public static String baseUrl = "";
	/**
	 * Because baseUrl is "" at initialization, this evaluates to exactly "game/general/baseinfo".
	 */
	public static final String baseInfo = baseUrl + ("game/general/baseinfo");
	
	/**
	 * Game-scoped endpoints sit under "game/", while the reply endpoints below sit under
	 * "topic/reply/" or "image/reply/" with no "game/" prefix.
	 */
	public static final String statisticsUsers = baseUrl + ("game/statistics/users");
	public static final String topicList = baseUrl + ("game/topic/list");
	public static final String topicCreate = baseUrl + ("game/topic/create");
	public static final String topicDelete = baseUrl + ("game/topic/delete");
	public static final String imageDelete = baseUrl + ("game/image/delete");
	public static final String topicSearch = baseUrl + ("game/topic/search");
	public static final String searchList = baseUrl + ("game/search/list");
	/**
	 * The reply list, create, delete and like paths share the "topic/reply/" root, distinct from
	 * "game/topic/like" for liking the topic itself.
	 */
	public static final String topicReplyList = baseUrl + ("topic/reply/list");
	public static final String topicReplyCreate = baseUrl + ("topic/reply/create");
	public static final String topicReplyDelete = baseUrl + ("topic/reply/delete");
	public static final String topicReplyLike = baseUrl + ("topic/reply/like");
	public static final String imageReplyLike = baseUrl + ("image/reply/like");
	public static final String topicLike = baseUrl + ("game/topic/like");
	public static final String mainpageContent = baseUrl + ("game/mainpage/content_v_1_3_4");
	public static final String storeContent = baseUrl + ("game/store/content");
	
	public static final String imageList = baseUrl + ("game/image/list");
	public static final String imageCreate = baseUrl + ("game/image/create");
	public static final String imageLike = baseUrl + ("game/image/like");
	public static final String imageReplyListing = baseUrl + ("image/reply/list");
	public static final String imageReplyCreate = baseUrl + ("image/reply/create");
	public static final String imageReplyDelete = baseUrl + ("image/reply/delete");
	/**
	 * gameUserList and gameUserListAgain below hold the same string, "game/user/list", so either
	 * constant yields the same URL.
	 */
	public static final String gameUserList = baseUrl + ("game/user/list");

	/**
	 * Account operations share the "user/account/" prefix. Login and registration come in
	 * nickname, SNS, channel and device variants further down.
	 */
	public static final String accountList = baseUrl + ("user/account/list");
	public static final String accountRegisterByNickname = baseUrl + ("user/account/register_by_nickname");
	public static final String accountLoginByNickname = baseUrl + ("user/account/login_by_nickname");
	public static final String accountUpdate = baseUrl + ("user/account/update");
	public static final String accountResetPassword = baseUrl + ("user/account/resetpwd");
	public static final String accountBindEmail = baseUrl + ("user/account/bind_email");
	public static final String accountModifyProfile = baseUrl + ("user/account/modifyprofile");
	public static final String accountUnbindSns = baseUrl + ("user/account/unbind_sns");
	public static final String accountBindSns = baseUrl + ("user/account/bind_sns");
	public static final String accountForgetPassword = baseUrl + ("user/account/forgetpwd");
	public static final String gameUserListAgain = baseUrl + ("game/user/list");
	public static final String gamePopularUserList = baseUrl + ("game/user/popularlist");
	public static final String accountProfile = baseUrl + ("user/account/profile");

	/**
	 * Per-user listings use the "user/" prefix without "account/".
	 */
	public static final String userTopicFollowList = baseUrl + ("user/topicfollow/list");
	public static final String userTopicReplyList = baseUrl + ("user/topic/replylist");
	public static final String userImageList = baseUrl + ("user/image/list");
	public static final String userLikerList = baseUrl + ("user/liker/list");
	public static final String userGameList = baseUrl + ("user/game/list");
	public static final String accountLoginBySns = baseUrl + ("user/account/login_by_sns");

	public static final String messageReportCreate = baseUrl + ("message/report/create");
	public static final String queryStateMessages = baseUrl + ("query/state/messages");
	public static final String accountRegisterBySns = baseUrl + ("user/account/register_by_sns");
	public static final String accountPrivacyPolicy = baseUrl + ("user/account/privacypolicy");
	public static final String accountTerms = baseUrl + ("user/account/terms");
	public static final String startupUpload = baseUrl + ("game/startup/upload");
	
	/**
	 * Still defined, but the annotation makes the compiler warn wherever it is referenced.
	 */
	@Deprecated
	public static final String pushTokenUpload = baseUrl + ("game/push_token/upload");
	
	/**
	 * Message-box endpoints; rewardsRequest sits among them under the same "game/" root.
	 */
	public static final String msgboxLatest = baseUrl + ("game/msgbox/latest");
	public static final String msgboxList = baseUrl + ("game/msgbox/list");
	public static final String rewardsRequest = baseUrl + ("game/rewards/request");
	public static final String msgboxRead = baseUrl + ("game/msgbox/read");
	public static final String msgboxDelete = baseUrl + ("game/msgbox/delete");
	public static final String msgboxEmpty = baseUrl + ("game/msgbox/empty");

	/**
	 * Leaderboard paths have their own top-level "leaderboard/" root.
	 */
	public static final String leaderboardFriendsList = baseUrl + ("leaderboard/friends/list");
	public static final String leaderboardUsersList = baseUrl + ("leaderboard/users/list");
	public static final String leaderboardScoreSubmit = baseUrl + ("leaderboard/score/submit");

	/**
	 * Friend, friendship and SNS-friend operations all live under "friendlist/", including
	 * activities and invitations further down.
	 */
	public static final String friendlistUserSearch = baseUrl + ("friendlist/user/search");
	public static final String friendlistUserSpecify = baseUrl + ("friendlist/user/specify");
	public static final String friendlistUserRecommend = baseUrl + ("friendlist/user/recommend");
	public static final String friendshipsRequest = baseUrl + ("friendlist/friendships/request");
	public static final String friendshipsAccept = baseUrl + ("friendlist/friendships/accept");
	public static final String friendshipsDeny = baseUrl + ("friendlist/friendships/deny");
	public static final String friendshipsDenyAll = baseUrl + ("friendlist/friendships/denyall");
	public static final String friendshipRequestsList = baseUrl + ("friendlist/friendship_requests/list");
	public static final String friendshipsShow = baseUrl + ("friendlist/friendships/show");
	public static final String friendsAddList = baseUrl + ("friendlist/friends/add_list");
	public static final String friendshipsRemove = baseUrl + ("friendlist/friendships/remove");
	public static final String snsFriendsListBy = baseUrl + ("friendlist/sns_friends/list_by");
	public static final String friendsListBy = baseUrl + ("friendlist/friends/list_by");
	public static final String friendsInviteToPlay = baseUrl + ("friendlist/friends/invite_to_play");
	public static final String friendshipRequestsCheck = baseUrl + ("friendlist/friendship_requests/check");
	
	/**
	 * Combined login-or-register endpoints, one per identity source. They are separate from the
	 * login-only accountLoginBySns and accountLoginByDevice paths.
	 */
	public static final String accountLoginRegisterBySns = baseUrl + ("user/account/login_register_by_sns");
	public static final String accountLoginRegisterByChannel = baseUrl + ("user/account/login_register_by_channel");
	public static final String accountLoginRegisterByDevice = baseUrl + ("user/account/login_register_by_device");
	
	public static final String gameShareShared = baseUrl + ("game/share/shared");

	public static final String msgboxUpdate = baseUrl + ("game/msgbox/update");
	public static final String feedback = baseUrl + ("game/feedback/create");
	public static final String friendActivitiesList = baseUrl + ("friendlist/activities/list");
	public static final String promotionSetting = baseUrl + ("game/promotion/setting");
	public static final String promotionList = baseUrl + ("game/promotion/list");
	public static final String accountLoginByDevice = baseUrl + ("user/account/login_by_device");
	public static final String gameUserInfo = baseUrl + ("game/user/info");
	public static final String appUpdate = baseUrl + ("game/app/update");


	// prefixes a path with the current server base URL
	public static String buildUrl(String path) {
		// The base is read on every call, so a change in BaseUrlProvider affects the next URL
		// built. No separator is inserted: buildUrl(topicList) is the base string immediately
		// followed by "game/topic/list".
		return BaseUrlProvider.getBaseUrl() + path;
	}

}
