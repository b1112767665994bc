package quatetia;

import static org.junit.Assert.assertEquals;
import static quatetia.Driver.*;

import com.quatetia.sdk.QuatetiaSDK;
import com.zenbevio.platform.PlatformMgr;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private static final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private static SdkServer shipped;

    @BeforeClass
    public static void serveAtTheShippedAddress() throws Exception {
        shipped = new SdkServer(new File("stubs")) {
            @Override
            protected void event(String json) {
                try {
                    received.add(new JSONObject(json));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }.start(18080);
    }

    @AfterClass
    public static void stop() {
        shipped.stop();
    }

    /** Waits for the event of that type and name, and gives its parameters. */
    private static JSONObject received(String type, String name, String accountId) {
        waitFor(type + " " + name, () -> received.stream().anyMatch(e -> e.optString("type").equals(type) && e.optString("name").equals(name)));
        JSONObject event = received.stream().filter(e -> e.optString("type").equals(type) && e.optString("name").equals(name)).findFirst().get();
        received.remove(event);
        assertEquals("2220", event.optString("channel"));
        assertEquals(accountId, event.optString("accountId"));
        return event.optJSONObject("params");
    }

    @Test
    public void gameCallsReachTheServerWithUserAndChannel() throws Exception {
        bridge();
        assertEquals("0.99", QuatetiaSDK.getProductInfoMap().get("gem_60").get("price"));
        PlatformMgr.ShowLoginView();
        idle();
        click("guest_btn");
        String user = new JSONObject(event("didLoginSuccess").substring("login ".length())).getString("accountId");

        PlatformMgr.TrackEvent("level_up", "{\"lvl\":5}");
        assertEquals(5, received("log", "level_up", user).getInt("lvl"));
        assertEquals(5, received("record", "level_up", user).getInt("lvl"));
        PlatformMgr.TrackEvent("broken", "{lvl");
        assertEquals(0, received("log", "broken", user).length());
        assertEquals(0, received("record", "broken", user).length());

        PlatformMgr.SelectGameServer("s1", "Zone 1");
        assertEquals("Zone 1", received("log", "select_game_server", user).getString("zoneName"));
        PlatformMgr.CreateRole("r1", "Hero");
        assertEquals("Hero", received("log", "create_game_role", user).getString("roleName"));
        PlatformMgr.EnterGame("s1", "r1", 3);
        assertEquals(3, received("log", "enter_game", user).getInt("level"));
        PlatformMgr.RoleLevelUpgrade(4);
        assertEquals(4, received("log", "role_level_upgrade", user).getInt("level"));
        PlatformMgr.OnGameResLoading("s1", "r1", 10, 100, 0.1f);
        assertEquals(100, received("log", "game_resource_loading", user).getLong("totalBytes"));

        GameSdk sdk = GameSdk.getInstance();
        sdk.setUserProperty("vip", "2");
        assertEquals("2", received("user_property", "vip", user).getString("value"));
        sdk.setExtraProperty("source", "ad");
        assertEquals("ad", received("extra_property", "source", user).getString("value"));
        sdk.trackCount("battle", "wins", 3);
        assertEquals(3, received("count", "battle", user).getInt("wins"));
        sdk.setDebugLevel(2);
        assertEquals(2, received("debug_level", "", user).getInt("level"));
        sdk.reportPerformance("boot", "cold start", 100, 350, 0.5f);
        assertEquals(350, received("performance", "boot", user).getLong("end"));
        sdk.reportScreen("main menu");
        assertEquals("main menu", received("screen", "", user).getString("content"));
    }
}
