package quatetia;

import static org.junit.Assert.assertEquals;
import static quatetia.Driver.*;

import android.widget.TextView;

import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NextStartRefusedTest {

    @Test
    public void refusedTokenHandsOverToLastLoginWhichOpensTheFilledLoginPage() throws Exception {
        start();
        JSONObject user = answer(RequestFactory.createRegisterRequest("eve@example.com", "secret1")).getJSONObject("data");
        previousRun(user.put("token", "expired"), "PC");

        PlatformMgr.ShowLoginView();
        waitFor("last login page", () -> shown("confirm_btn"));
        assertEquals(string("quatetia_last_login_btn_text") + " " + string("quatetia_last_login_pc_text"),
                ((TextView) view("confirm_btn")).getText().toString());

        click("confirm_btn");
        assertShown(true, "login_btn", "register_btn");
        assertEquals("eve@example.com", ((TextView) view("account_edit")).getText().toString());
    }
}
