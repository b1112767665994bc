/*
 * The start: plays Unity's part against the app as it is joined (MyApplication from the manifest,
 * PlatformMgr as the bridge), with the SDK server stand-in on the port the shipped settings name.
 * Run with: mvn -q -Pstart test
 */
package com.zenbevio.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(new File("stubs")).start(18080);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void playUnity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        say("MyApplication.isInit() = " + MyApplication.isInit());

        PlatformMgr.init((group, json) -> say("callback " + group + " " + json));
        say("PlatformMgr.GetAppId() = " + PlatformMgr.GetAppId());

        PlatformMgr.ShowLoginView();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("login dialog showing = " + dialog.isShowing());
        describe(dialog.getWindow().getDecorView(), activity);

        say("pressing guest_btn");
        dialog.findViewById(activity.getResources().getIdentifier("guest_btn", "id", activity.getPackageName())).performClick();
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        say("login dialog showing = " + dialog.isShowing());
    }

    // Each view with an id: shown or hidden, with its text.
    private static void describe(View view, Activity activity) {
        if (view.getId() > 0 && activity.getPackageName().equals(activity.getResources().getResourcePackageName(view.getId()))) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            say("  " + (view.isShown() ? "shown  " : "hidden ") + activity.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    private static void say(String line) {
        System.out.println("[unity] " + line);
    }
}
