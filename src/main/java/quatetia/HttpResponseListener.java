package quatetia;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

/** Hears how an HttpRequest went, on the main thread. */
public interface HttpResponseListener {
    void onStart(HttpRequest request);

    void onSuccess(HttpRequest request, JSONObject response);

    void onError(HttpRequest request, Exception exception);
}
