package quatetia;

import static org.junit.Assert.assertNotEquals;
import static quatetia.Driver.*;

import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextStartGuestTest {

    @Test
    public void lastLoginButtonContinuesAsGuestWhenTheLastChannelWasGuest() throws Exception {
        start();
        JSONObject guest = answer(RequestFactory.createGuestRequest()).getJSONObject("data");
        previousRun(guest.put("token", "expired"), "Guest");

        PlatformMgr.ShowLoginView();
        waitFor("last login page", () -> shown("confirm_btn"));
        click("confirm_btn");
        JSONObject login = new JSONObject(event("didLoginSuccess").substring("login ".length()));
        assertNotEquals(guest.getString("accountId"), login.getString("accountId"));
    }
}
