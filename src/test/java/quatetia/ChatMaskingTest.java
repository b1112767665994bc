package quatetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static quatetia.Driver.*;

import com.quatetia.wordsmasking.WordsMasking;
import com.zenbevio.platform.PlatformMgr;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ChatMaskingTest {
    private static SdkServer shipped;

    @BeforeClass
    public static void serveAtTheShippedAddress() throws Exception {
        shipped = new SdkServer(new File("stubs")).start(18080);
    }

    @AfterClass
    public static void stop() {
        shipped.stop();
    }

    @Test
    public void messagesAreMaskedThenShieldedOnceAReportHeldAListedWord() throws Exception {
        PlatformMgr.EnterGame("s1", "r1", 1);
        idle();
        assertNotNull("masking not integrated", ShadowToast.getTextOfLatestToast());
        bridge();
        PlatformMgr.EnterGame("s1", "r1", 1);
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        waitFor("word list", () -> new File(AppContextHolder.getContext().getCacheDir(), "words_mask.txt").exists());
        WordsMasking.chatMessageMasking("hello there");
        assertEquals("chatMask {\"result\":\"hello there\",\"code\":\"OnFiltered\"}", event("hello there"));
        WordsMasking.chatMessageMasking("what a Scam");
        assertEquals("chatMask {\"result\":\"what a ****\",\"code\":\"OnFiltered\"}", event("what a ****"));

        waitFor("shielded", () -> {
            WordsMasking.chatMessageMasking("fine");
            return events.stream().anyMatch(e -> e.contains("OnShielded"));
        });
        assertEquals("chatMask {\"result\":\"fine\",\"code\":\"OnShielded\"}", event("OnShielded"));
    }
}
