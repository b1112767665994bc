package quatetia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static quatetia.Driver.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import sdkserver.SdkServer;

/** The word list is fetched when the registry reports init done, from the shipped settings' address. */
@RunWith(RobolectricTestRunner.class)
public class MaskingListTest {
    private static File data;
    private static SdkServer shipped;

    @BeforeClass
    public static void serveAtTheShippedAddress() throws Exception {
        data = Files.createTempDirectory("masking").toFile();
        Files.copy(new File("stubs/words_mask.txt").toPath(), new File(data, "words_mask.txt").toPath());
        Files.copy(new File("stubs/products.tsv").toPath(), new File(data, "products.tsv").toPath());
        shipped = new SdkServer(data).start(18080);
    }

    @AfterClass
    public static void stop() {
        shipped.stop();
    }

    private static String version() {
        return ConfigStore.getString("downloadMaskWorkJsonVersion", "");
    }

    private static void nextStart() throws InterruptedException {
        ProcessInitializer.initialize(AppContextHolder.getApplication());
        Thread.sleep(1000);
        idle();
    }

    @Test
    public void listIsDownloadedAgainOnlyForANewVersion() throws Exception {
        File list = new File(AppContextHolder.getContext().getCacheDir(), "words_mask.txt");
        waitFor("list downloaded", () -> list.exists() && !version().isEmpty());
        String first = version();

        list.delete();
        nextStart();
        assertFalse("same version, nothing fetched", list.exists());

        Files.write(new File(data, "words_mask.txt").toPath(), "newword\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        ProcessInitializer.initialize(AppContextHolder.getApplication());
        waitFor("new version downloaded", () -> list.exists() && !first.equals(version()));
        assertNotEquals(first, version());

        list.delete();
        Files.write(new File(data, "words_mask.txt").toPath(), "another\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        ConfigStore.settings.remove("CSAMessageWord");
        nextStart();
        assertFalse("no CSAMessageWord, nothing fetched", list.exists());
    }
}
