package quatetia;

import static org.junit.Assert.assertEquals;
import static quatetia.Driver.*;

import com.quatetia.sdk.PaymentParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** A billing answer that says paid: set here, among the tests, and nowhere else. */
    static class PaidServer extends SdkServer {
        PaidServer() {
            super(new File("stubs"));
        }

        @Override
        protected String order(Map<String, String> request) {
            return "{\"resultCode\":200,\"data\":{\"productId\":\"" + request.get("productId") + "\",\"paid\":true}}";
        }
    }

    static JSONObject payResult(String code) throws Exception {
        return new JSONObject(event("\"" + code + "\"").substring("payResult ".length()));
    }

    @Test
    public void payStartsThenTakesTheBillingAnswer() throws Exception {
        start();
        GameSdk.getInstance().pay(new PaymentParam("gem_60"));
        assertEquals("gem_60", payResult("paymentStart").getString("productId"));
        assertEquals("Billing is not available: the order stays unpaid", payResult("paymentFailed").getString("result"));

        SdkServer paid = new PaidServer().start(0);
        ConfigStore.putString("serverUrl", "http://127.0.0.1:" + paid.getPort());
        GameSdk.getInstance().pay(new PaymentParam("gem_330"));
        assertEquals("gem_330", payResult("paymentSuccess").getString("productId"));
        paid.stop();
    }
}
