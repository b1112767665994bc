package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import android.app.Dialog;
import android.widget.TextView;

import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NextStartTest {

    @Test
    public void storedUserLogsInWithItsTokenAndTheWelcomeSlidesAway() throws Exception {
        start();
        JSONObject user = answer(RequestFactory.createRegisterRequest("dan@example.com", "secret1")).getJSONObject("data");
        previousRun(user, "PC");

        PlatformMgr.ShowLoginView();
        waitFor("welcome", () -> shown("user_account_tv"));
        Dialog welcome = dialog();
        assertEquals("dan@example.com", ((TextView) view("user_account_tv")).getText().toString());
        assertShown(true, "switch_btn");
        assertTrue(events.isEmpty());

        pass(Duration.ofSeconds(4));
        assertFalse(welcome.isShowing());
        assertTrue(event("didLoginSuccess").contains(user.getString("token")));

        GameSdk.getInstance().logout();
        assertEquals("login {\"code\":\"didLogout\"}", event("didLogout"));
    }
}
