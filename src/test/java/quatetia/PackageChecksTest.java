package quatetia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.PaymentListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageChecksTest {

    @Test
    public void checksRefuseAnotherPackage() throws Exception {
        start();
        assertTrue(ChannelChecker.check(AppContextHolder.getApplication()));
        assertTrue(PackageVerifier.verify(AppContextHolder.getApplication()));
        ConfigStore.settings.setProperty("packageName", "com.other.game");
        assertFalse(ChannelChecker.check(AppContextHolder.getApplication()));
        assertFalse(PackageVerifier.verify(AppContextHolder.getApplication()));

        boolean[] heard = {false};
        QuatetiaSDK.setPaymentListener(new PaymentListener() {
            public void setupHelperFailed(String result) { heard[0] = true; }
            public void paymentStart(String productId) { heard[0] = true; }
            public void paymentFailed(String result) { heard[0] = true; }
            public void paymentSuccess(String productId) { heard[0] = true; }
            public void otherPaymentFinish() { heard[0] = true; }
        });
        GameSdk.getInstance().pay(new PaymentParam("gem_60"));
        PaymentTest.payResult("paymentFailed");
        assertFalse(heard[0]);
    }
}
