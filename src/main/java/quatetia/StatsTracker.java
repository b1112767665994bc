package quatetia;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * The signed-in user, the last user kept for the next start, and the events that go to the SDK
 * server with the user, the channel and the session.
 */
public class StatsTracker {
    private static final String LAST_USER = "last_user";
    private static final StatsTracker instance = new StatsTracker();

    private SdkUser currentUser;
    private String channel;
    private String session;

    public static StatsTracker getInstance() {
        return instance;
    }

    public SdkUser getCurrentUser() {
        return currentUser;
    }

    public void setUser(SdkUser user) {
        currentUser = user;
    }

    public void saveUser(SdkUser user) {
        setUser(user);
    }

    /** Keeps the account as the last user, for the next start's fast login. */
    public void saveData(JSONObject data) {
        ConfigStore.putString(LAST_USER, data.toString());
    }

    public SdkUser getLastUser() {
        String stored = ConfigStore.getString(LAST_USER, null);
        if (stored == null) return null;
        try {
            return new SdkUser(new JSONObject(stored));
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveLoginUser(SdkUser user) {
        AccountListener listener = GameSdk.getInstance().getAccountListener();
        if (listener != null) listener.didLoginSuccess(user.getAccountId(), user.getToken());
    }

    public void saveRegisterUser(SdkUser user) {
        saveLoginUser(user);
    }

    /** The bound account replaces the last user; the game is told of the binding. */
    public void applyUpgrade(JSONObject data) {
        saveData(data);
        AccountListener listener = GameSdk.getInstance().getAccountListener();
        if (listener != null) listener.didBindSuccess(currentUser.getAccountId(), currentUser.getToken());
    }

    public void setChannel(String gameId) {
        channel = gameId;
    }

    public void resetSession() {
        session = UUID.randomUUID().toString();
    }

    public void registerVipCallback(VipCustomerServiceMessageCallback callback) {
        ModuleRegistry.CustomerServiceHandler handler = ModuleRegistry.getInstance().getCustomerServiceHandler();
        if (handler != null) handler.setVipMessageCallback(callback);
    }

    public void trackEvent(String name) {
        send("event", name, null);
    }

    public void logEvent(String name, Map<String, Object> parameters) {
        send("log", name, parameters);
    }

    public void recordEvent(String eventId, Map<String, Object> parameters) {
        send("record", eventId, parameters);
    }

    public void setUserProperty(String key, String value) {
        send("user_property", key, Collections.singletonMap("value", value));
    }

    public void setExtraProperty(String key, String value) {
        send("extra_property", key, Collections.singletonMap("value", value));
    }

    public void trackCount(String group, String key, int value) {
        send("count", group, Collections.singletonMap(key, value));
    }

    public void setDebugLevel(int level) {
        send("debug_level", null, Collections.singletonMap("level", level));
    }

    void send(String type, String name, Map<String, ?> parameters) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type)
                    .put("name", name)
                    .put("channel", channel)
                    .put("session", session)
                    .put("accountId", currentUser == null ? null : currentUser.getAccountId());
            if (parameters != null) event.put("params", new JSONObject(parameters));
        } catch (JSONException e) {
            EskyLogger.log("Event " + name + " not sent: " + e.getMessage());
            return;
        }
        RequestFactory.createEventRequest(event).start();
    }
}
