package quatetia;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static quatetia.Driver.*;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;
import com.zenbevio.platform.PlatformMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** LoginDialogHandler's rules for what the server answers, against a server that says what it is told. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {
    private final Queue<String> answers = new ConcurrentLinkedQueue<>();

    private void login(String answer) {
        answers.add(answer);
        type("account_edit", "fay@example.com");
        type("passwd_edit", "secret1");
        click("login_btn");
    }

    @Test
    public void answersAreShownByTheirResultCode() throws Exception {
        start();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", exchange -> {
            byte[] body = Base64.getEncoder().encode(answers.remove().getBytes(StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ConfigStore.putString("serverUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformMgr.ShowLoginView();
        idle();

        login("{\"resultCode\":40009,\"message\":\"Welcome back gift\",\"data\":{\"accountId\":\"7\",\"token\":\"t7\"}}");
        assertTrue(event("didLoginSuccess").contains("\"accountId\":\"7\""));
        waitForToast("Welcome back gift");

        PlatformMgr.ShowLoginView();
        idle();
        login("{\"resultCode\":40010,\"message\":\"Request refused\",\"data\":[\"Too many attempts\"]}");
        waitForToast("Too many attempts");
        login("{\"resultCode\":40010,\"message\":\"Request refused\"}");
        waitForToast("Request refused");
        login("{\"resultCode\":200,\"data\":\"no user here\"}");
        waitForToast(string("quatetia_json_parse_error"));

        server.stop(0);
        Dialog open = dialog();
        login("");
        waitFor("failure shown", () -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("Login failed"));
        PlatformMgr.ShowLoginView();
        idle();
        assertNotSame(open, dialog());
    }
}
