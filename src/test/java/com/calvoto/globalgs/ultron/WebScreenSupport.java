/*
 * Test helpers for the web screen. open builds a screen from the explicit intent the app uses and
 * runs it to resumed. weChatAnswers fakes WeChat's reply: it sends a successful SendAuth response
 * over the SDK's message channel as if from WeChat's package, then builds whichever
 * WXEntryActivity that send started. A test opens the screen and starts the sign-in before calling
 * weChatAnswers.
 */
package com.calvoto.globalgs.ultron;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the parts around the app's web screen: the screen opened as the app opens it, and the
 * WeChat app answering a sign-in request.
 */
public class WebScreenSupport {

	/**
	 * setup drives the screen through create, start and resume. The controller is returned so
	 * tests can later pause, resume or recreate it.
	 */
	public static <T extends GDRWebActivity> ActivityController<T> open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
	}

	/**
	 * WeChat grants the sign-in request with code: the WeChat app answers the SendAuth request
	 * through the SDK's message channel, which starts the app's WXEntryActivity; returns that screen.
	 */
	public static WXEntryActivity weChatAnswers(String code) {
		Application app = RuntimeEnvironment.getApplication();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.code = code;
		resp.state = "none";
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.bundle = bundle;
		args.content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id);
		// The sender context reports WeChat's package name, so the message appears to come from
		// the WeChat app.
		Context weChat = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		};
		assertTrue(MMessageActV2.send(weChat, args));
		Intent sent;
		// Skips other started activities until one targets WXEntryActivity. If none was started,
		// sent becomes null and the loop fails with a NullPointerException.
		do {
			sent = shadowOf(app).getNextStartedActivity();
		} while (!WXEntryActivity.class.getName().equals(sent.getComponent().getClassName()));
		return Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get();
	}
}
