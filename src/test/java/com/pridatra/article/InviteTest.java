/*
 * Drives the invite tab of MainActivity under Robolectric against the backend reached through the
 * inherited login and call helpers: one user submits another user's invite code, and the inviter
 * then sees the record and shares the code. Each test builds a fresh MainActivity through
 * openInviteTab, which stores it in the main field that text and submit read, so openInviteTab
 * must run before either. Replies from the backend arrive asynchronously, so checks on them go
 * through waitFor. The empty-code and three-second toasts are checked straight after the click, so
 * they are decided without any reply.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.article.activity.MainActivity;
import com.pridatra.article.fragment.InviteFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTestSupport {
    /**
     * Activity under test, replaced on each openInviteTab call; text and submit act on whichever
     * instance was built last.
     */
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void openInviteTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(1).select();
        // Tab index 1 is the invite page, and the code view stays empty until the page's data has
        // loaded, so a non-empty code marks the screen as ready.
        waitFor("the invite info", () -> !text(R.id.tv_invite_code).isEmpty());
    }

    private void submit(String code) {
        ((EditText) main.findViewById(R.id.et_invite_code_submit)).setText(code);
        // Clicks the submit view rather than calling the backend, so the fragment's own empty-code
        // and three-second checks run.
        main.findViewById(R.id.tv_invite_code_submit).performClick();
    }

    @Test
    public void friendsCodeGivesBothQuotaAndShowsInRecords() throws Exception {
        JSONObject inviter = login("invite-inviter");
        // his.do returns the inviter's own code under Data.icode; reading it from the backend
        // means the friend's session never has to show the inviter's page.
        String icode = call("his.do", new JSONObject().put("userid", inviter.getString("uid"))).getJSONObject("Data").getString("icode");
        JSONObject friend = login("invite-friend");

        openInviteTab();
        assertEquals("暂时还没有邀请记录", text(R.id.tv_invite_title));
        // Lower-casing the code checks that it is matched regardless of case.
        submit(icode.toLowerCase());
        waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功，获得500字降重额度", ShadowToast.getTextOfLatestToast());
        // A successful submit reloads the page, which hides the input row and shows the submitted
        // code in tv_has_submit instead.
        waitFor("the reload", () -> main.findViewById(R.id.ll_input).getVisibility() == View.GONE);
        assertTrue(text(R.id.tv_has_submit).contains(icode));
        // num.do reports the friend's quota, which must read 1500 once the 500 bonus is included.
        assertEquals(1500, call("num.do", new JSONObject().put("userid", friend.getString("uid"))).getJSONObject("Data").getInt("num"));

        // Storing the inviter as the user and rebuilding the activity shows the same page from the
        // inviter's side.
        App.getInst().setUser(inviter);
        openInviteTab();
        final RecyclerView records = main.findViewById(R.id.rv_invite_list);
        waitFor("the records", () -> records.getAdapter().getItemCount() == 1);
        // Idling the main looper lets the RecyclerView lay out, so
        // findViewHolderForAdapterPosition returns a bound holder instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        View row = records.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(friend.getString("nickname"), ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("+500字", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("邀请记录", text(R.id.tv_invite_title));
        // The inviter has not submitted a code, so their input row stays visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_input).getVisibility());

        // Made visible twice in quick succession, the page loads twice and lists the record once.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof InviteFragment) {
                page.setUserVisibleHint(true);
                page.setUserVisibleHint(true);
            }
        }
        // A fixed 1.5 second wait is used instead of a condition, because the count is 1 both
        // before and after; the pause gives both reloads time to finish before the test checks
        // that nothing was appended twice.
        final long end = System.currentTimeMillis() + 1500;
        waitFor("both reloads", () -> System.currentTimeMillis() > end);
        assertEquals(1, records.getAdapter().getItemCount());

        // With WeChat installed, tapping the code opens the share dialog, and its WeChat entry
        // starts an activity in the WeChat package; rebuilding SendMessageToWX.Req from the intent
        // extras reads back the message so the code can be found in its description.
        installWeChat();
        main.findViewById(R.id.tv_invite_code).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertTrue(req.message.description.contains(icode));
    }

    @Test
    public void refusesEmptyCodeAndSubmitWithinThreeSeconds() throws Exception {
        String uid = login("invite-checks").getString("uid");
        openInviteTab();
        // An empty code is refused at once with a toast, before anything reaches the backend.
        submit("");
        assertEquals("请填写邀请码后再提交", ShadowToast.getTextOfLatestToast());

        // Two submits back to back: the second falls within three seconds of the first and is
        // refused on the spot, while the first still goes to the backend and comes back as an
        // unknown code.
        submit("NOSUCH");
        submit("NOSUCH");
        assertEquals("请等待3秒后再提交！", ShadowToast.getTextOfLatestToast());
        waitFor("the reply", () -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // his.do's picode is the code this user submitted, and it stays empty because neither
        // attempt was accepted.
        assertEquals("", call("his.do", new JSONObject().put("userid", uid)).getJSONObject("Data").getString("picode"));
    }

    @Test
    public void shareDialogCopiesPlainTextAndNeedsWeChat() throws Exception {
        login("invite-share");
        openInviteTab();
        String icode = text(R.id.tv_invite_code);

        // The copy entry puts plain text on the clipboard: the code followed by a full-width
        // comma, at least one line break and no angle brackets, so no markup leaks in. The dialog
        // closes after copying.
        main.findViewById(R.id.tv_copy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_copy).performClick();
        String copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("邀请码" + icode + "，") && copied.contains("\n"));
        assertFalse(copied.contains("<"));
        assertFalse(dialog.isShowing());

        // This test never installs WeChat, so the WeChat share entry shows the install toast
        // instead of starting an activity.
        main.findViewById(R.id.tv_copy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
        assertEquals("请安装微信后使用微信登录功能！", ShadowToast.getTextOfLatestToast());
    }
}
