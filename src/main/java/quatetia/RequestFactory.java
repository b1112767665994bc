package quatetia;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK server's requests: each posts its JSON to serverUrl/action through HttpHelper.
 */
public class RequestFactory {

    public static HttpRequest createLoginRequest(String email, String password) {
        return post("login", "email", email, "password", password);
    }

    public static HttpRequest createRegisterRequest(String email, String password) {
        return post("register", "email", email, "password", password);
    }

    public static HttpRequest createBindRequest(String accountId, String token, String email, String password) {
        return post("upgrade", "accountId", accountId, "token", token, "email", email, "password", password);
    }

    public static HttpRequest createGuestRequest() {
        return post("guest");
    }

    public static HttpRequest createTokenLoginRequest(String accountId, String token) {
        return post("token-login", "accountId", accountId, "token", token);
    }

    public static HttpRequest createThirdPartyRequest(String type, String token, String refreshToken,
                                                      String id, String idToken, String extra) {
        return post("third-party", "type", type, "token", token, "refreshToken", refreshToken,
                "id", id, "idToken", idToken, "extra", extra);
    }

    public static HttpRequest createCodeRequest(String code) {
        return post("code-login", "code", code);
    }

    public static HttpRequest createPasswordResetRequest(String email) {
        return post("password-reset-request", "email", email);
    }

    static HttpRequest createProductsRequest() {
        return post("products");
    }

    static HttpRequest createOrderRequest(String productId, String accountId) {
        return post("order", "productId", productId, "accountId", accountId);
    }

    static HttpRequest createEventRequest(JSONObject event) {
        return post("event", event);
    }

    // Pairs of name and value; a null value is left out.
    private static HttpRequest post(String action, String... pairs) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) fields.put(pairs[i], pairs[i + 1]);
        }
        return post(action, new JSONObject(fields));
    }

    private static HttpRequest post(String action, JSONObject body) {
        final String url = ConfigStore.getString("serverUrl") + "/" + action;
        final String content = body.toString();
        return new HttpRequest(action, () -> HttpHelper.getInstance().postData(url, content));
    }
}
