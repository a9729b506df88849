/*
 * Receives the WeChat SDK callback after an auth request: onCreate hands the launching intent to
 * the shared API, which calls back onResp. A successful SendAuth response sends its code to the
 * server login through the default NetClient; on success the returned Data object becomes the app
 * user and a login broadcast is sent. The activity finishes right after dispatching, whatever the
 * outcome.
 */
package com.pridatra.article.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridatra.article.App;
import com.pridatra.article.net.NetClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final String TAG = getClass().getSimpleName();
    /**
     * Taken from the App singleton when the activity is built, so App must be initialized first.
     */
    private NetClient nc = App.getInst().getNcDefault();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInst().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Only auth responses carry a code; other successful response types just close the
                // activity.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp r = (SendAuth.Resp) resp;
                    Log.d(TAG, "onResp: [state]" + r.state);
                    nc.login(r.code, new NetClient.Callback() {
                        @Override
                        public void res(boolean success, JSONObject data) {
                            if (success) {
                                JSONObject user = data.optJSONObject("Data");
                                App.getInst().setUser(user);
                                sendBroadcast(new Intent("panda.article.login"));
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
        finish();
    }
}
