package com.calvoto.globalgs.ultron;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvoto.globalgs.StubServer;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the parts around the app's web screen: a user of the stand-in server signed in as the app
 * keeps it after its two logins (both session keys and the user), the screen opened as the app
 * opens it, and the WeChat app answering a sign-in request.
 */
public class WebScreenSupport {

	public static JsonObject signIn(StubServer server, Context context, String id, String password) {
		String session = server.login(id, password);
		Auth.setGZSessionID(context, session);
		Auth.setGZSessionIDGZ(context, session);
		JsonObject account = account(server, id);
		AuthUser user = new AuthUser();
		user.userId = id;
		user.userNo = account.get("userNo").getAsInt();
		user.nickName = account.get("userNickName").getAsString();
		user.lno = String.valueOf(user.userNo);
		Auth.setLoginUserInfo(context, user);
		return account;
	}

	/** The server's record of the user, which the server updates (e.g. its fcmToken). */
	public static JsonObject account(StubServer server, String id) {
		for (JsonElement user : server.server().data().getAsJsonArray("users")) {
			if (id.equals(user.getAsJsonObject().get("id").getAsString())) {
				return user.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(id);
	}

	public static <T extends GDRWebActivity> ActivityController<T> open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
	}

	/**
	 * WeChat grants the sign-in request with code: it starts the app's WXEntryActivity with its
	 * answer, sent through the SDK's own message channel.
	 */
	public static void weChatAnswers(String code) {
		Application app = RuntimeEnvironment.getApplication();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp";
		args.bundle = answer;
		MMessageActV2.send(app, args);
		Intent sent;
		do {
			sent = shadowOf(app).getNextStartedActivity();
		} while (!WXEntryActivity.class.getName().equals(sent.getComponent().getClassName()));
		Robolectric.buildActivity(WXEntryActivity.class, sent).create();
	}
}
