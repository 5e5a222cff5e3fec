/*
 * Builds and sends the SDK's server requests for accounts, forum topics and replies, friends, the
 * message box, leaderboards, store content and app updates, all through one shared ForumApi
 * instance. Most public methods start from buildBaseParams, which fills in device, app and SDK
 * fields, then add their own fields, replacing any base key they repeat. Write calls and a few
 * reads then add a signature from buildSignature, which has to come after every other signed field
 * is in the map. The map is set as GET or POST parameters on an ApiRequest. That request is sent
 * with a numeric request code, a new ResponseParser and the caller's callback, and is then passed
 * to appendExtras. User tokens go through orDefaultToken, so a missing token falls back to the one
 * cached in UserManager.
 */
package com.elmetia.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lanvotec.util.HashUtils;
import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.RegionHelper;
import com.elmetia.core.SdkVersion;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.http.ApiRequest;
import com.elmetia.manager.UserManager;
import com.elmetia.net.ListenerRegistry;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.net.SessionListener;
import com.elmetia.response.parse.ResponseParser;
import com.elmetia.tools.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * A lazily created singleton. As a SessionListener it drops that instance on logout, so the next
 * getInstance builds a fresh one. appendExtras relies on the inherited fillParams from
 * GameRequestParams.
 */
public class ForumApi extends GameRequestParams implements SessionListener {
    /**
     * Null until the first getInstance, and null again after onUserLogout.
     */
    private static ForumApi instance = null;
    private ForumApi() {
    	// Registering in the constructor means each new instance, including one made after a
    	// logout, is added to the registry under the same class-name key. This registration is how
    	// onUserLogout gets called.
    	ListenerRegistry.getInstance().register(ForumApi.class.getName(), this);
    }

    /**
     * Returns the cached instance. When the field is null (first use, or after onUserLogout), it
     * constructs a new one, which also registers it.
     */
    public static ForumApi getInstance() {
        if (instance == null) {
            instance = new ForumApi();
        }

        return instance;
    }
    
    // Falls back to the cached user token when none is given.
    private static final String orDefaultToken(String token) {
    	// TextUtils.isEmpty covers both null and "". The literal text "null" in any letter case,
    	// such as "NULL", also counts as missing. So "abc" comes back unchanged, while null, ""
    	// and "Null" all become UserManager's cached token.
    	if (TextUtils.isEmpty(token) || "null".equalsIgnoreCase(token)) {
    		token = UserManager.getInstance().getUserToken();
    	}
    	return token;
    }
    
    // Hashes the secret followed by the key-sorted parameters, leaving out s_s and the binary upload fields.
    private static final String buildSignature(LinkedHashMap<String, Object> params) {
    	
    	// The result is the hash of the secret followed by sorted key%3Dvalue pairs joined by %26,
    	// which are the percent-encoded forms of '=' and '&'. Example: {game_id=7, app_key=k,
    	// s_s=x} gives secret + "app_key%3Dk%26game_id%3D7" before hashing.
    	StringBuilder sBuild = new StringBuilder();
    	String secret = AppContext.getSignatureSecret();
    	sBuild.append(secret);
    	
    	Set<String> keySet;// this keyset should be sorted
    	
    	// Copying the keys into a TreeSet sorts them in natural String order. It also lets the
    	// removals below leave the caller's map untouched, so s_s, images and headdata are still
    	// sent, just not signed. Sorting is by character code, so "user_id" comes before
    	// "user_token", and any uppercase key would come before lowercase ones.
    	keySet = new TreeSet<String>(params.keySet());
        // buildBaseParams adds s_s when a server secret is known. It travels with the request but
        // is never part of the signed text.
        if (keySet.contains("s_s")) {
            keySet.remove("s_s");
        }
        
        boolean isfirst = true;
        String preStr = "";
        // Binary upload fields are dropped by key name: images0, images1, … and headdata.
        for (int i = 0; params.containsKey("images" + i); i++) {
            keySet.remove("images" + i);
        }
        keySet.remove("headdata");
    	// Values are joined by string concatenation. An Integer 7 and the String "7" therefore
    	// sign the same, and a null value signs as the text "null".
    	for (Iterator <String> it = keySet.iterator(); it.hasNext();) {
    		String key = it.next();
    		// isfirst keeps the separator off the first pair. If every key is removed, preStr
    		// stays empty and only the secret is hashed.
    		preStr += (isfirst ? "" : "%26") + key
    				+ "%3D" + params.get(key);

    		isfirst = false;

    	}
    	
    	sBuild.append(preStr);
    	return HashUtils.hash(sBuild.toString());
    	
    }
    
    /**
     * Each call returns a fresh map, so methods never share parameters. LinkedHashMap keeps
     * insertion order, and a later put on an existing key replaces the value but keeps the key's
     * first position. Overrides such as game_id, device_id or channel_id therefore stay in the
     * slot the base gave them.
     */
    private static final LinkedHashMap<String, Object> buildBaseParams() {
    	Context context = AppContext.getContext();
    	LinkedHashMap<String, Object> args = new LinkedHashMap<String, Object>();
        args.put("app_key", AppContext.getAppKey());
        // game_id is left out while BaseInfo.gameId is 0. Most methods put their own game_id
        // afterwards in any case.
        if (BaseInfo.gameId != 0) {
        	args.put("game_id", BaseInfo.gameId + "");
        }
        // s_s is added only when a server secret is set, and buildSignature always strips it from
        // the signed text.
        if (!TextUtils.isEmpty(BaseInfo.serverSecret)) {
        	args.put("s_s", BaseInfo.serverSecret);
        }
        args.put("channel_id", AppConfig.channelId);
        args.put("os", "android");
        args.put("platform", "android");
        args.put("os_version", Build.VERSION.RELEASE);
        args.put("app_name", SysUtils.getAppName(context));
        args.put("app_version", SysUtils.getVersionName(context));
        args.put("package_name", SysUtils.getPackageName(context));
        // This generated id is the default. Methods that take a deviceId argument replace it under
        // the same key.
        args.put("device_id", SysUtils.generateDeviceId(AppContext.getContext()));
        args.put("sdk_versioncode", SdkVersion.getVersionCode() + "");
        args.put("sdk_version",SdkVersion.getVersionName());
        args.put("language", SysUtils.iOSStyleLanguage());
        // Locale.getCountry can return an empty string, so country may be sent empty.
        args.put("country", Locale.getDefault().getCountry());
		return args;
    	
    }

    /**
     * Sends the edited profile as a multipart POST so headData can travel as binary.
     * buildSignature skips the headdata key by name, so the image bytes never enter the signed
     * text.
     */
    public final void updateUserProfile(String gameId, UserModel user, String password, byte[] headData, ResponseCallback callback) {
	    LinkedHashMap<String, Object> params = buildBaseParams();
	    Tools.put(params, "city", user.city);
	    Tools.put(params, "email", user.email);
	    Tools.put(params, "gender", user.gender);
	    // With orDefaultToken, a UserModel that carries no token, or the text "null", still acts
	    // for the signed-in user.
	    Tools.put(params, "user_token", orDefaultToken(user.userToken));
	    Tools.put(params, "nickname", user.nickname);
	    Tools.put(params, "email", user.email);
	    
	    // A null or empty password sends no password field at all. A given password is sent only
	    // as its hash, and the hash is what gets signed.
	    if (!TextUtils.isEmpty(password)) {
	    	params.put("password", HashUtils.hash(password));
	    }
	    
	    // The gameId argument replaces any game_id from the base params while keeping its position
	    // in the map.
	    Tools.put(params, "game_id", gameId);
	    Tools.put(params, "headdata", headData);
	    
	    // The signature is taken after every field is in place, so it covers the final values of
	    // all fields except s_s and headdata.
	    params.put("signature", buildSignature(params));
	    ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountModifyProfile));
	    request.setMultipart(true);
	    request.setPostParams(params);
	    request.send(80308, new ResponseParser(), callback);
	    
	    // Each sending method here ends by passing its request to appendExtras.
	    appendExtras(request);
	}
    
    /**
     * An unsigned GET, with game_id taken as the caller's string.
     */
    public final void fetchPrivacyPolicy(String gameId, ResponseCallback callback) {
    	LinkedHashMap<String, Object> params = buildBaseParams();
    	params.put("game_id", gameId);
    	
    	ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountPrivacyPolicy));
    	request.setGetParams(params);
    	request.send(90114, new ResponseParser(), callback);
    	this.appendExtras(request);
    }
    
    /**
     * user_token is added only when accessToken is non-null. "" or "null" still pass this check
     * and are replaced by the cached token, while null sends no token at all.
     */
    public void updateMessageStatus(String openUdid, String deviceId, String msgId, String gameId, String accessToken, ResponseCallback callback) {
    	LinkedHashMap<String, Object> params = buildBaseParams();
    	params.put("device_id", deviceId);
    	params.put("open_udid", openUdid);
    	params.put("msg_id", msgId);
    	params.put("game_id", gameId);
    	if (accessToken != null) {
    		params.put("user_token", orDefaultToken(accessToken));
    	}
    	
    	params.put("signature", buildSignature(params));
    	
    	ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.msgboxUpdate));
    	request.setPostParams(params);
    	request.send(600010, new ResponseParser(), callback);
    	this.appendExtras(request);
    }

    /**
     * A multipart POST. Each image becomes its own field, images0 through images(n-1), which
     * buildSignature leaves out because of that naming. A null list sends text only.
     */
    public final void postReply(int gameId, String content, ArrayList<byte[]> images, long topicId, String userToken, ResponseCallback callback) {
    	LinkedHashMap<String, Object> params = buildBaseParams();
    	// game_id is put as an Integer and topic_id as a Long. Because the signature uses their
    	// text forms, they sign the same as strings would.
    	params.put("game_id", gameId);
    	params.put("content", content);
    	params.put("topic_id", topicId);
    	params.put("user_token", orDefaultToken(userToken));
        if (images != null) {
            int nImages = images.size();
            for(int i = 0; i < nImages;++i) {
                byte[] image = images.get(i);
                params.put("images"+i, image);
            }
        }
    	
    	params.put("signature", buildSignature(params));
    	ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicReplyCreate));
    	request.setMultipart(true);
    	request.setPostParams(params);
    	request.send(80112, new ResponseParser(), callback);
    	this.appendExtras(request);
    }
	    
	/**
	 * The single hook that gives every request the inherited fillParams handling, using the
	 * application context from AppContext.
	 */
	protected void appendExtras(ApiRequest request) {
		super.fillParams(AppContext.getContext(), request);
	}
	
	/**
	 * A signed POST. reply_id, topic_id and action are ints or longs and are signed as their
	 * decimal text.
	 */
	public final void sendReplyAction(int gameId, int replyId, long topicId, int action, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId);
		params.put("reply_id", replyId);
		params.put("topic_id", topicId);
		params.put("action", action);
		params.put("user_token", orDefaultToken(userToken));
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicReplyLike));
		request.setPostParams(params);
		request.send(80114, new ResponseParser(), callback);
		
		this.appendExtras(request);
	}
	
	/**
	 * joingame carries the int state as decimal text, and channel_id and platform replace the base
	 * values. Sent as an unsigned GET.
	 */
	public void fetchFriends(String gameId, String userToken, String channelId, String snsUserId, int state, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId);
		params.put("user_token", orDefaultToken(userToken));
		params.put("channel_id", channelId);
		params.put("platform", "android");
		params.put("joingame", state + "");
	    
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendsListBy));
		request.setGetParams(params);
		request.send(50002, new ResponseParser(), callback);
		this.appendExtras(request);

	}

    
	/**
	 * No user token is sent here; the account is identified by snstype plus sns_user_id, both of
	 * which are signed.
	 */
	public final void loginOrRegisterWithSns(String platform, String snsUserId, String gameId, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("snstype", platform);
		params.put("sns_user_id", snsUserId);
		params.put("game_id", gameId);
		params.put("signature", buildSignature(params));

		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountLoginRegisterBySns));
		request.setPostParams(params);
		request.send(80303, new ResponseParser(), callback);
		this.appendExtras(request);
	}

	/**
	 * Only HashUtils.hash(password) leaves the device, and it is the hashed value that goes into
	 * the signature.
	 */
	public final void registerAccount(String gameId, String username, String password, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("password", HashUtils.hash(password));
		params.put("username", username);
		params.put("game_id", gameId);
		params.put("signature", buildSignature(params));
		
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountRegisterByNickname));
		request.setPostParams(params);
		request.send(80302, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * game_id is converted to text here while topic_id stays an Integer; both end up as the same
	 * decimal text in the signature.
	 */
	public final void deleteTopic(int gameId, int topicId, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id",  gameId+"");
		params.put("topic_id", topicId);
		params.put("user_token", orDefaultToken(userToken));
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicDelete));
		request.setPostParams(params);
		request.send(80113, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * The content field carries the title argument. Images follow the same images0… scheme as
	 * postReply and stay unsigned. user_token is put after the images, which doesn't change the
	 * signature because keys are sorted before joining.
	 */
	public final void postTopic(String title, int tagId, ArrayList<byte[]> images, int gameId, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId);
		params.put("category", tagId);
		params.put("content", title);
	    if (images != null) {
	        int nImages = images.size();
	        for(int i = 0; i < nImages;++i) {
	            byte[] image = images.get(i);
	            params.put("images"+i, image);
	
	        }
	    }
		params.put("user_token", orDefaultToken(userToken));
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicCreate));
		request.setMultipart(true);
		request.setPostParams(params);
		request.send(80102, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * Like fetchRelation, this GET is signed, so the keyword and every paging value enter the
	 * signed text.
	 */
	public final void searchTopics(int gameId, int category, String keyword, int pageIndex, int pageSize, long time, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId + "");
		params.put("category", category +"");
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("time", time + "");
		params.put("keyword", keyword);
		params.put("signature", buildSignature(params));

		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicSearch));
		request.setGetParams(params);
		request.send(80104, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * device_id and platform replace the base values before signing, so the signature covers the
	 * caller's deviceId, not the generated one.
	 */
	public final void loginOrRegisterWithDevice(String deviceId, String gameId, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("device_id", deviceId);
		params.put("platform", "android");
		params.put("game_id", gameId);
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountLoginRegisterByDevice));
		request.setPostParams(params);
		request.send(80303, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * A signed POST carrying only the email beyond the base fields; no token is needed.
	 */
	public final void requestPasswordReset(String gameId, String email, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId);
		params.put("email", email);
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountForgetPassword));
		request.setPostParams(params);
		request.send(80306, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * Both the old and the new password are hashed before being put, and the hashes are what get
	 * signed.
	 */
	public final void changePassword(String gameId, String oldPassword, String newPassword, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId);
		params.put("password", HashUtils.hash(oldPassword));
		params.put("newpassword", HashUtils.hash(newPassword));
		params.put("user_token", orDefaultToken(userToken));
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountResetPassword));
		request.setPostParams(params);
		request.send(80313, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * sorttype and sortby are fixed at "0", and platform and channel_id replace the base values.
	 * Every number is sent as decimal text.
	 */
	public final void fetchTopicsByCategory(int gameId, int category, String channelId, String reserved, int pageIndex, int pageSize, long time, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("category", category + "");
		params.put("game_id", gameId + "");
	
		params.put("pagesize", pageSize + "");
		params.put("sorttype", "0");
		params.put("sortby", "0");
		params.put("pageindex", pageIndex + "");
		params.put("time", time + "");
		params.put("platform", "android");
		params.put("channel_id", channelId);
		
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicList));
		request.setGetParams(params);
		request.send(80101, new ResponseParser(), callback);
		
		this.appendExtras(request);

	}

	/**
	 * A signed POST. It uses the same request code, 80113, as deleteTopic.
	 */
	public final void deleteReply(int gameId, long topicId, int replyId, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId);
		params.put("topic_id", topicId);
		params.put("reply_id", replyId);
		params.put("user_token", orDefaultToken(userToken));
	
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicReplyDelete));
		request.setPostParams(params);
		request.send(80113, new ResponseParser(), callback);
		this.appendExtras(request);
	}

	/**
	 * Every numeric argument is sent as decimal text. sizeType is passed through unchanged, so
	 * null goes in as a null value.
	 */
	public final void fetchReplies(
			int gameId, long topicId, String sizeType,
			int pageIndex, int pageSize, 
			int sortby, int sortType,long updateTime,
			ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId+"");
		params.put("time", updateTime+"");
		params.put("topic_id", topicId+"");
		params.put("sizetype", sizeType);
		params.put("pageindex", pageIndex+"");
	    params.put("pagesize", pageSize+"");
		params.put("sortby", sortby+"");
	    params.put("sorttype",sortType+"");
	
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicReplyList));
		request.setGetParams(params);
		request.send(80111, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * topicId is a String here, while action stays an int; the signature sees both as text.
	 */
	public final void sendTopicAction(int gameId, String topicId, int action, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("game_id", gameId+"");
		params.put("topic_id", topicId);
		params.put("action", action);
		params.put("user_token", orDefaultToken(userToken));
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicLike));
		request.setPostParams(params);
		request.send(80115, new ResponseParser(), callback);
		this.appendExtras(request);
	}

	/**
	 * userId + "" turns a null id into the text "null". The signed-in user's token goes along, so
	 * the own profile comes back with its private fields (e-mail).
	 */
	public final void fetchUserProfile(int gameId, String userId, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("user_id", userId + "");
		params.put("game_id", gameId + "");
		params.put("user_token", orDefaultToken(null));
		
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountProfile));
		request.setGetParams(params);
		request.send(80307, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * The ids are concatenated with "", so a null id is sent and signed as "null". This is a
	 * signed GET.
	 */
	public final void fetchRelation(int gameId, String sourceUserId, String targetUserId, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("source_user_id", sourceUserId + "");
		params.put("target_user_id", targetUserId + "");
		params.put("game_id", gameId + "");
		
		params.put("signature", buildSignature(params));
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipsShow));
		request.setGetParams(params);
		request.send(50006, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * Uses the same topicList URL as fetchTopicsByCategory, but with request code 80301 and user,
	 * token and paging fields instead of category and sort fields.
	 */
	public final void fetchUserTopics(int gameId, String userId, String time, String userToken, int pageIndex, int pageSize, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("user_id", userId + "");
		params.put("game_id", gameId + "");
		params.put("time", time + "");
		params.put("user_token", orDefaultToken(userToken));
		params.put("pageindex", pageIndex + "");
		params.put("pagesize", pageSize + "");
		
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.topicList));
		request.setGetParams(params);
		request.send(80301, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * Reads storeContent with paging, sort and token fields. fetchMoreGames reads the same URL
	 * with fewer fields and a different code.
	 */
	public final void fetchPromotedGames(String gameId, String userId, int pageIndex, int pageSize, int sortBy, int sortType, long time, String userToken, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("time", time+"");
		params.put("game_id", gameId);
		params.put("user_id", userId);
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("sortby", String.valueOf(sortBy));
		params.put("sorttype", String.valueOf(sortType));
		params.put("user_token", orDefaultToken(userToken));
		
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.storeContent));
		request.setGetParams(params);
		request.send(80106, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * The user is identified by id, not by token. Every int goes through String.valueOf, and time
	 * through "" concatenation.
	 */
	public final void fetchLikedTopics(int userId, int gameId, String channelId,int pageIndex, int pageSize, int sortBy, int sortType, long time, ResponseCallback callback) {
		LinkedHashMap<String, Object> params = buildBaseParams();
		params.put("time", "" + time);
		params.put("user_id", String.valueOf(userId));
		params.put("game_id", String.valueOf(gameId));
		params.put("channel_id", channelId);
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("sortby", String.valueOf(sortBy));
		params.put("sorttype", String.valueOf(sortType));
		
		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.userTopicFollowList));
		request.setGetParams(params);
		request.send(80305, new ResponseParser(), callback);
		this.appendExtras(request);

	}

	/**
	 * Parameters are added directly to the request instead of coming from buildBaseParams, so here
	 * only s_s, game_id, time, user_token and signature are set.
	 */
	public final void fetchUnreadCounts(String gameId, String time, String userToken, ResponseCallback callback) {
        // A null, empty or "0" gameId sends no request. The callback, if there is one, gets a
        // failed Response with code 80402 straight away, within this call.
        if (!TextUtils.isEmpty(gameId) && !"0".equals(gameId)) {
    		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.queryStateMessages));
            if (!TextUtils.isEmpty(BaseInfo.serverSecret)) {
                request.addParam("s_s", BaseInfo.serverSecret);
            }
            request.addParam("game_id", gameId);
            request.addParam("time", time);
            request.addParam("user_token" ,orDefaultToken(userToken));
            // The signature is built from the request's own parameter map. buildSignature drops
            // s_s, so the signed text is the sorted game_id, time and user_token pairs. Any
            // parameter added after this line would not be signed.
            request.addParam("signature", buildSignature(request.getParams()));
            
    		request.send(80402, new ResponseParser(), callback);
    		this.appendExtras(request);
    	} else {
    		if (callback != null) {
    			callback.onResponse(new Response(80402, false));
    		}
    	}

	}
    
    /**
     * content is fixed text, and type_id and type are signed as their decimal values.
     */
    public final void sendFeedback(int gameId, int typeId, int type,String userToken, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId+"");
        params.put("content", "from examplesdk android sdk");
        params.put("type_id", typeId);
        params.put("type", type);
        params.put("user_token", orDefaultToken(userToken));
        params.put("signature", buildSignature(params));
        
        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.feedback));
        request.setPostParams(params);
        request.send(80401, new ResponseParser(), callback);
		this.appendExtras(request);
    }

	/**
	 * As in registerAccount, the password is sent and signed only in hashed form.
	 */
	public final void loginWithAccount(String username, String password, String gameId, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("username", username);
        params.put("password", HashUtils.hash(password));
        
        params.put("game_id", gameId);
        params.put("signature", buildSignature(params));
        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountLoginByNickname));
        request.setPostParams(params);
        request.send(80303, new ResponseParser(), callback);

		this.appendExtras(request);
    }

    /**
     * Replaces app_key with the given appKey (null becomes "null") and sdk_versioncode with
     * RegionHelper's code instead of SdkVersion's. thirdparty_app_key is added only when
     * non-empty.
     */
    public final void fetchInstallCount(String appKey, String thirdPartyAppKey, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();

        if (!TextUtils.isEmpty(thirdPartyAppKey)) {
        	params.put("thirdparty_app_key", thirdPartyAppKey);
        }
        
        params.put("app_key", appKey + "");
        params.put("sdk_versioncode", RegionHelper.getVersionCode()+"");

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.statisticsUsers));
        request.setGetParams(params);
        request.send(80105, new ResponseParser(), callback);

        this.appendExtras(request);
    }

    /**
     * scores is sent as one caller-built string, unchanged, and is covered by the signature.
     */
    public void submitLeaderboardScore(String gameId, String
            accessToken, String leaderboardId, String scores, ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();

        params.put("game_id",gameId);
        params.put("user_token",orDefaultToken(accessToken));
        params.put("leaderboard_id",leaderboardId);
        params.put("scores",scores);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.leaderboardScoreSubmit));
        request.setPostParams(params);
        request.send(500014,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * last_msg_id and pagesize are sent as decimal text. The token follows the same null rule as
     * updateMessageStatus. Unsigned GET.
     */
    public void fetchNotices(String openUdid, String deviceId, String gameId, int lastMsgId, int pageSize, String accessToken, ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("device_id",deviceId);
        params.put("open_udid",openUdid);
        params.put("game_id",gameId);
        params.put("last_msg_id",lastMsgId+"");
        params.put("pagesize",pageSize+"");
        if (accessToken!=null) {
            params.put("user_token", orDefaultToken(accessToken));
        }

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.msgboxList));
        request.setGetParams(params);
        request.send(60004,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * user_type and specify are sent only when non-null, and count stays a string. Unsigned GET
     * with a token that falls back to the cached one.
     */
    public void fetchRecommendedUsers(String gameId , String accessToken ,
                                String count , String userType , String specify , ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_token",orDefaultToken(accessToken));
        params.put("count", count);
        if(userType!=null) {
            params.put("user_type", userType);
        }
        if(specify!=null) {
            params.put("specify", specify);
        }

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendlistUserRecommend));
        request.setGetParams(params);
        request.send(50005, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * A signed POST. The caller's device_id and open_udid replace the base device id, and
     * user_token is omitted only when userToken is null.
     */
    public void uploadStartup(String openUdid, String deviceId,
                                  String gameId, String userToken, ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("device_id",deviceId);
        params.put("open_udid",openUdid);
        params.put("game_id",gameId);
        if(userToken!=null) {
            params.put("user_token", orDefaultToken(userToken));
        }
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.startupUpload));
        request.setPostParams(params);
        request.send(60001, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);

    }

    /**
     * Uses request code 50011, the same one rejectFriendRequest uses.
     */
    public void denyAllFriendRequests(String gameId, String accessToken ,ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_token",orDefaultToken(accessToken));
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipsDenyAll));
        request.setPostParams(params);
        request.send(50011, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * A signed POST; target_user_id is passed through as given.
     */
    public void sendFriendRequest(String gameId, String accessToken,String targetUserId,ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_token",orDefaultToken(accessToken));
        params.put("target_user_id",targetUserId);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipsRequest));
        request.setPostParams(params);
        request.send(50009, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    public void acceptFriendRequest(String gameId, String userToken, String requestId, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId);
        params.put("user_token", orDefaultToken(userToken));
        params.put("request_id", requestId);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipsAccept));
        request.setPostParams(params);
        request.send(50010, new ResponseParser(), callback);

        this.appendExtras(request);
    }

    /**
     * Shares request code 50011 with denyAllFriendRequests but adds the request_id of the single
     * request.
     */
    public void rejectFriendRequest(String gameId, String accessToken, String requestId, ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_token",orDefaultToken(accessToken));
        params.put("request_id",requestId);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipsDeny));
        request.setPostParams(params);
        request.send(50011, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * A signed POST that removes the friendship with target_user_id.
     */
    public void removeFriend(String gameId, String accessToken,String targetUserId,ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_token",orDefaultToken(accessToken));
        params.put("target_user_id",targetUserId);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipsRemove));
        request.setPostParams(params);
        request.send(500013, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * time is sent as given. The token is optional and follows the same null rule as fetchNotices.
     */
    public void fetchInviteList(String gameId, String accessToken ,
                                String time,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        if(accessToken!=null) {
            params.put("user_token", orDefaultToken(accessToken));
        }
        params.put("time", time);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendsAddList));
        request.setGetParams(params);
        request.send(50007, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Uses the same request code, 90114, as fetchPrivacyPolicy, but reads accountTerms.
     */
    public final void fetchTerms(String gameId, ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountTerms));
        request.setGetParams(params);
        request.send(90114, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * The channel_id from the caller replaces AppConfig.channelId before signing.
     */
    public final void loginOrRegisterWithChannel(String channelId, String channelUserId, String gameId, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("channel_id", channelId);
        params.put("channel_user_id", channelUserId);
        params.put("game_id", gameId);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountLoginRegisterByChannel));
        request.setPostParams(params);
        request.send(80303, new ResponseParser(), callback);
        this.appendExtras(request);
	}

    /**
     * ids is one caller-built string, signed as is, and platform is restated over the base value.
     */
    public void inviteFriendsToPlay(String gameId, String accessToken, String channelId,
                                         String ids, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId);
        params.put("user_token", orDefaultToken(accessToken));
        params.put("channel_id", channelId);
        params.put("platform", "android");
        params.put("ids", ids);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendsInviteToPlay));
        request.setPostParams(params);
        request.send(50012, new ResponseParser(), callback);

        this.appendExtras(request);
    }

    /**
     * Pages by cursor: cursor, count and time are passed through as strings.
     */
    public void fetchFriendRequests(String gameId, String accessToken, String cursor, String count,
                                             String time, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId);
        params.put("user_token", orDefaultToken(accessToken));
        params.put("cursor", cursor);
        params.put("count", count);
        params.put("time", time);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendshipRequestsList));
        request.setGetParams(params);
        request.send(50008, new ResponseParser(), callback);

        this.appendExtras(request);
    }

    /**
     * type is sent only when non-null. Uses request code 50005, like fetchRecommendedUsers.
     */
    public void searchUsers(String gameId,String accessToken,
                                    String keyword, String type, String cursor, String count, String time,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_token", orDefaultToken(accessToken));
        params.put("keyword",keyword);
        if(type!=null) {
            params.put("type", type);
        }
        params.put("cursor",cursor);
        params.put("count",count);
        params.put("time",time);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.friendlistUserSearch));
        request.setGetParams(params);
        request.send(50005,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Changes the caller's map in place by adding user_token and signature, and adds no base
     * params itself. buildSignature signs every key except s_s, headdata and imagesN. A map that
     * already holds a signature, for example one reused from an earlier call, would have that old
     * value hashed into the new one.
     */
    public final void sendWithToken(LinkedHashMap<String, Object> params, String token, ResponseCallback callback) {
        params.put("user_token", orDefaultToken(token));
        params.put("signature", buildSignature(params));
        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountUpdate));
        request.setPostParams(params);
        request.send(80304, new ResponseParser(), callback);

        this.appendExtras(request);

    }

    /**
     * The same storeContent URL as fetchPromotedGames, with only game, platform and channel fields
     * and code 90201.
     */
    public void fetchMoreGames(int gameId,String channelId,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId + "");
        params.put("platform", "android");
        params.put("channel_id", channelId);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.storeContent));
        request.setGetParams(params);
        request.send(90201, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);


    }

    /**
     * An unsigned GET where platform and channel_id replace the base values.
     */
    public void fetchMainPageContent(int gameId,String channelId,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId + "");
        params.put("platform", "android");
        params.put("channel_id", channelId);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.mainpageContent));
        request.setGetParams(params);
        request.send(90301, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);

    }

    /**
     * The path is a literal string passed to ApiUrls.buildUrl, not an ApiUrls constant.
     */
    public void promoteMessage(String msgId,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("msg_id",msgId);
        params.put("signature",buildSignature(params));
        ApiRequest request = new ApiRequest(ApiUrls.buildUrl("game/message/promotion"));
        request.setPostParams(params);
        request.send(500016, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Pages by index, with pageindex and pagesize as strings. It shares code 50001 with
     * fetchLeaderboardRanks, which pages by cursor instead.
     */
    public void fetchLeaderboardPage(String gameId,String userId,
                             String leaderboardId, String type, String pageIndex, String pageSize,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_id",userId);
        params.put("leaderboard_id",leaderboardId);
        if(type!=null) {
            params.put("type", type);
        }
        params.put("pageindex",pageIndex);
        params.put("pagesize",pageSize);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.leaderboardUsersList));
        request.setGetParams(params);
        request.send(50001,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Takes cursor and count instead of page fields; type is sent only when non-null.
     */
    public void fetchLeaderboardRanks(String gameId,String userId,
                                     String leaderboardId, String type, String cursor, String count, ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id",gameId);
        params.put("user_id",userId);
        params.put("leaderboard_id",leaderboardId);
        if(type!=null) {
            params.put("type", type);
        }
        params.put("cursor",cursor);
        params.put("count",count);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.leaderboardFriendsList));
        request.setGetParams(params);
        request.send(50001,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * last_msg_id is a String here, while fetchNotices takes an int.
     */
    public void fetchMessages(String openUdid, String deviceId, String gameId,String lastMsgId,String accessToken ,ResponseCallback onResponseCallback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("device_id",deviceId);
        params.put("open_udid",openUdid);
        params.put("game_id",gameId);
        params.put("last_msg_id",lastMsgId);
        if (accessToken!=null) {
            params.put("user_token", orDefaultToken(accessToken));
        }

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.msgboxLatest));
        request.setGetParams(params);
        request.send(60003,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Takes deviceId before openUdid, the reverse of fetchMessages; swapped arguments would each
     * be sent in the other's field. msg_ids is one caller-built string. Sent as a signed multipart
     * POST.
     */
    public void deleteMessages(String deviceId, String openUdid, String gameId,String msgIds,String accessToken,ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("device_id",deviceId);
        params.put("open_udid",openUdid);
        params.put("game_id",gameId);
        params.put("msg_ids",msgIds);
        if(accessToken!=null) {
            params.put("user_token", orDefaultToken(accessToken));
        }
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.msgboxDelete));
        request.setMultipart(true);
        request.setPostParams(params);
        request.send(60006,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * A signed POST. The token follows the same null rule as the other message-box calls.
     */
    public void emptyMessageBox(String openUdid, String deviceId, String gameId,String accessToken,ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("device_id",deviceId);
        params.put("open_udid",openUdid);
        params.put("game_id",gameId);
        if(accessToken!=null) {
            params.put("user_token", orDefaultToken(accessToken));
        }
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.msgboxEmpty));
        request.setPostParams(params);
        request.send(600011,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Like deleteMessages, takes deviceId before openUdid. Sent as a signed multipart POST
     * carrying one msg_id.
     */
    public void markMessageAsRead(String deviceId, String openUdid, String gameId,String msgId,String accessToken, ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("device_id",deviceId);
        params.put("open_udid",openUdid);
        params.put("game_id",gameId);
        params.put("msg_id",msgId);
        if(accessToken!=null) {
            params.put("user_token", orDefaultToken(accessToken));
        }
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.msgboxRead));
        request.setMultipart(true);
        request.setPostParams(params);
        request.send(60005,new ResponseParser(),onResponseCallback);

        this.appendExtras(request);
    }

    /**
     * Request code 80313 is also used by loginWithSns and changePassword.
     */
    public final void registerWithSns(String gameId,String nickname,String snsUserId,String snsType, ResponseCallback onResponseCallback){
        LinkedHashMap<String, Object> params = buildBaseParams();

        params.put("game_id", gameId);
        params.put("sns_user_id", snsUserId);
        params.put("nickname", nickname);
        params.put("snstype", snsType);
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountRegisterBySns));
        request.setPostParams(params);
        request.send(80313, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);

    }

	/**
	 * Signs snstype, game_id and sns_user_id; no token or password is involved.
	 */
	public final void loginWithSns(String gameId, String snsType,String snsUserId, ResponseCallback onResponseCallback) {
		LinkedHashMap<String, Object> params = buildBaseParams();

		params.put("snstype", snsType);
		params.put("game_id", gameId);
		params.put("sns_user_id", snsUserId);

		params.put("signature", buildSignature(params));

		ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountLoginBySns));
        request.setPostParams(params);
        request.send(80313, new ResponseParser(), onResponseCallback);

        this.appendExtras(request);
	}

    /**
     * Same fields as loginOrRegisterWithDevice but sent to accountLoginByDevice; both use code
     * 80303.
     */
    public final void loginWithDevice(String deviceId, String gameId, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId);
        params.put("device_id", deviceId);
        params.put("platform", "android");
        params.put("signature", buildSignature(params));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.accountLoginByDevice));
        request.setPostParams(params);
        request.send(80303, new ResponseParser(), callback);

        this.appendExtras(request);
    }

    /**
     * An unsigned GET that always carries a token, falling back to the cached one when none is
     * given.
     */
    public void fetchGameUserInfo(String gameId, String accessToken, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("game_id", gameId);
        params.put("user_token", orDefaultToken(accessToken));

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.gameUserInfo));
        request.setGetParams(params);
        request.send(500015, new ResponseParser(), callback);

        this.appendExtras(request);
    }

    /**
     * app_key, app_version and channel_id from the caller replace the base values, and appVersion
     * + "" sends null as "null".
     */
    public void checkAppUpdate(String appKey, String appVersion, String channelId, ResponseCallback callback) {
        LinkedHashMap<String, Object> params = buildBaseParams();
        params.put("app_key", appKey);
        params.put("app_version", appVersion + "");
        params.put("channel_id", channelId);

        ApiRequest request = new ApiRequest(ApiUrls.buildUrl(ApiUrls.appUpdate));
        request.setGetParams(params);
        request.send(70001, new ResponseParser(), callback);

        this.appendExtras(request);
    }
	
	/**
	 * Only the static field is cleared. The next getInstance constructs a new instance, and its
	 * constructor registers it again.
	 */
	@Override
	public void onUserLogout() {
		instance = null;
	}
}
