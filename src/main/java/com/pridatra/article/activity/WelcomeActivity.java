/*
 * Splash screen that lets the user into MainActivity only once the permissions in
 * App.PERMISSIONS_REQUIRED are held. onCreate inflates the layout, reports the app start to the
 * push agent, then checks permissions. If they are already held, or are granted later through the
 * request dialog, init() refreshes the user on a worker thread and goNext() starts MainActivity in
 * a cleared task and finishes this screen; a refusal just finishes it. A long toast warns when a
 * Wi-Fi proxy is detected, and onResume/onPause open and close the analytics session.
 */
package com.pridatra.article.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pridatra.article.App;
import com.pridatra.article.R;
import com.pridatra.article.utils.AppUtils;
import com.pridatra.article.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.TimerTask;

public class WelcomeActivity extends Activity  {

    private final String TAG = this.getClass().getSimpleName();




    /**
     * 计时次数
     */
    private int time_count = 0;

    /**
     * Meant to fire twice before leaving; nothing here schedules it, so navigation comes only from
     * afterInit().
     */
    private TimerTask countDownTask = new TimerTask() {
        @Override
        public void run() {
            time_count++;
            if (time_count >= 2) {
                // Cancelling stops any further runs of this task, so it cannot reach goNext() a
                // second time.
                countDownTask.cancel();
                goNext();
            }
        }
    };
    private boolean waited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        PushAgent.getInstance(this).onAppStart();

        // The proxy check below runs whether permission is already held or is still being
        // requested, so its toast can appear while the permission dialog is up.
        checkAndroidPermission();

        boolean isProxy = AppUtils.isWifiProxy(getApplicationContext());
        if (isProxy) {
            Toast.makeText(getApplicationContext(), "检测到您正在使用代理上网，请关闭代理，否则会导致APP功能异常！", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void checkAndroidPermission() {
        if (AppUtils.hasPermissions(this, App.PERMISSIONS_REQUIRED)) {
            Logger.logD("has permission");
            init();
        } else {
            Logger.logD("go request permissions");
            // Request code 1 must match the case handled in onRequestPermissionsResult, where the
            // answer arrives later.
            ActivityCompat.requestPermissions(this, App.PERMISSIONS_REQUIRED, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.logD("permission result");
        switch (requestCode) {
            case 1:
                // The outcome comes from a fresh check of every required permission, not from
                // grantResults; if any is still missing, the splash finishes without starting
                // MainActivity.
                if (AppUtils.hasPermissions(this, App.PERMISSIONS_REQUIRED)) {
                    Logger.logD("permission granted");
                    init();
                } else {
                    Logger.logD("permission not granted");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The refreshUser() call goes to a worker thread so it does not block the UI thread; goNext()
     * therefore also runs on that worker thread.
     */
    private void init() {
        // 读取权限后的处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.logD("init");
                App.getInst().newNetClient().refreshUser();
                // afterInit() runs only after refreshUser() returns, on this same worker thread.
                afterInit();
            }
        }).start();
    }


    private void afterInit(){
        if (App.dev) {
            goNext();
        } else {
            // 进入主页面
            goNext();
        }
    }


    private void goNext() {
        waited = true;

        Intent it = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
        Logger.logD("enter MainActivity");
        finish();
    }

}
