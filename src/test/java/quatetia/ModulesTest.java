package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import android.content.Context;

import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** An optional module of every kind GameSdk hands calls to. */
    class Module implements ModuleRegistry.FeedbackHandler, ModuleRegistry.CustomerServiceHandler,
            ModuleRegistry.TranslationHandler, ModuleRegistry.AccountHandler, ModuleRegistry.ProductHandler,
            PreorderHandler {
        public void launch() { calls.add("launch"); }
        public void openFeedback() { calls.add("openFeedback"); }
        public void showFaq() { calls.add("showFaq"); }
        public void close() { calls.add("close"); }
        public void setDebugLevel(int level) { calls.add("setDebugLevel " + level); }
        public void setVipMessageCallback(VipCustomerServiceMessageCallback callback) { calls.add("vip"); }
        public void translate(String text, String from, String to, TranslationCallback callback) { calls.add("translate " + text); }
        public void showAccountCenter() { calls.add("showAccountCenter"); }
        public boolean isLoggedIn() { return true; }
        public void showLogin() { calls.add("showLogin"); }
        public void showDialog() { calls.add("showDialog"); }
        public void query(Context context) { calls.add("query"); }
        public void consume() { calls.add("consume"); }
    }

    private void callAll(GameSdk sdk) {
        sdk.openFeedback();
        sdk.showFeedbackEntry();
        sdk.translate("hi", "en", "ko", null);
        sdk.dispatchAccountCenter();
        sdk.queryProducts();
        sdk.consumePreorder();
        sdk.registerVipMessageCallback(null);
        idle();
    }

    @Test
    public void optionalCallsReachARegisteredModuleAndAreSkippedWithout() throws Exception {
        start();
        callAll(GameSdk.getInstance());
        assertTrue(calls.isEmpty());

        ModuleRegistry.getInstance().register(new Module());
        callAll(GameSdk.getInstance());
        calls.sort(null);
        assertEquals(List.of("consume", "launch", "query", "showAccountCenter", "showFaq", "translate hi", "vip"), calls);
    }
}
