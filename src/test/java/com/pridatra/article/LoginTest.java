/*
 * Checks how the app gates features behind a WeChat login under Robolectric. Without a stored
 * user, both the My tab and a NetClient request send the user to LoginActivity with a toast.
 * Without WeChat installed, the login button shows only a toast. The last test plays WeChat's part
 * of the auth exchange by hand: it sends a SendAuth.Resp to WXEntryActivity, compares the stored
 * user with what login.do returns for the same code, and checks that the My tab then shows the
 * nickname.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.article.activity.LoginActivity;
import com.pridatra.article.activity.MainActivity;
import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.Consts;
import com.pridatra.article.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

    @Test
    public void myTabWithoutUserOpensLoginAndGoesBackHome() {
        // Tab index 2 is the My tab; idling the looper lets the tab selection and its user check
        // run before the assertions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请使用微信登录后操作！", ShadowToast.getTextOfLatestToast());
        // The pager stays on page 0, so the My page is never shown without a user.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void netClientCallWithoutUserOpensLogin() {
        // The callback is left empty because only the login redirect matters here; that redirect
        // is started on the application, so it is read from the application's shadow rather than
        // an activity's.
        App.getInst().getNcDefault().getPdfList(new NetClient.Callback() {
            @Override
            public void res(boolean b, JSONObject jo) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("请使用微信登录后操作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutWeChatIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("请安装微信后使用微信登录功能！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginStoresUserClosesLoginAndShowsNickname() throws Exception {
        installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is built before LoginActivity so it is already open when the login
        // finishes, as it would be for a user.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();

        login.get().findViewById(R.id.tv_login).performClick();
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilding the request from the intent extras reads back what the app sent, including
        // the snsapi_userinfo scope it asks for.
        SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat answers with an auth code.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-code-login";
        // State and transaction are copied from the request so the response pairs with it.
        resp.state = req.state;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and value mark the bundle as a message from WeChat. MMessageActV2.send
        // addresses it to WXEntryActivity with a sendresp content string that carries the app id.
        // The intent it starts is then used to build WXEntryActivity, which hands the response to
        // the app.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Consts.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // The login is done once LoginActivity is finishing. The stored nickname is compared with
        // a fresh login.do for the same code, which relies on the backend returning the same user
        // for a repeated code.
        waitFor("the login", () -> login.get().isFinishing());
        String nickname = App.getInst().getStoredUser().getString("nickname");
        assertEquals(nickname, call("login.do", new JSONObject().put("code", "wechat-code-login")).getJSONObject("Data").getString("nickname"));

        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nickname, ((TextView) main.findViewById(R.id.iv_wechat_nickname)).getText().toString());
        // With a user stored, selecting the My tab starts no further activity.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }
}
