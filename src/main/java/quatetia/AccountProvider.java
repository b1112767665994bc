package quatetia;

import android.content.Context;

/**
 * The login logic behind the dialogs.
 */
public interface AccountProvider {
    void pressFacebookLogin();

    void pressGoogleLogin();

    void pressNormalLogin(String email, String password);

    /** useToken: bind the email and password to the current account instead of registering. */
    void pressRegisterLogin(boolean useToken, String email, String password);

    void pressGuestLogin();

    void handleLoginCode(String loginCode);

    void autoLogin();

    void pressNaverLogin();

    void pressHuaweiLogin();

    void sendResetEmail(String email);

    void resetLoginInProgress();

    boolean isGoogleLoginAvailable();

    boolean isFacebookLoginAvailable();

    boolean isNaverLoginAvailable();

    boolean isHuaweiLoginAvailable();

    boolean isBackCancelEnabled();

    boolean hasGoogleWebClientId();

    boolean isGuestLoginHidden();

    void setListener(AccountCallback callback);

    String getUserEmail();

    String getLastLoginText(Context context);

    void attachRunnable(Runnable afterAttach);

    boolean autoLoginLastChannel();

    void pressGoogleGameLogin();

    boolean hasLoginView();

    boolean isCustomerServiceShown();

    void showCancelDialog();
}
