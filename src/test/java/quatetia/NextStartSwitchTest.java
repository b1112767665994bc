package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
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
public class NextStartSwitchTest {

    @Test
    public void guestWelcomeShowsTheAccountIdAndSwitchOpensTheLogin() throws Exception {
        start();
        JSONObject guest = answer(RequestFactory.createGuestRequest()).getJSONObject("data");
        previousRun(guest, "Guest");

        PlatformMgr.ShowLoginView();
        waitFor("welcome", () -> shown("user_account_tv"));
        Dialog welcome = dialog();
        assertEquals(guest.getString("accountId"), ((TextView) view("user_account_tv")).getText().toString());
        assertShown(true, "bind_btn");

        click("switch_btn");
        assertFalse(welcome.isShowing());
        assertNotSame(welcome, dialog());
        assertShown(true, "login_btn", "guest_btn");
        pass(Duration.ofSeconds(4));
        assertTrue(events.isEmpty());
    }
}
