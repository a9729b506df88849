/*
 * Drives ReduceRepeatActivity under Robolectric against the test backend. Each test signs in with
 * its own code through the support class, which gives it a new user with a full quota. open() then
 * builds the screen and waits for the quota label. A tap on start submits the text, and the screen
 * polls for results. The backend's compareresult.do reveals one more of the three rewrites per
 * poll, so the third row appears only after the third poll. The tests also check copying, mailing
 * (read back from the mail files the backend writes), clearing, refusals, destroy and network
 * failure.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridatra.article.activity.LoginActivity;
import com.pridatra.article.activity.ReduceRepeatActivity;
import com.pridatra.article.net.NetClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReduceRepeatTest extends AppTestSupport {
    /**
     * Two sentences with commas and many words from the backend's synonym table, so every rewrite
     * differs from it; at 38 characters, submitting it takes the quota from 1000 to 962.
     */
    private static final String TEXT = "我们认为这个方法非常重要，因此可以提高效率。但是问题仍然存在，需要继续研究。";

    private ActivityController<ReduceRepeatActivity> screen;
    private ReduceRepeatActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(ReduceRepeatActivity.class).setup();
        activity = screen.get();
        // setup() has already run create, start and resume, but the quota comes later, so the
        // label is polled until its prefix shows.
        waitFor("the quota", () -> text(R.id.tv_reset).startsWith("剩余降重字数"));
    }

    private void submitAndWait(String content) throws Exception {
        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText(content);
        activity.findViewById(R.id.tv_start).performClick();
        waitFor("three rewrites", () -> activity.findViewById(R.id.ll_r3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rewritesTextShowsThreeResultsCopiesAndMailsThem() throws Exception {
        // A code the backend has not seen makes a new user with 1000 characters of quota, which is
        // what the label below must read.
        JSONObject user = login("reduce-job");
        // With no ids, sendarticle.do only records the address, so the mail button later sends
        // without asking for one.
        call("sendarticle.do", new JSONObject().put("userid", user.getString("uid")).put("email", "writer@example.com"));
        open();
        assertEquals("剩余降重字数1000字", text(R.id.tv_reset));

        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText(TEXT);
        assertEquals("当前字数：" + TEXT.length(), text(R.id.tv_content_num));
        activity.findViewById(R.id.tv_start).performClick();
        // The third row shows only once the poll has returned all three rewrites.
        waitFor("three rewrites", () -> activity.findViewById(R.id.ll_r3).getVisibility() == View.VISIBLE);

        String[] rewrites = {text(R.id.tv_r1), text(R.id.tv_r2), text(R.id.tv_r3)};
        for (String rewrite : rewrites) {
            // 效率 is in no synonym pair and survives every reordering, so each rewrite must keep it
            // while still differing from the input.
            assertTrue(rewrite, rewrite.contains("效率") && !rewrite.equals(TEXT));
        }
        assertNotEquals(rewrites[0], rewrites[1]);
        assertNotEquals(rewrites[1], rewrites[2]);
        assertEquals("开始AI降重", text(R.id.tv_start));
        // 38 characters were charged: 1000 - 38 = 962.
        assertEquals("剩余降重字数" + (1000 - TEXT.length()) + "字", text(R.id.tv_reset));

        activity.findViewById(R.id.tv_copy_r2).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rewrites[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_show_email_dialog).performClick();
        waitFor("the mail", () -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The mail counter lives on the backend and is shared by all tests, so the file addressed
        // to this user is searched for.
        File[] mails = backend.getDir().listFiles((dir, name) -> name.startsWith("mail-"));
        String mail = null;
        for (File f : mails) {
            String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            if (content.contains("writer@example.com")) {
                mail = content;
            }
        }
        for (String rewrite : rewrites) {
            assertTrue(mail.contains(rewrite));
        }

        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals("", text(R.id.et_reduce_content));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void refusesLoggedOutEmptyAndOverQuotaTexts() throws Exception {
        // Built before any login(), so start must send the user to LoginActivity with a toast
        // instead of submitting.
        activity = Robolectric.buildActivity(ReduceRepeatActivity.class).setup().get();
        activity.findViewById(R.id.tv_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请使用微信登录后操作！", ShadowToast.getTextOfLatestToast());

        login("reduce-checks");
        open();
        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText("   ");
        activity.findViewById(R.id.tv_start).performClick();
        assertEquals("请输入内容后再提交！", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // Appends 38-character copies until the text is past 1000: 26 copies make 988, so a 27th
        // gives 1026, over the quota.
        while (longText.length() <= 1000) {
            longText.append(TEXT);
        }
        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText(longText);
        activity.findViewById(R.id.tv_start).performClick();
        assertEquals("降重额度不足，邀请好友可获得免费字数！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void refusesSecondSubmitWhileBusyBadAddressAndSecondSend() throws Exception {
        login("reduce-busy");
        open();
        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText(TEXT);
        activity.findViewById(R.id.tv_start).performClick();
        // The second tap comes while the first job is still polling, and it is refused.
        activity.findViewById(R.id.tv_start).performClick();
        assertEquals("请等待上一次降重完成后再提交内容！", ShadowToast.getTextOfLatestToast());
        waitFor("three rewrites", () -> activity.findViewById(R.id.ll_r3).getVisibility() == View.VISIBLE);

        // No address on file: the dialog asks for one.
        activity.findViewById(R.id.tv_show_email_dialog).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("writer@example");
        dialog.findViewById(R.id.tv_start).performClick();
        assertEquals("请填写正确格式的邮箱！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("busy@example.com");
        dialog.findViewById(R.id.tv_start).performClick();
        waitFor("the mail", () -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Results already mailed are not sent again; the tap only gives a toast.
        activity.findViewById(R.id.tv_show_email_dialog).performClick();
        assertEquals("本次结果已经发送至邮箱！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenStopsPolling() throws Exception {
        login("reduce-leave");
        open();
        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText(TEXT);
        activity.findViewById(R.id.tv_start).performClick();
        // The busy label with its countdown shows the job is under way before the screen is torn
        // down.
        waitFor("the job", () -> "AI降重中...(20s)".equals(text(R.id.tv_start)));
        screen.pause().stop().destroy();
        // 2.5 s, which the wait below calls two polls' time; a poll after destroy would change the
        // label.
        final long end = System.currentTimeMillis() + 2500;
        waitFor("two polls' time", () -> System.currentTimeMillis() > end);
        assertEquals("AI降重中...(20s)", text(R.id.tv_start));
    }

    @Test
    public void unreachableServerShowsNetworkErrorAndFreesTheButton() throws Exception {
        login("reduce-offline");
        open();
        int closedPort;
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Field nc = ReduceRepeatActivity.class.getDeclaredField("nc");
        nc.setAccessible(true);
        // Replaces the private client with one whose address pattern points at the closed port, so
        // every call fails.
        nc.set(activity, new NetClient("http://127.0.0.1:" + closedPort + "/%s", null, activity));

        ((EditText) activity.findViewById(R.id.et_reduce_content)).setText(TEXT);
        activity.findViewById(R.id.tv_start).performClick();
        waitFor("the failure", () -> "网络错误，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
        activity.findViewById(R.id.tv_start).performClick();
        // The button was freed: a new tap is not met with the busy refusal.
        assertNotEquals("请等待上一次降重完成后再提交内容！", ShadowToast.getTextOfLatestToast());
    }
}
