package quatetia;

import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import com.zenbevio.platform.PlatformMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static void register(String email, String password, String again) {
        click("register_btn");
        type("account_edit", email);
        type("passwd_edit", password);
        type("passwd_edit2", again);
        click("confirm_btn");
    }

    @Test
    public void registerNeedsTheSamePasswordTwiceAndAFreeEmail() throws Exception {
        start();
        PlatformMgr.ShowLoginView();
        idle();

        register("bob@example.com", "secret1", "secret2");
        waitForToast(string("quatetia_passwd_different_error"));

        type("passwd_edit2", "secret1");
        click("confirm_btn");
        assertTrue(event("didLoginSuccess").contains("\"accountId\""));
        waitFor("dialog closed", () -> !dialog().isShowing());

        PlatformMgr.ShowLoginView();
        idle();
        register("bob@example.com", "secret1", "secret1");
        waitForToast("This email is already registered");
        assertTrue(dialog().isShowing());
    }
}
