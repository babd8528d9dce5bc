/*
 * Every path ends in finish. handleIntent routes the intent to onReq or onResp, or returns false
 * for an intent it can't handle. The result travels through the static token rather than through
 * an activity result.
 */
package com.calvoto.globalgs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvoto.globalgs.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK's callback screen: WeChat starts it with its answer to a SendAuth request. A
 * granted request leaves its code in token, which the screen that sent the request reads on
 * resume; then this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static and never cleared here, so a reader keeps seeing the last granted code until
     * something overwrites it.
     */
    public static String token;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled, denied or other responses leave token unchanged.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            token = ((SendAuth.Resp) resp).code;
        }
        finish();
    }
}
