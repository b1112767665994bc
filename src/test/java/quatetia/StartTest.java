package quatetia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static quatetia.Driver.*;

import android.app.Dialog;

import com.zenbevio.platform.MyApplication;
import com.zenbevio.platform.PlatformMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheLoginDialogWhosePagesSwitchAndClose() throws Exception {
        assertTrue(MyApplication.isInit());
        assertEquals("2220", PlatformMgr.GetAppId());
        assertNotNull("LoginDialogHandler loaded", ModuleRegistry.getInstance().getPolicyDialogHandler());
        assertNull("a module the app lacks is skipped", ModuleRegistry.getInstance().getFeedbackHandler());
        start();

        PlatformMgr.ShowLoginView();
        idle();
        Dialog first = dialog();
        assertTrue(first.isShowing());
        assertShown(true, "account_edit", "passwd_edit", "login_btn", "register_btn", "guest_btn", "btnLoginViewForgetPw");
        assertShown(false, "facebook_btn", "google_btn", "naver_btn", "huawei_btn", "google_game_btn", "back_btn");

        click("register_btn");
        assertShown(true, "passwd_edit2", "back_btn");
        back();
        assertShown(true, "login_btn", "btnLoginViewForgetPw");
        click("btnLoginViewForgetPw");
        assertShown(true, "email_tips_tv");
        click("back_btn");
        assertShown(true, "login_btn");

        back();
        assertFalse(first.isShowing());
        PlatformMgr.ShowLoginView();
        idle();
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
    }
}
