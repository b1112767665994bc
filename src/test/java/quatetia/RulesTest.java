package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.string;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void settingsValidationAndMaskingRules() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigStore.init(context);
        assertEquals("http://localhost:18080", ConfigStore.getString("serverUrl"));
        assertNull(ConfigStore.getDefault("serverUrl", null));
        ConfigStore.putString("serverUrl", "http://127.0.0.1:1");
        assertEquals("http://127.0.0.1:1", ConfigStore.getString("serverUrl"));
        assertEquals("http://localhost:18080", ConfigStore.get("serverUrl"));
        assertNull(ConfigStore.getString("noSuchKey", null));
        assertEquals("", ConfigStore.getString("noSuchKey"));

        assertFalse(ViewUtils.isValidAccount(context, "not-an-email"));
        assertEquals(string("quatetia_account_format_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(ViewUtils.isValidAccount(context, "ann@example.com"));
        assertFalse(ViewUtils.isValidPassword(context, ""));
        assertEquals(string("quatetia_passwd_empty_error"), ShadowToast.getTextOfLatestToast());
        assertFalse(ViewUtils.isValidPassword(context, "12345"));
        assertEquals(string("quatetia_passwd_length_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(ViewUtils.isValidPassword(context, "123456"));

        new File(context.getCacheDir(), "words_mask.txt").delete();
        assertEquals("no list yet: cheat", ChatMaskFilter.getInstance().filter("no list yet: cheat"));
    }
}
