package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static String facebookAccount() throws Exception {
        click("facebook_btn");
        return new JSONObject(event("didLoginSuccess").substring("login ".length())).getString("accountId");
    }

    @Test
    public void eachServiceShowsWithItsSettingAndSignsInToOneAccount() throws Exception {
        start();
        ConfigStore.putString("FBid", "fb-app");
        ConfigStore.putString("googleId", "google-app");
        ConfigStore.putString("naverId", "naver-app");
        ConfigStore.putString("isOpenHwLogin", "1");
        PlatformMgr.ShowLoginView();
        idle();
        assertShown(true, "facebook_btn", "google_btn", "naver_btn", "huawei_btn");

        String first = facebookAccount();
        waitFor("dialog closed", () -> !dialog().isShowing());
        ConfigStore.putString("naverId", "");
        ConfigStore.putString("isOpenHwLogin", "0");
        PlatformMgr.ShowLoginView();
        idle();
        assertShown(true, "facebook_btn", "google_btn");
        assertShown(false, "naver_btn", "huawei_btn");
        assertEquals(first, facebookAccount());

        PlatformMgr.ShowLoginView();
        idle();
        ConfigStore.putString("FBid", "");
        click("facebook_btn");
        waitForToast("Facebook login failed (no app id (FBid) in the settings)");
        assertTrue(dialog().isShowing());
    }
}
