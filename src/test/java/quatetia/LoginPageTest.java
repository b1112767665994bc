package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import com.zenbevio.platform.PlatformMgr;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    @Test
    public void emailLoginChecksInputThenPassword() throws Exception {
        start();
        JSONObject account = answer(RequestFactory.createRegisterRequest("ann@example.com", "secret1")).getJSONObject("data");
        PlatformMgr.ShowLoginView();
        idle();

        click("login_btn");
        waitForToast(string("quatetia_account_empty_error"));
        assertFalse(shown("loading_vp"));

        // The game-login button with no task runner installed: no crash, and no loading overlay left shown.
        click("google_game_btn");
        pass(Duration.ofSeconds(2));
        assertFalse(shown("loading_vp"));

        type("account_edit", "ann@example.com");
        type("passwd_edit", "wrong12");
        click("login_btn");
        waitForToast("Wrong email or password");
        assertTrue(dialog().isShowing());

        type("passwd_edit", "secret1");
        click("login_btn");
        JSONObject login = new JSONObject(event("didLoginSuccess").substring("login ".length()));
        assertEquals(account.getString("accountId"), login.getString("accountId"));
        assertEquals(account.getString("token"), login.getString("token"));
        waitFor("dialog closed", () -> !dialog().isShowing());
    }
}
