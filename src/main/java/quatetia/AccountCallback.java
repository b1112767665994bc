package quatetia;

/**
 * The dialog's side of a login: what the login logic tells the dialog on screen.
 */
public interface AccountCallback {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void onPasswordResetSent();

    /** The dialog decides when the game is told of the login. */
    void runAfterLogin(Runnable afterLogin);

    void onAccountReady(String email, String accountId);
}
