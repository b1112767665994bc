package com.quatetia.sdk;

import org.json.JSONObject;

import java.util.Objects;

import quatetia.JsonSource;

/** An account as the server answers it. */
public class SdkUser implements JsonSource {
    private final JSONObject data;

    public SdkUser(JSONObject data) {
        // An answer without a user object fails here, before anything stores it.
        this.data = Objects.requireNonNull(data, "no user data");
    }

    public String getEmail() {
        return data.optString("email");
    }

    public String getAccountId() {
        return data.optString("accountId");
    }

    public String getToken() {
        return data.optString("token");
    }

    public int getIsRegister() {
        return data.optInt("isRegister");
    }

    public String getThirdType() {
        return data.optString("thirdType");
    }

    @Override
    public JSONObject toJson() {
        return data;
    }
}
