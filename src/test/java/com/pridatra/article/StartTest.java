/*
 * Covers app startup: WelcomeActivity's permission request and what follows a grant or a refusal,
 * the proxy warning, and MainActivity's title, three tabs and one-time privacy dialog, whose
 * answer App keeps.
 */
package com.pridatra.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.article.activity.MainActivity;
import com.pridatra.article.activity.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestSupport {

    @Test
    public void welcomeLeadsToMainWithTabsTitleAndPrivacyDialogOnce() throws Exception {
        // A fresh code gives a fresh user. The address is set on the backend only after login, so
        // only a reload can bring it into the stored user.
        JSONObject user = login("start-code");
        call("sendarticle.do", new JSONObject().put("userid", user.getString("uid")).put("email", "new@example.com"));

        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(App.PERMISSIONS_REQUIRED.length, shadowOf(welcome).getLastRequestedPermission().requestedPermissions.length);
        // Clears anything started during setup, so the wait below sees only the activity started
        // after the result.
        shadowOf(welcome).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS_REQUIRED);
        // Two results of 0 (PERMISSION_GRANTED), one for each permission, given after the shadow
        // grant so that later checks agree.
        welcome.onRequestPermissionsResult(1, App.PERMISSIONS_REQUIRED, new int[]{0, 0});

        waitFor("MainActivity", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Welcome finishes itself once it hands over to MainActivity.
        assertTrue(welcome.isFinishing());
        // refreshUser reloaded the stored user from user.do.
        assertEquals("new@example.com", App.getInst().getStoredUser().getString("email"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("熊猫文稿助手", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"首页", "邀请", "我的"};
        // The custom tab views must carry these titles in this order.
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title);
            assertEquals(titles[i], title.getText().toString());
        }

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_agree).performClick();
        // Agreeing dismisses the dialog and stores the choice in App.
        assertFalse(privacy.isShowing());
        assertTrue(App.getInst().getAgree());

        // A second MainActivity, with the choice stored, shows no dialog of its own: the latest
        // dialog is still the agreed one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(privacy, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedPermissionClosesSplash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // -1 is PERMISSION_DENIED, given for both permissions.
        welcome.onRequestPermissionsResult(1, App.PERMISSIONS_REQUIRED, new int[]{-1, -1});
        shadowOf(welcome).getNextStartedActivity();
        // Refusal finishes the splash, and nothing is started after setup.
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void proxyIsWarnedOf() {
        System.setProperty("http.proxyHost", "10.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        // The proxy properties exist only while WelcomeActivity is created. They are cleared even
        // if setup throws, so other tests run without them.
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("检测到您正在使用代理上网"));
    }

    @Test
    public void decliningPrivacyGoesHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_agree).performClick();
        // Declining sends a home-screen intent and leaves the stored choice false.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(App.getInst().getAgree());
    }
}
