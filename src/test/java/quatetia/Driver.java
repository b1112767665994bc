package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.quatetia.sdk.network.HttpRequest;
import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Plays the game's side in tests: the server stand-in, PlatformMgr.init with a callback that
 * records each event, an activity in front, and the dialog on screen.
 */
public class Driver {
    public static final List<String> events = new CopyOnWriteArrayList<>();
    public static SdkServer server;

    /** A server stand-in of this test's own, with the server address setting pointed at it. */
    public static Activity start() throws IOException {
        server = new SdkServer(new File("stubs")).start(0);
        ConfigStore.putString("serverUrl", "http://127.0.0.1:" + server.getPort());
        return bridge();
    }

    /** PlatformMgr.init as the game calls it, and an activity in front. */
    public static Activity bridge() {
        PlatformMgr.init((group, json) -> events.add(group + " " + json));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Sends a request as the SDK does and gives the server's whole answer. */
    public static JSONObject answer(HttpRequest request) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        request.setListener(new HttpResponseListener() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject response) {
                answer.set(response);
            }

            @Override
            public void onError(HttpRequest request, Exception exception) {
                throw new AssertionError(exception);
            }
        });
        request.start();
        waitFor("answer to " + request.getAction(), () -> answer.get() != null);
        return answer.get();
    }

    /** What a previous run of the app leaves behind: its last user and last login channel. */
    public static void previousRun(JSONObject user, String channel) {
        StatsTracker.getInstance().saveData(user);
        ConfigStore.putString("last_login_channel", channel);
        ConfigStore.putString("user_email", user.optString("email"));
    }

    /** Runs the main looper until the condition holds; network answers come from other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Waits for the next game event that contains the text, and returns it. */
    public static String event(String text) {
        waitFor("event " + text, () -> events.stream().anyMatch(e -> e.contains(text)));
        String found = events.stream().filter(e -> e.contains(text)).findFirst().get();
        events.remove(found);
        return found;
    }

    public static String waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View view(String idName) {
        return dialog().findViewById(ResUtils.getId(AppContextHolder.getContext(), idName, "id"));
    }

    public static boolean shown(String idName) {
        View view = view(idName);
        return view != null && view.isShown();
    }

    public static void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
    }

    public static void click(String idName) {
        view(idName).performClick();
        idle();
    }

    public static void back() {
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public static String string(String name, Object... args) {
        return AppContextHolder.getContext().getString(ResUtils.getStringId(AppContextHolder.getContext(), name), args);
    }

    public static void assertShown(boolean expected, String... idNames) {
        for (String idName : idNames) {
            assertEquals(idName, expected, shown(idName));
        }
    }
}
