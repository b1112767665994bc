package com.quatetia.sdk.network;

import org.json.JSONObject;

import java.io.IOException;

import quatetia.HttpResponseListener;
import quatetia.ThreadUtils;

/**
 * One request to a server: the network runs on a background thread, the listener hears the
 * outcome on the main thread.
 */
public class HttpRequest {

    /** Sends the request and gives the answer's text. */
    public interface Transport {
        String send() throws IOException;
    }

    private final String action;
    private final Transport transport;
    private HttpResponseListener listener;

    public HttpRequest(String action, Transport transport) {
        this.action = action;
        this.transport = transport;
    }

    public String getAction() {
        return action;
    }

    public void setListener(HttpResponseListener listener) {
        this.listener = listener;
    }

    public void start() {
        final HttpResponseListener target = listener;
        if (target != null) target.onStart(this);
        new Thread(() -> {
            try {
                final JSONObject response = new JSONObject(transport.send());
                if (target != null) ThreadUtils.runOnUiThread(() -> target.onSuccess(this, response));
            } catch (Exception e) {
                if (target != null) ThreadUtils.runOnUiThread(() -> target.onError(this, e));
            }
        }, "quatetia-" + action).start();
    }
}
