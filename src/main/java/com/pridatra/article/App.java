/*
 * Sets up process-wide state when the app starts and hands it out through the static instance: a
 * private preferences file, the storage folders, activity tracking, the default network client,
 * Picasso, the WeChat API and the update check. onCreate must run before getInst, getNcDefault,
 * getWxApi or getUpdateManager return anything but null. The order inside onCreate matters,
 * because UpdateManager.start reaches the backend through getNcDefault. The stored user, the
 * agreement flag and the last email change time live in the preferences file and survive restarts.
 */
package com.pridatra.article;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;

import com.pridatra.article.net.NetClient;
import com.pridatra.article.utils.ActivityUtils;
import com.pridatra.article.utils.Consts;
import com.pridatra.article.utils.UpdateManager;
import com.pridatra.article.view.VideoRequestHandler;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {

    public static boolean dev = false;

    /**
     * The storage permissions the app reads PDFs and photos and writes downloads with.
     */
    public static final String[] PERMISSIONS_REQUIRED = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static App inst;

    private SharedPreferences sp;
    private NetClient ncDefault;
    private IWXAPI wxApi;
    private UpdateManager updateManager;
    private JSONObject cfg;

    public static App getInst() {
        return inst;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that anything created below that calls App.getInst, such as
        // UpdateManager.start, finds this instance.
        inst = this;
        sp = getSharedPreferences("app", MODE_PRIVATE);
        Consts.initDirs();
        ActivityUtils.register(this);
        ncDefault = newNetClient();

        // Picasso's singleton can be set only once per process, so it is set here at start, with
        // VideoRequestHandler added before build so that every load through the shared instance
        // can use it.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .addRequestHandler(new VideoRequestHandler())
                .build());

        // Registering the app id on this shared IWXAPI lets later sendReq calls, such as
        // LoginActivity's auth request, go out under it.
        wxApi = WXAPIFactory.createWXAPI(this, Consts.WX_APP_ID, true);
        wxApi.registerApp(Consts.WX_APP_ID);

        updateManager = new UpdateManager(this);
        updateManager.start();
    }

    /**
     * The backend's address pattern is the system property "article.host" when set, so that runs
     * and tests can point the app at another server.
     */
    public NetClient newNetClient() {
        return new NetClient(System.getProperty("article.host", Consts.HOST_PTN), null, this);
    }

    public NetClient getNcDefault() {
        return ncDefault;
    }

    /**
     * Returns null both when no user is stored and when the stored text is not valid JSON, so
     * callers cannot tell the two apart.
     */
    public JSONObject getStoredUser() {
        String user = sp.getString("user", null);
        if (user == null) {
            return null;
        }
        try {
            return new JSONObject(user);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null signs out by removing the key. apply updates the preferences in memory at once, so a
     * following getStoredUser already sees the change.
     */
    public void setUser(JSONObject user) {
        if (user == null) {
            sp.edit().remove("user").apply();
        } else {
            sp.edit().putString("user", user.toString()).apply();
        }
    }

    public boolean getAgree() {
        return sp.getBoolean("agree", false);
    }

    public void setAgree(boolean agree) {
        sp.edit().putBoolean("agree", agree).apply();
    }

    /**
     * 0 when no time has been stored yet.
     */
    public long getLastModEmailTime() {
        return sp.getLong("last_mod_email_time", 0L);
    }

    public void setLastModEmailTime(long time) {
        sp.edit().putLong("last_mod_email_time", time).apply();
    }

    public void setCfg(JSONObject cfg) {
        this.cfg = cfg;
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
