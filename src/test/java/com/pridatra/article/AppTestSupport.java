package com.pridatra.article;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.pridatra.article.utils.FileDownloader;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.backend.BackendStub;

/**
 * Runs each test's app against one backend stand-in on 127.0.0.1, which App reaches through the
 * "article.host" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = new BackendStub(0);
            System.setProperty("article.host", backend.hostPattern());
        }
    }

    /**
     * Each test is a new process to the app, with its own external storage: forgets what Android
     * keeps once per process, Picasso's singleton and FileProvider's paths.
     */
    @After
    public void forgetProcessState() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    protected static JSONObject call(String endpoint, JSONObject body) throws Exception {
        return new JSONObject(FileDownloader.post(String.format(backend.hostPattern(), endpoint), body.toString(), null, 0L));
    }

    /**
     * The user's task list as cl.do or il.do answers it.
     */
    protected static JSONArray taskList(String endpoint, String uid) throws Exception {
        return call(endpoint, new JSONObject().put("userid", uid)).getJSONObject("Data").getJSONArray("list");
    }

    /**
     * Signs in as WeChat's code would through login.do, and stores the user as WXEntryActivity does.
     */
    protected static JSONObject login(String code) throws Exception {
        JSONObject user = call("login.do", new JSONObject().put("code", code)).getJSONObject("Data");
        App.getInst().setUser(user);
        return user;
    }

    /**
     * Installs a package that the WeChat SDK takes for WeChat: com.tencent.mm with the signature
     * the SDK checks.
     */
    protected static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Runs the main looper, advancing its clock, until the condition holds.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
