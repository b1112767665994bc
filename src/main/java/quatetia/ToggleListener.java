package quatetia;

/**
 * Shows the login dialog (on the register page when isRegister is set), and tells whether a user
 * is logged in.
 */
public interface ToggleListener {

    void show(boolean isGuest, boolean isRegister);

    boolean isLoggedIn();
}
