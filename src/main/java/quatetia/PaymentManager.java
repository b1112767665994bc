package quatetia;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The product list with its prices, and payments: an order goes to the SDK server, whose billing
 * answer decides success or failure.
 */
public class PaymentManager {
    private static final PaymentManager instance = new PaymentManager();

    private final Products source = new Products();
    private PaymentListener listener;

    public static PaymentManager getInstance() {
        return instance;
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    public Products getProducts() {
        return source;
    }

    /** Loads the product list with prices from the SDK server. */
    public void loadProducts() {
        HttpRequest request = RequestFactory.createProductsRequest();
        request.setListener(new HttpResponseListener() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject response) {
                JSONArray products = response.optJSONArray("data");
                if (response.optInt("resultCode") == 200 && products != null) {
                    source.load(products);
                } else {
                    EskyLogger.log("No product list: " + response.optString("message"));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception exception) {
                EskyLogger.log("No product list: " + exception.getMessage());
            }
        });
        request.start();
    }

    public void pay(final PaymentParam param) {
        if (listener != null) listener.paymentStart(param.getProductId());
        SdkUser user = StatsTracker.getInstance().getCurrentUser();
        HttpRequest request = RequestFactory.createOrderRequest(param.getProductId(),
                user == null ? null : user.getAccountId());
        request.setListener(new HttpResponseListener() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject response) {
                if (listener == null) return;
                JSONObject order = response.optJSONObject("data");
                if (response.optInt("resultCode") != 200 || order == null) {
                    listener.paymentFailed(response.optString("message"));
                } else if (order.optBoolean("paid")) {
                    listener.paymentSuccess(param.getProductId());
                } else {
                    listener.paymentFailed(order.optString("reason"));
                }
            }

            @Override
            public void onError(HttpRequest request, Exception exception) {
                if (listener != null) listener.paymentFailed(exception.getMessage());
            }
        });
        request.start();
    }

    /** The products the server listed: product id to its fields. */
    public static class Products {
        private final Map<String, Map<String, String>> products = new LinkedHashMap<>();

        synchronized void load(JSONArray list) {
            products.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject product = list.optJSONObject(i);
                if (product == null) continue;
                Map<String, String> fields = new LinkedHashMap<>();
                for (Iterator<String> keys = product.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, product.optString(key));
                }
                products.put(product.optString("productId"), fields);
            }
        }

        public synchronized Map<String, Map<String, String>> toMap() {
            return new LinkedHashMap<>(products);
        }
    }
}
