/*
 * Runs the launch path once, printing instead of asserting. WelcomeActivity is built and its
 * permission request is answered as granted. The activity it then starts is built, and its title,
 * tab labels and any showing dialog are printed.
 */
package com.pridatra.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.article.activity.MainActivity;
import com.pridatra.article.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric against the backend stand-in, as the README's start command:
 * grants the storage permissions as a user tapping Allow would, and prints what MainActivity shows.
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + backend.hostPattern());
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Read from the shadow, which keeps the last requestPermissions call.
        System.out.println("WelcomeActivity asks for " + String.join(", ", shadowOf(welcome).getLastRequestedPermission().requestedPermissions));
        // Drops whatever was started during setup, so the peek below sees only what follows the
        // permission result.
        shadowOf(welcome).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS_REQUIRED);
        // Request code 1 and two results of 0, PackageManager.PERMISSION_GRANTED; the shadow grant
        // comes first so that permission checks agree.
        welcome.onRequestPermissionsResult(1, App.PERMISSIONS_REQUIRED, new int[]{0, 0});
        // MainActivity is not started at once, so the test waits for its intent.
        waitFor("MainActivity", () -> shadowOf(welcome).peekNextStartedActivity() != null);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Started " + next.getComponent().getShortClassName());
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.tv_title)).getText());
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.txt_title)).getText());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The privacy dialog may be absent or already dismissed, so it is printed only while
        // showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.tv_content)).getText());
        }
    }
}
