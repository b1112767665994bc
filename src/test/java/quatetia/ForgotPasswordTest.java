package quatetia;

import static quatetia.Driver.*;

import com.zenbevio.platform.PlatformMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static void requestReset(String email) {
        type("account_edit", email);
        click("confirm_btn");
    }

    @Test
    public void resetMailIsSentOncePerHourToKnownEmailsOnly() throws Exception {
        start();
        answer(RequestFactory.createRegisterRequest("cat@example.com", "secret1"));
        PlatformMgr.ShowLoginView();
        idle();
        click("btnLoginViewForgetPw");

        requestReset("cat@example.com");
        waitForToast(string("quatetia_bind_email_success", "cat@example.com"));
        requestReset("cat@example.com");
        waitForToast(string("quatetia_forget_pw_tips"));
        requestReset("nobody@example.com");
        waitForToast("This email is not registered");
    }
}
