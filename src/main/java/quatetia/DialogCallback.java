package quatetia;

/**
 * Callbacks for a login flow; setDismissAction supplies a runnable to keep for later.
 */
public interface DialogCallback {
    void onResult(LoginResult callbackData);

    void setDismissAction(Runnable runnable);

    void onLogin(LoginResult callbackData);

    void onBindAccount(LoginResult callbackData);
}
