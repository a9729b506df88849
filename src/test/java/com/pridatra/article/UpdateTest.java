/*
 * Checks the update prompt. Version 5 is published for this class only. MainActivity, with privacy
 * already agreed so that no other dialog shows, must offer the update once and install the
 * downloaded APK.
 */
package com.pridatra.article;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pridatra.article.activity.MainActivity;
import com.pridatra.article.utils.Consts;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class UpdateTest extends AppTestSupport {
    private static final byte[] APK = "apk of version 5".getBytes(StandardCharsets.UTF_8);

    @BeforeClass
    public static void publishNewerVersion() throws Exception {
        backend.publishVersion(5, "修复已知问题", APK);
    }

    @AfterClass
    public static void withdrawNewerVersion() throws Exception {
        // Publishing 4 again stops update.do from offering 5, since it answers only when its
        // version is above the caller's.
        backend.publishVersion(4, "", new byte[0]);
    }

    @Test
    public void mainInFrontOffersUpdateOnceAndInstallsIt() throws Exception {
        App.getInst().setAgree(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(prompt).getMessage().toString());
        // After ten seconds of main-looper time, still only one dialog is shown, so the prompt is
        // not repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer is started on the application once the download completes, so the test
        // waits for it.
        waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file saved in Consts.APK_DIR is byte for byte the published APK.
        assertArrayEquals(APK, Files.readAllBytes(new File(Consts.APK_DIR, "article_5.apk").toPath()));
    }
}
