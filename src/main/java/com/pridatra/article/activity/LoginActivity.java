/*
 * Offers WeChat login. The login button checks that WeChat is installed, then sends an auth
 * request through the shared IWXAPI from App. A receiver registered for the "panda.article.login"
 * action finishes the screen when that broadcast arrives.
 */
package com.pridatra.article.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pridatra.article.App;
import com.pridatra.article.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Sends a WeChat auth request; WeChat answers to wxapi.WXEntryActivity, whose login broadcast
 * closes this screen.
 */
public class LoginActivity extends Activity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls pair up. Any intent
     * with the login action closes the screen, whatever its extras.
     */
    private BroadcastReceiver msg_br;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without WeChat installed, the user is told and nothing is sent.
                if (!App.getInst().getWxApi().isWXAppInstalled()) {
                    Toast.makeText(getBaseContext(), "请安装微信后使用微信登录功能！", Toast.LENGTH_LONG).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // The scope asks for the user's profile. The state string is returned with
                // WeChat's response.
                req.scope = "snsapi_userinfo";
                req.state = "panda_article_login";
                App.getInst().getWxApi().sendReq(req);
            }
        });

        msg_br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(msg_br, new IntentFilter("panda.article.login"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msg_br);
    }
}
