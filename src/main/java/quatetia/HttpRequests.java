package quatetia;

import com.quatetia.sdk.network.HttpRequest;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain requests (JSON answers, no Base64) on HttpHelper's client.
 */
public class HttpRequests {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    public static HttpRequest get(String url) {
        return request(new Request.Builder().url(url).build());
    }

    public static HttpRequest post(String url, String content) {
        return request(new Request.Builder().url(url).post(RequestBody.create(content, TEXT)).build());
    }

    private static HttpRequest request(final Request request) {
        return new HttpRequest(request.method(), () -> {
            try (Response response = HttpHelper.getInstance().getClient().newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().string();
            }
        });
    }
}
