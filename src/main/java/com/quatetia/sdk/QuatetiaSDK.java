package com.quatetia.sdk;

import android.app.Application;

import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;

import java.util.HashMap;
import java.util.Map;

import quatetia.GameSdk;
import quatetia.ModuleRegistry;

/**
 * The SDK's static entry for the app and the game bridge, over GameSdk.
 */
public class QuatetiaSDK {

    public static void init(Application application, String gameId, InitializeListener listener) {
        GameSdk.getInstance().init(application, gameId, listener);
    }

    public static void setAccountListener(AccountListener listener) {
        GameSdk.getInstance().setAccountListener(listener);
    }

    public static void setPaymentListener(PaymentListener listener) {
        GameSdk.getInstance().setPaymentListener(listener);
    }

    public static void showLoginView() {
        GameSdk.getInstance().checkPolicyAndLogin();
    }

    public static boolean accountIsBinded() {
        return GameSdk.getInstance().isLoggedIn();
    }

    public static void showBindDialog() {
        GameSdk.getInstance().showAccountCenter();
    }

    public static Map<String, Map<String, String>> getProductInfoMap() {
        return GameSdk.getInstance().getProductInfoMap();
    }

    public static void trackEvent(String name, Map<String, Object> parameters) {
        GameSdk.getInstance().logEvent(name, parameters);
    }

    public static void trackEvent2(String name, Map<String, Object> parameters) {
        GameSdk.getInstance().recordEvent(name, parameters);
    }

    public static void selectGameServer(String zoneId, String zoneName) {
        report("select_game_server", "zoneId", zoneId, "zoneName", zoneName);
    }

    public static void createGameRole(String roleId, String roleName) {
        report("create_game_role", "roleId", roleId, "roleName", roleName);
    }

    public static void enterGame(String serverId, String roleId, int level) {
        report("enter_game", "serverId", serverId, "roleId", roleId, "level", level);
        ModuleRegistry.getInstance().notifyUnavailable();
    }

    public static void roleLevelUpgrade(int level) {
        report("role_level_upgrade", "level", level);
    }

    public static void onGameResourceLoading(String serverId, String roleId, long readBytes,
                                             long totalBytes, float progress) {
        report("game_resource_loading", "serverId", serverId, "roleId", roleId,
                "readBytes", readBytes, "totalBytes", totalBytes, "progress", progress);
    }

    // Pairs of name and value, sent as one event.
    private static void report(String event, Object... pairs) {
        Map<String, Object> parameters = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            parameters.put((String) pairs[i], pairs[i + 1]);
        }
        GameSdk.getInstance().logEvent(event, parameters);
    }
}
