/*
 * Builds a modal login dialog whose body area swaps among four pages: login, forgotten password,
 * registration and last login. A static entry point creates an instance, and createDialog
 * inflates, tags and wires every page before showing the login, registration or last-login page.
 * Button taps go to the AccountProvider, and the listener installed on it posts results back onto
 * the views. The single child of bodyContainer, found by its integer tag, decides what Back and
 * Enter do, so every page change pairs switchPage with replaceBody to keep the header buttons in
 * step.
 */
package quatetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog {
    private Dialog dialog;
    private View baseView;
    private ViewGroup bodyContainer;
    private AccountProvider presenter;

    /**
     * Static, so all instances share it; it is assigned only in showLogin, yet every bind method
     * reads colours from it, so showNormalLogin and showLastLogin depend on an earlier showLogin
     * call.
     */
    private static SessionStore sessionStore;

    private View loginView;
    private View forgetPwdView;
    private View registerView;
    private View lastLoginView;

    private View backButton;
    private View loadingView;
    private TextView forgetPwdButton;

    /**
     * True only when the dialog was opened straight into registration; the header back button then
     * closes the dialog instead of returning to login, and the flag is passed on to
     * pressRegisterLogin.
     */
    private boolean isRegisterMode = false;
    /**
     * Both flags start true to match the setChecked(true) calls in the bind methods, and the
     * checkbox listeners keep them current.
     */
    private boolean loginPrivacyChecked = true;
    private boolean registerPrivacyChecked = true;

    // Maps a page's view tag to the button triggered by the Enter key on that page
    private final Map<Object, Button> tagButtonMap = new HashMap<>();

    /**
     * Used only by switchPage to set header button visibility; it does not itself change which
     * page the body shows.
     */
    enum LoginPage {
        LOGIN,
        FORGET_PWD,
        REGISTER,
        LAST_LOGIN
    }

    /**
     * The application context is used to fetch the store; with isLastLogin set, the work passes to
     * AccountDialog and isRegister is ignored.
     */
    public static void showLogin(Activity activity, AccountProvider callback, boolean isLastLogin, boolean isRegister) {
        Context context = activity.getApplicationContext();
        sessionStore = SessionStore.getInstance(context);
        if (isLastLogin) {
            AccountDialog.show(activity, callback);
        } else {
            LoginDialog dialog = new LoginDialog();
            dialog.createDialog(activity, callback, isRegister);
            dialog.show();
        }
    }

    /**
     * Unlike showLogin this does not refresh sessionStore, and it records a stats event only after
     * the dialog is shown.
     */
    public static void showNormalLogin(Activity activity, AccountProvider callback, boolean isRegister) {
        LoginDialog dialog = new LoginDialog();
        dialog.createDialog(activity, callback, isRegister);
        dialog.show();
        StatsTracker.getInstance().trackEvent("step_show_normal_login");
    }

    /**
     * createDialog first places the login page in the body, and showLastLoginView then replaces it
     * with the last-login page before showing.
     */
    static void showLastLogin(Activity activity, AccountProvider callback) {
        LoginDialog dialog = new LoginDialog();
        dialog.createDialog(activity, callback, false);
        dialog.showLastLoginView();
    }

    /**
     * Order matters here: the presenter is set first because the bind methods query it, and views
     * are tagged before binding because tagButtonMap is keyed by those tags; the Dialog is created
     * last, around the fully wired baseView.
     */
    private void createDialog(Activity activity, AccountProvider callback, boolean isRegister) {
        setPresenter(callback);
        LayoutInflater inflater = activity.getLayoutInflater();
        baseView = ViewUtils.inflate(inflater, "quatetia_view_base6");
        loginView = ViewUtils.inflate(inflater, "quatetia_view_login6");
        forgetPwdView = ViewUtils.inflate(inflater, "quatetia_view_pwd_forget6");
        registerView = ViewUtils.inflate(inflater, "quatetia_view_register6");
        lastLoginView = ViewUtils.inflate(inflater, "quatetia_view_last_login");

        // The tags are boxed Integers; the key listener unboxes them to compare with 123, and
        // tagButtonMap looks them up by Integer equality. The last-login page gets no map entry.
        loginView.setTag(123);
        forgetPwdView.setTag(124);
        registerView.setTag(125);
        lastLoginView.setTag(127);

        bodyContainer = (ViewGroup) ViewUtils.findView(baseView, "body");

        bindLoginView();
        bindForgetPwdView();
        bindRegisterView();
        bindLastLoginView();
        bindBaseView();

        findLoadingView();

        // When registration is requested, the header is set for the register page and
        // isRegisterMode makes Back close the dialog.
        if (isRegister) {
            switchPage(LoginPage.REGISTER);
            replaceBody(registerView);
            isRegisterMode = true;
        } else {
            switchPage(LoginPage.LOGIN);
            replaceBody(loginView);
        }
        
        int themeId = ResUtils.getStyleId(activity, "quatetia_dialog_custom_style");
        dialog = new Dialog(activity, themeId);

        dialog.setCanceledOnTouchOutside(false);
        // Whether Back may cancel is decided by the presenter; touches outside never cancel.
        dialog.setCancelable(presenter.isBackCancelEnabled());
        dialog.setContentView(baseView);
        // Back on key down closes the dialog from the login page (tag 123) or from any page when
        // opened in register mode; on other pages it returns to login. Enter on key up clicks the
        // button mapped to the shown page's tag.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                View currentView = bodyContainer.getChildAt(0);
                // Returning false lets the dialog handle the key itself; the tag must be non-null
                // because the next line unboxes it to an int.
                if (currentView == null || currentView.getTag() == null) return false;

                if ((int) currentView.getTag() == 123) {
                    presenter.resetLoginInProgress();
                    dialog.dismiss();
                } else {
                    if (isRegister) {
                        presenter.resetLoginInProgress();
                        dialog.dismiss();
                        return true;
                    }
                    switchPage(LoginPage.LOGIN);
                    replaceBody(loginView);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                View currentView = bodyContainer.getChildAt(0);
                if (currentView == null) return false;
                Object tag = currentView.getTag();

                // For example, on the forgotten-password page (tag 124) Enter clicks its confirm
                // button and runs the same checks as a tap; on the last-login page (tag 127) there
                // is no entry, so the key is consumed and nothing happens.
                Button button = tagButtonMap.get(tag);
                if (button != null) {
                    button.performClick();
                }
                return true;
            }
            return false;
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * The button label joins a localized prefix and presenter.getLastLoginText with one space,
     * through the "%s %s" format.
     */
    private void bindLastLoginView() {
        Button btn = (Button) ViewUtils.findView(lastLoginView, "confirm_btn");
        String account = presenter.getLastLoginText(lastLoginView.getContext());
        Context context = lastLoginView.getContext();
        String format = context.getString(ResUtils.getStringId(context, "quatetia_last_login_btn_text"));
        btn.setText(String.format("%s %s", format, account));

        btn.setBackground(DrawableUtils.createRoundedDrawable(sessionStore.getAccentColor(), 20.0F));
        btn.setTextColor(sessionStore.getTextColor());

        // This button logs in again with the last channel; when that channel needs typed
        // credentials (PC), it moves to the login page instead.
        btn.setOnClickListener(view -> {
            if (presenter.autoLoginLastChannel()) return;
            switchPage(LoginPage.LOGIN);
            replaceBody(loginView);
        });
    }

    /**
     * Does nothing until createDialog has built the Dialog.
     */
    public void show() {
        if (dialog != null) dialog.show();
    }

    private void showLastLoginView() {
        if (dialog != null) {
            switchPage(LoginPage.LAST_LOGIN);
            replaceBody(lastLoginView);
            dialog.show();
        }
    }

    private void findLoadingView() {
        loadingView = ViewUtils.findView(baseView, "loading_vp");
    }

    /**
     * Listener callbacks can come from any thread, so every UI change is posted to baseView or run
     * through ThreadUtils; runAfterLogin alone runs its task at once on the calling thread.
     */
    private void setPresenter(AccountProvider callback) {
        this.presenter = callback;
        callback.setListener(new AccountCallback() {
            @Override
            public void onAccountReady(String email, String accountId) {
                // Posting defers the check until the UI thread runs it, so the isShowing test sees
                // the dialog's state at that moment.
                baseView.post(() -> {
                    // Guards against a success arriving after the dialog was already dismissed.
                    // resetLoginInProgress is called only on a real dismissal.
                    if (dialog != null && dialog.isShowing()) {
                        presenter.resetLoginInProgress();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void showMessage(String message) {
                baseView.post(() -> Toast.makeText(baseView.getContext(), message, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void showLoading() {
                baseView.post(() -> {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                        // Raises baseView so the loading indicator is drawn above the other views.
                        ViewUtils.bringToFront(baseView);
                    }
                });
            }

            @Override
            public void hideLoading() {
                // The hide runs 1000 ms after the call; if showLoading runs 500 ms after a
                // hideLoading call, the pending hide still fires at the 1000 ms mark and hides it
                // again.
                baseView.postDelayed(() -> {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void runAfterLogin(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void onPasswordResetSent() {
                // The address comes from the forgotten-password field as it reads now; saving its
                // timestamp starts the one-hour wait that bindForgetPwdView checks, and the field
                // is then cleared.
                ThreadUtils.runOnUiThread(() -> {
                    EditText editText = (EditText) ViewUtils.findView(forgetPwdView, "account_edit");
                    if (editText == null) return;

                    String mail = editText.getText().toString();
                    ConfigStore.saveTimestamp(mail, System.currentTimeMillis());
                    Context context = editText.getContext();
                    String format = context.getString(ResUtils.getStringId(context, "quatetia_bind_email_success"));
                    String hint = String.format(format, mail);

                    Toast.makeText(editText.getContext(), hint, Toast.LENGTH_LONG).show();
                    editText.setText("");
                });
            }
        });
    }

    /**
     * Styles the shared header and body background once. The customer-service button is given a
     * click action and made visible only when the presenter enables it; otherwise its layout
     * visibility stands.
     */
    private void bindBaseView() {
        View logo = ViewUtils.findView(baseView, "logo_bg");
        logo.setBackground(DrawableUtils.createGradientDrawable(sessionStore.getAccentColor(), ViewUtils.createGradientParams(20, 0)));
        bodyContainer.setBackground(DrawableUtils.createGradientDrawable(new int[]{sessionStore.getBackgroundColor()}, ViewUtils.createGradientParams(0, 20)));
        backButton = ViewUtils.findView(baseView, "back_btn");
        forgetPwdButton = (TextView) ViewUtils.findView(baseView, "btnLoginViewForgetPw");
        forgetPwdButton.setTextColor(sessionStore.getTextColor());

        View vipcustomBtn = ViewUtils.findView(baseView, "vipcustom_btn");
        if (presenter.isCustomerServiceShown()) {
            vipcustomBtn.setVisibility(View.VISIBLE);
            vipcustomBtn.setOnClickListener(view -> presenter.showCancelDialog());
        }

        forgetPwdButton.setOnClickListener(view -> {
            switchPage(LoginPage.FORGET_PWD);
            replaceBody(forgetPwdView);
        });

        // switchPage hides this button on the login page, so a tap comes from another page: in
        // register mode it closes the dialog, otherwise it goes back to login.
        backButton.setOnClickListener(view -> {
            if (isRegisterMode) {
                if (dialog != null && dialog.isShowing()) {
                    presenter.resetLoginInProgress();
                    dialog.dismiss();
                }
                return;
            }
            switchPage(LoginPage.LOGIN);
            replaceBody(loginView);
        });
    }

    /**
     * Only toggles header buttons, so callers must also call replaceBody. The forgotten-password
     * link appears only on the login page, and Back appears everywhere else.
     */
    private void switchPage(LoginPage page) {
        switch (page) {
            case LOGIN:
                backButton.setVisibility(View.GONE);
                forgetPwdButton.setVisibility(View.VISIBLE);
                break;
            case LAST_LOGIN:
            case REGISTER:
            case FORGET_PWD:
                backButton.setVisibility(View.VISIBLE);
                forgetPwdButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the login page: styling, Enter mapping, an e-mail prefill from the presenter, and
     * third-party buttons shown per the presenter's availability flags.
     */
    private void bindLoginView() {
        Button btn = (Button) ViewUtils.findView(loginView, "login_btn");
        TextView registerBtn = (TextView) ViewUtils.findView(loginView, "register_btn");
        TextView guestBtn = (TextView) ViewUtils.findView(loginView, "guest_btn");
        View gameLoginBtn = ViewUtils.findView(loginView, "google_game_btn");
        EditText accountEdit = (EditText) ViewUtils.findView(loginView, "account_edit");
        EditText pwdEdit = (EditText) ViewUtils.findView(loginView, "passwd_edit");
        View privacyContainer = ViewUtils.findView(loginView, "privacy_container");
        CheckBox privacyCheckbox = (CheckBox) ViewUtils.findView(loginView, "checkbox");
        TextView privacyTitle = (TextView) ViewUtils.findView(loginView, "privacy_title");

        privacyCheckbox.setChecked(true);
        privacyCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            loginPrivacyChecked = isChecked;
        });

        // The privacy row is shown only when ViewUtils.hasPrivacyText returns true for this title.
        privacyContainer.setVisibility(ViewUtils.hasPrivacyText(privacyTitle, sessionStore) ? View.VISIBLE : View.GONE);

        tagButtonMap.put(loginView.getTag(), btn);
        pwdEdit.setTypeface(Typeface.DEFAULT);
        btn.setBackground(DrawableUtils.createRoundedDrawable(sessionStore.getAccentColor(), 20.0F));

        btn.setTextColor(sessionStore.getTextColor());
        registerBtn.setTextColor(sessionStore.getLinkColor());
        guestBtn.setTextColor(sessionStore.getLinkColor());

        if (presenter != null && !TextUtils.isEmpty(presenter.getUserEmail())) {
            accountEdit.setText(presenter.getUserEmail());
        }

        registerBtn.setOnClickListener(v -> {
            switchPage(LoginPage.REGISTER);
            replaceBody(registerView);
        });
        // Privacy consent is checked before anything else. Both inputs are trimmed, and the
        // password is checked only if the account passes, since && stops at the first false.
        btn.setOnClickListener(view -> {
            if (!loginPrivacyChecked) {
                ViewUtils.showToast(view.getContext(), ResUtils.getStringId(view.getContext(), "quatetia_privacy_not_checked"));
                return;
            }
            String account = accountEdit.getText().toString().trim();
            String password = pwdEdit.getText().toString().trim();
            if (ViewUtils.isValidAccount(view.getContext(), account) && ViewUtils.isValidPassword(view.getContext(), password)) {
                presenter.pressNormalLogin(account, password);
            }
        });
        guestBtn.setOnClickListener(view -> {
            if (!loginPrivacyChecked) {
                ViewUtils.showToast(view.getContext(), ResUtils.getStringId(view.getContext(), "quatetia_privacy_not_checked"));
                return;
            }
            presenter.pressGuestLogin();
        });
        gameLoginBtn.setOnClickListener(view -> presenter.pressGoogleGameLogin());
        gameLoginBtn.setVisibility(presenter.hasGoogleWebClientId() ? View.VISIBLE : View.GONE);

        View facebookView = ViewUtils.findView(loginView, "facebook_btn");
        View googleView = ViewUtils.findView(loginView, "google_btn");
        View naverView = ViewUtils.findView(loginView, "naver_btn");
        View huaweiView = ViewUtils.findView(loginView, "huawei_btn");
        if (presenter != null) {
            facebookView.setVisibility(presenter.isFacebookLoginAvailable() ? View.VISIBLE : View.GONE);
            googleView.setVisibility(presenter.isGoogleLoginAvailable() ? View.VISIBLE : View.GONE);
            naverView.setVisibility(presenter.isNaverLoginAvailable() ? View.VISIBLE : View.GONE);
            huaweiView.setVisibility(presenter.isHuaweiLoginAvailable() ? View.VISIBLE : View.GONE);
            guestBtn.setVisibility(presenter.isGuestLoginHidden() ? View.GONE : View.VISIBLE);
        }

        facebookView.setOnClickListener(v -> presenter.pressFacebookLogin());
        googleView.setOnClickListener(v -> presenter.pressGoogleLogin());
        naverView.setOnClickListener(v -> presenter.pressNaverLogin());
        huaweiView.setOnClickListener(v -> presenter.pressHuaweiLogin());
    }

    /**
     * Clearing before adding keeps exactly one child in the body, which the key listener reads at
     * index 0.
     */
    private void replaceBody(View view) {
        ViewUtils.removeAllChildren(bodyContainer);
        ViewUtils.addChild(bodyContainer, view);
    }

    /**
     * Binds the registration page like the login page, with a second password field that must
     * match the first.
     */
    private void bindRegisterView() {
        Button btn = (Button) ViewUtils.findView(registerView, "confirm_btn");
        EditText accountEdit = (EditText) ViewUtils.findView(registerView, "account_edit");
        EditText pwdEdit = (EditText) ViewUtils.findView(registerView, "passwd_edit");
        EditText pwdEdit2 = (EditText) ViewUtils.findView(registerView, "passwd_edit2");
        View privacyContainer = ViewUtils.findView(registerView, "privacy_container");
        CheckBox privacyCheckbox = (CheckBox) ViewUtils.findView(registerView, "checkbox");
        TextView privacyTitle = (TextView) ViewUtils.findView(registerView, "privacy_title");

        privacyCheckbox.setChecked(true);
        privacyCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            registerPrivacyChecked = isChecked;
        });

        privacyContainer.setVisibility(ViewUtils.hasPrivacyText(privacyTitle, sessionStore) ? View.VISIBLE : View.GONE);

        pwdEdit.setTypeface(Typeface.DEFAULT);
        pwdEdit2.setTypeface(Typeface.DEFAULT);
        tagButtonMap.put(registerView.getTag(), btn);

        btn.setBackground(DrawableUtils.createRoundedDrawable(sessionStore.getAccentColor(), 20.0F));
        btn.setTextColor(sessionStore.getTextColor());

        btn.setOnClickListener(view -> {
            if (!registerPrivacyChecked) {
                ViewUtils.showToast(view.getContext(), ResUtils.getStringId(view.getContext(), "quatetia_privacy_not_checked"));
                return;
            }
            String account = accountEdit.getText().toString().trim();
            String password = pwdEdit.getText().toString().trim();
            String password2 = pwdEdit2.getText().toString().trim();
            // All three fields must pass validation before they are compared. Because of the trim,
            // "pass " and "pass" count as equal, while two valid but different entries, such as
            // "abc123" and "abc124", show the mismatch toast.
            if (ViewUtils.isValidAccount(view.getContext(), account)
                    && ViewUtils.isValidPassword(view.getContext(), password)
                    && ViewUtils.isValidPassword(view.getContext(), password2)) {
                if (password.equals(password2)) {
                    presenter.pressRegisterLogin(isRegisterMode, account, password);
                } else {
                    ViewUtils.showToast(view.getContext(), ResUtils.getStringId(view.getContext(), "quatetia_passwd_different_error"));
                }
            }
        });
    }

    /**
     * Binds the forgotten-password page; a request is sent only for a valid account outside its
     * one-hour wait.
     */
    private void bindForgetPwdView() {
        Button btn = (Button) ViewUtils.findView(forgetPwdView, "confirm_btn");
        TextView tips = (TextView) ViewUtils.findView(forgetPwdView, "email_tips_tv");
        EditText accountEdit = (EditText) ViewUtils.findView(forgetPwdView, "account_edit");
        tagButtonMap.put(forgetPwdView.getTag(), btn);
        tips.setTextColor(sessionStore.getLinkColor());
        btn.setBackground(DrawableUtils.createRoundedDrawable(sessionStore.getAccentColor(), 20.0F));
        btn.setTextColor(sessionStore.getTextColor());

        btn.setOnClickListener(v -> {
            String account = accountEdit.getText().toString().trim();
            if (!ViewUtils.isValidAccount(v.getContext(), account)) {
                return;
            }
            // A reset e-mail may be requested at most once per hour for the same account
            long lastSendTime = ConfigStore.getTimestamp(account, 0L);
            // 3600000 ms is 60 minutes, and a stored 0 means no send is recorded. For example, a
            // send 30 minutes ago gives a gap of 1,800,000, which is below the limit, so the toast
            // shows. The timestamp is saved only in onPasswordResetSent, so a request that never
            // succeeds does not start the wait.
            if (lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 3600000L) {
                Toast.makeText(accountEdit.getContext(), ResUtils.getStringId(accountEdit.getContext(), "quatetia_forget_pw_tips"), Toast.LENGTH_SHORT).show();
            } else {
                presenter.sendResetEmail(account);
            }
        });
    }
}
