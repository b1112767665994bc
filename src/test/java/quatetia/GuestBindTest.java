package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestBindTest {

    @Test
    public void guestAccountIsBoundToAnEmailFromTheBindDialog() throws Exception {
        start();
        PlatformMgr.ShowLoginView();
        idle();
        click("guest_btn");
        String guestId = new JSONObject(event("didLoginSuccess").substring("login ".length())).getString("accountId");
        waitFor("dialog closed", () -> !dialog().isShowing());
        assertFalse(PlatformMgr.CheckAccountBind());

        PlatformMgr.ShowBindDialog();
        idle();
        assertShown(true, "passwd_edit2", "back_btn");
        type("account_edit", "gus@example.com");
        type("passwd_edit", "secret1");
        type("passwd_edit2", "secret1");
        click("confirm_btn");
        JSONObject bind = new JSONObject(event("didBindSuccess").substring("login ".length()));
        assertEquals(guestId, bind.getString("accountId"));
        assertTrue(PlatformMgr.CheckAccountBind());
    }
}
