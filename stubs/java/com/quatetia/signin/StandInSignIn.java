/*
 * Stand-in for the third-party sign-in services (Facebook, Google, Naver, Huawei), which cannot be
 * reached from this machine. It signs in "the player of this device" (the device's ANDROID_ID),
 * so the same service gives the same id every time, and answers with the fields that
 * LoginDialogHandler reads. Like the real services, it refuses when the app has no app id for it.
 */
package com.quatetia.signin;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import quatetia.AuthCallback;
import quatetia.ConfigStore;
import quatetia.ModuleRegistry;

public abstract class StandInSignIn implements ModuleRegistry.LoginPlugin {
    private final String kind;
    private final String appIdKey;

    protected StandInSignIn(String kind, String appIdKey) {
        this.kind = kind;
        this.appIdKey = appIdKey;
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public void login(Activity activity, AuthCallback callback) {
        if (appIdKey != null && TextUtils.isEmpty(ConfigStore.getString(appIdKey))) {
            callback.onFailure("no app id (" + appIdKey + ") in the settings");
            return;
        }
        String player = kind + "-" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> data = new HashMap<>();
        data.put("id", player);
        data.put("token", "token-" + player);
        data.put("refreshToken", "refresh-" + player);
        data.put("idToken", "id-" + player);
        callback.onSuccess(data);
    }
}
