package quatetia;

import static org.junit.Assert.assertEquals;
import static quatetia.Driver.*;

import android.app.Activity;
import android.widget.TextView;

import com.quatetia.sdk.util.UtilActivity;
import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SignInLastChannelTest {

    @Test
    public void lastLoginNamesTheServiceAndSignsInWithItAgain() throws Exception {
        Activity activity = start();
        ConfigStore.putString("googleId", "google-app");
        AtomicReference<Map<String, String>> player = new AtomicReference<>();
        ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.GoogleLogin.name()).login(activity, new AuthCallback() {
            @Override
            public void onSuccess(Map<String, String> data) {
                player.set(data);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onCancel() {
            }
        });
        JSONObject google = answer(RequestFactory.createThirdPartyRequest("google", player.get().get("token"), null,
                player.get().get("id"), null, null)).getJSONObject("data");
        previousRun(new JSONObject(google.toString()).put("token", "expired"), "Google");

        PlatformMgr.ShowLoginView();
        waitFor("last login page", () -> shown("confirm_btn"));
        assertEquals(string("quatetia_last_login_btn_text") + " " + string("quatetia_last_login_google_text"),
                ((TextView) view("confirm_btn")).getText().toString());
        click("confirm_btn");
        JSONObject login = new JSONObject(event("didLoginSuccess").substring("login ".length()));
        assertEquals(google.getString("accountId"), login.getString("accountId"));
    }
}
