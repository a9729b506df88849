/*
 * Covers the My tab of MainActivity for a logged-in user: the email dialog's checks, the
 * once-a-day limit on changes, and where the feedback, policy and version rows lead. openMyTab
 * builds the activity and switches to tab 2. submitEmail fills and submits whichever dialog was
 * shown last, so the email row must be clicked before it is called.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.article.activity.MainActivity;
import com.pridatra.article.activity.WebViewActivity;
import com.pridatra.article.utils.Consts;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTest extends AppTestSupport {

    private MainActivity openMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The main parameter is not used; the dialog comes from ShadowDialog's latest one, so it must
     * already be open.
     */
    private static Dialog submitEmail(MainActivity main, String email) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        dialog.findViewById(R.id.tv_start).performClick();
        return dialog;
    }

    @Test
    public void changesEmailOnceADay() throws Exception {
        JSONObject user = login("my-email");
        // sendarticle.do with an email sets the user's starting address on the backend; user.do is
        // then read back and stored so the app starts from that address.
        call("sendarticle.do", new JSONObject().put("userid", user.getString("uid")).put("email", "old@example.com"));
        App.getInst().setUser(call("user.do", new JSONObject().put("userid", user.getString("uid"))).getJSONObject("Data"));
        final MainActivity main = openMyTab();
        assertEquals(user.getString("nickname"), ((TextView) main.findViewById(R.id.iv_wechat_nickname)).getText().toString());
        // The version label carries a v prefix.
        assertEquals("v1.0.4", ((TextView) main.findViewById(R.id.tv_version_name)).getText().toString());

        main.findViewById(R.id.ll_email).performClick();
        // The dialog opens with the current address already filled in.
        assertEquals("old@example.com", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_email)).getText().toString());
        // Three cases in turn: the same address is refused, an address with no dot after the @ is
        // refused as badly formatted, and a new valid one closes the dialog once the backend
        // accepts it.
        submitEmail(main, "old@example.com");
        assertEquals("请输入与原邮箱不同的邮箱地址！", ShadowToast.getTextOfLatestToast());
        submitEmail(main, "new@example");
        assertEquals("请填写正确格式的邮箱！", ShadowToast.getTextOfLatestToast());

        final Dialog dialog = submitEmail(main, "new@example.com");
        waitFor("the change", () -> !dialog.isShowing());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        // The change is saved both in the stored user and on the backend.
        assertEquals("new@example.com", App.getInst().getStoredUser().getString("email"));
        assertEquals("new@example.com", call("user.do", new JSONObject().put("userid", user.getString("uid"))).getJSONObject("Data").getString("email"));

        // A second attempt on the same day is refused with a toast as soon as the row is tapped.
        main.findViewById(R.id.ll_email).performClick();
        assertEquals("每天仅允许修改一次邮箱地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenFeedbackPolicyAndVersionCheck() throws Exception {
        login("my-rows");
        MainActivity main = openMyTab();

        // The feedback row opens WebViewActivity; building it from the started intent checks that
        // it loads Consts.FEEDBACK_URL.
        main.findViewById(R.id.ll_callback).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, feedback).setup().get();
        assertEquals(Consts.FEEDBACK_URL, shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The privacy policy is handed off as an ACTION_VIEW intent with a non-empty data URI.
        main.findViewById(R.id.ll_private_policy).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertFalse(policy.getDataString().isEmpty());

        main.findViewById(R.id.ll_check_version).performClick();
        // With no newer version, the check ends in a toast rather than a dialog.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
