package quatetia;

import java.util.Map;

/** The answer of a third-party sign-in. */
public interface AuthCallback {
    void onSuccess(Map<String, String> data);

    void onFailure(String message);

    void onCancel();
}
