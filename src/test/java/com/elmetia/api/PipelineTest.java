/*
 * Robolectric tests of the request pipeline: the signature that ForumApi builds, a multipart
 * avatar upload through the in-process server along with its error path, and how UserManager keeps
 * the user across a simulated restart and replaces the api on logout. setUp nulls the private
 * instance fields of the singletons, so each test, and each repeated setUp call, starts as a fresh
 * process would.
 */
package com.elmetia.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.elmetia.core.AppContext;
import com.elmetia.entity.UserModel;
import com.elmetia.manager.UserManager;
import com.elmetia.net.ListenerRegistry;
import com.lanvotec.util.HashUtils;

import com.elmetia.TestSupport;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;

import community.server.CommunityServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The second argument, K, is the prefix that the expected signature in the first test
		// starts with.
		AppContext.init(activity, "key", "K");
		// a new process: no singletons yet
		for (Class<?> type : new Class<?>[] { UserManager.class, ListenerRegistry.class, ForumApi.class }) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Test
	public void signatureHashesSecretAndSortedFieldsLeavingOutServerSecretAndUploads() throws Exception {
		// buildSignature is private and static, so it is reached through reflection and invoked
		// with a null receiver.
		Method sign = ForumApi.class.getDeclaredMethod("buildSignature", LinkedHashMap.class);
		sign.setAccessible(true);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("b", 2);
		params.put("a", "1");
		params.put("s_s", "x");
		params.put("images0", new byte[] { 1 });
		params.put("images1", new byte[] { 3 });
		params.put("headdata", new byte[] { 2 });
		// Trace: s_s and the three byte-array uploads are left out, b and a are sorted to a=1&b=2,
		// then URL-encoded to a%3D1%26b%3D2 and prefixed with K before hashing.
		assertEquals(HashUtils.hash("Ka%3D1%26b%3D2"), sign.invoke(null, params));
	}

	@Test
	public void multipartUploadArrivesWholeAndErrorsReachTheCallback() throws Exception {
		CommunityServer server = TestSupport.startServer();
		byte[] avatar = new byte[70000];
		// Seed 1 makes the 70000 bytes the same on every run.
		new java.util.Random(1).nextBytes(avatar);
		Response answer = modifyAvatar(register("ann"), avatar);
		assertEquals(true, answer.isSuccess());
		String url = answer.getJson().getJSONObject("data").getString("head_url");
		java.io.InputStream in = new java.net.URL(url).openStream();
		// The image the server now serves must equal the upload byte for byte.
		assertArrayEquals(avatar, in.readAllBytes());

		answer = modifyAvatar(register("spammer"), avatar);
		// The answer has already arrived, so stopping the server before the checks does not affect
		// them.
		server.stop();
		assertEquals(false, answer.isSuccess());
		// The error code and detail are the values the server returns for this account, compared
		// exactly as given.
		assertEquals(150105, answer.getErrorCode());
		assertEquals("4102444800", answer.getErrorDetail());
	}

	private static UserModel register(String name) throws Exception {
		Response answer = TestSupport.call(callback -> ForumApi.getInstance().registerAccount("1001", name, "pw", callback));
		return UserModel.fromJson(answer.getJson().getJSONObject("data"));
	}

	private static Response modifyAvatar(UserModel user, byte[] avatar) throws Exception {
		return TestSupport.call(callback -> ForumApi.getInstance().updateUserProfile("1001", user, null, avatar, callback));
	}

	@Test
	public void userIsKeptAcrossRestartAndClearedOnLogoutWhichDropsTheApi() throws Exception {
		ForumApi api = ForumApi.getInstance();
		UserModel user = UserModel.fromJson(new JSONObject(
				"{\"user_id\":\"7\",\"nickname\":\"Ann\",\"user_token\":\"t7\",\"friends\":{\"count\":\"1\",\"limit\":\"50\"}}"));
		UserManager.getInstance().changeUser(user);
		// the same model again, as after its profile fields changed
		UserManager.getInstance().changeUser(user);
		// Passing the same model again must keep the existing ForumApi instance.
		assertSame(api, ForumApi.getInstance());
		// Calling setUp again nulls the singletons, so the reads that follow come from what
		// UserManager persisted.
		setUp();
		assertEquals("Ann", UserManager.getInstance().getUser().nickname);
		assertEquals("t7", UserManager.getInstance().getUserToken());
		api = ForumApi.getInstance();

		UserManager.getInstance().logout();
		assertNull(UserManager.getInstance().getUser());
		// After logout the token reads as an empty string, not null.
		assertEquals("", UserManager.getInstance().getUserToken());
		assertNotSame(api, ForumApi.getInstance());
		setUp();
		assertNull(UserManager.getInstance().getUser());
	}
}
