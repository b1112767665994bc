/*
 * Registers, when the class loads, a ToggleListener with ModuleRegistry that runs the account
 * login dialog. Its show method opens LoginDialog with an AccountProvider whose press methods get
 * credentials from login plugins or user input and start HttpRequests built by RequestFactory.
 * Every request reports to one shared response listener, which checks resultCode, stores the
 * SdkUser through StatsTracker, hands follow-up work to the AccountCallback, and remembers the
 * email and login channel in ConfigStore. State is shared through the static M_Login_type, the
 * callback stored by setListener, and a loginInProgress flag that keeps a second dialog from
 * opening.
 */
package com.quatetia.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.util.UtilActivity;

import quatetia.AccountCallback;
import quatetia.AccountProvider;
import quatetia.Action;
import quatetia.AppContextHolder;
import quatetia.AuthCallback;
import quatetia.CompletionCallback;
import quatetia.ConfigStore;
import quatetia.EskyLogger;
import quatetia.HttpResponseListener;
import quatetia.LoginDialog;
import quatetia.LoginType;
import quatetia.ModuleRegistry;
import quatetia.RequestFactory;
import quatetia.ResUtils;
import quatetia.StatsTracker;
import quatetia.ThreadUtils;
import quatetia.ToggleListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Holds no instance members; all of its work is set up by the static initializer the first time
 * the class is loaded.
 */
public class LoginDialogHandler {

    /**
     * Channel of the most recent login attempt, written by the press methods and by autoLogin as
     * Token. After a successful response it is saved as last_login_channel, except when it is
     * Token or null. handleLoginCode and sendResetEmail leave whatever value an earlier attempt
     * set.
     */
    static LoginType M_Login_type;

    /**
     * Constant names are sent through name() as the type argument of createThirdPartyRequest, so
     * renaming a constant changes the value the request carries.
     */
    public enum ThirdPartyType {
        facebook,
        google,
        naver,
        huawei,
        oppo
    }


    static {
        // The task runner is optional, so every use of it here is null-checked first.
        if (ModuleRegistry.getInstance().getTaskRunner() != null) {
            ModuleRegistry.getInstance().getTaskRunner().enqueue(new CompletionCallback() {
            });
        }
        ModuleRegistry.getInstance().addToggleListener(new ToggleListener() {

            // Null until the provider's setListener stores a callback; the guarded uses skip
            // loading and message feedback while it is null.
            AccountCallback listener;

            // Blocks show from opening a second dialog. It is cleared on request error,
            // in the response finally block, and through resetLoginInProgress.
            boolean loginInProgress = false;

            @Override
            public boolean isLoggedIn() {
                // Reads the user that onSuccess saved with saveUser, so a saved user whose email
                // is empty still counts as logged out.
                SdkUser user = StatsTracker.getInstance().getCurrentUser();
                // Logged in only when the current user has a non-empty email.
                return user != null && !TextUtils.isEmpty(user.getEmail());
            }

            // A null request returns without any callback, so no loading state is shown. The
            // shared listener is attached before start so that onStart, onError and onSuccess all
            // reach it.
            private void startRequest(HttpRequest request) {
                if (request == null)
                    return;
                request.setListener(requestListener);
                request.start();
            }

            private void showToast(final String message) {
                // Posts through ThreadUtils.runOnUiThread so the Toast is made on the UI thread,
                // whichever thread calls showToast.
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // One instance serves every request this handler starts: normal, register, bind,
            // guest, token, code, third-party and password reset.
            private final HttpResponseListener requestListener = new HttpResponseListener() {

                @Override
                public void onStart(HttpRequest request) {
                    if (listener != null)
                        listener.showLoading();
                }

                @Override
                public void onError(HttpRequest request, Exception e) {
                    // Hides the loading state shown by onStart and reports the exception text.
                    if (listener != null) {
                        listener.hideLoading();
                        listener.showMessage("Login failed " + e.getLocalizedMessage());
                    }
                    // Clearing the flag lets the next show open the dialog again.
                    if (loginInProgress) loginInProgress = false;
                    if (ModuleRegistry.getInstance().getTaskRunner() == null)
                        return;
                    ModuleRegistry.getInstance().getTaskRunner().enqueue(new CompletionCallback() {
                    });
                }

                @Override
                public void onSuccess(final HttpRequest request, JSONObject response) {
                    try {
                        // optInt gives 0 when the key is missing, so a response without resultCode
                        // takes the error branch.
                        int resultCode = response.optInt("resultCode");
                        // Only 200 and 40009 are success. For example, 500 shows the server
                        // message and returns, and 40009 goes on like 200 but also shows a toast
                        // later on.
                        if (resultCode != 200 && resultCode != 40009) {
                            //when error occurs
                            String message = response.optString("message");
                            // When data is a non-empty array, its first entry replaces the
                            // top-level message. For data ["Wrong password"] that entry is the
                            // text shown.
                            JSONArray messages = response.optJSONArray("data");
                            if (messages != null && messages.length() > 0)
                                message = messages.getString(0);
                            if (listener != null) {
                                listener.hideLoading();
                                listener.showMessage(message);
                            }
                            // This early return still passes through the finally block, so the
                            // flag is cleared and the task runner is notified.
                            return;
                        }

                        if (listener != null)
                            listener.hideLoading();

                        // A password-reset reply carries no user, so the path stops before any
                        // SdkUser is built or saved.
                        if (request.getAction().equals("password-reset-request")) {
                            listener.onPasswordResetSent();
                            return;

                        }

                        // optJSONObject returns null when data is missing or is not an object;
                        // SdkUser is built from that value either way.
                        final JSONObject data = response.optJSONObject("data");
                        final SdkUser user = new SdkUser(data);
                        // Saved before afterLogin runs, so isLoggedIn and the token fallbacks
                        // already see the new user.
                        StatsTracker.getInstance().saveUser(user);


                        // An upgrade response is handed to applyUpgrade. Any other action stores
                        // data and records the user as a registration when getIsRegister is 1, and
                        // as a login for any other value.
                        Runnable afterLogin = new Runnable() {
                            @Override
                            public void run() {
                                if (request.getAction().equals("upgrade")) {
                                    StatsTracker.getInstance().applyUpgrade(data);
                                } else {
                                    StatsTracker.getInstance().saveData(data);
                                    if (user.getIsRegister() == 1) {
                                        StatsTracker.getInstance().saveRegisterUser(user);
                                    } else {
                                        StatsTracker.getInstance().saveLoginUser(user);
                                    }
                                }
                            }
                        };
                        // With a callback present, it decides when afterLogin runs, and
                        // onAccountReady gets the email and account id. Without one, the
                        // bookkeeping runs at once.
                        if (listener != null) {
                            listener.runAfterLogin(afterLogin);
                            listener.onAccountReady(user.getEmail(), user.getAccountId());
                        } else {
                            afterLogin.run();
                        }

                        //保存最后一次登录的email
                        if (!TextUtils.isEmpty(user.getEmail())) {
                            // Keeps the last non-empty email, which getUserEmail later returns
                            // with an empty-string default.
                            ConfigStore.putString("user_email", user.getEmail());
                        }
                        // 40009 counts as success, but its server message is still shown as a
                        // toast after the user is stored.
                        if (resultCode == 40009) {
                            String msg = response.optString("message");
                            showToast(msg);
                        }

                        //最后登录方式
                        if (LoginDialogHandler.M_Login_type != LoginType.Token && LoginDialogHandler.M_Login_type != null)
                            ConfigStore.putString("last_login_channel", LoginDialogHandler.M_Login_type.name());
                    } catch (Exception e) {
                        // Any exception above, such as a JSONException from reading the data
                        // array, ends here. The dialog then shows the localized
                        // quatetia_json_parse_error string in place of the server text.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.hideLoading();
                            listener.showMessage(
                                    AppContextHolder.getResources().getString(
                                            ResUtils.getStringId(
                                                    AppContextHolder.getContext(),
                                                    "quatetia_json_parse_error")));
                        }
                    } finally {
                        // Runs on every exit, including the early returns for error codes and
                        // password reset, so show can open the dialog again.
                        if (loginInProgress) loginInProgress = false;
                        if(ModuleRegistry.getInstance().getTaskRunner()!=null){
                            ModuleRegistry.getInstance().getTaskRunner().enqueue(new CompletionCallback() {
                            });
                        }
                    }
                }
            };

            // Only the first show call may pass fast login into the dialog. Later calls always
            // pass false.
            private boolean firstShow = true;

            public void show(boolean isGuest, boolean isRegister) {
                // A second call while a request or dialog is active is logged and ignored until
                // the flag is cleared.
                if (loginInProgress) {
                    EskyLogger.log("Login is in progress");
                    return;
                }
                loginInProgress = true;
                // && binds tighter than ||, so this is (web client id set and task runner present)
                // or (not guest and a last user exists). For example, no web client id, isGuest
                // false and a saved last user gives true.
                boolean showFastLogin = !TextUtils.isEmpty(ConfigStore.getString("googleWebClientId"))
                        && ModuleRegistry.getInstance().getTaskRunner() != null
                        || (!isGuest && StatsTracker.getInstance().getLastUser() != null);

                boolean fastFirst = false;
                if (firstShow) {
                    firstShow = false;
                    fastFirst = showFastLogin;
                }
                // The anonymous AccountProvider is the dialog's only route back into this handler.
                // Each press method sets M_Login_type and starts a request through startRequest.
                LoginDialog.showLogin(AppContextHolder.getActivity(), new AccountProvider() {

                    // Captured so the Action callbacks in attachRunnable can pass the provider
                    // itself; inside them, this refers to the Action.
                    AccountProvider self = this;

                    @Override
                    public void pressFacebookLogin() {
                        LoginDialogHandler.M_Login_type = LoginType.Fb;
                        StatsTracker.getInstance().trackEvent("step_press_fb_login_btn");
                        // findPlugin is looked up by the LoginKind name. The token and id returned
                        // in the result map become the third-party request's credentials.
                        ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.FBLogin.name()).login(AppContextHolder.getActivity(), new AuthCallback() {

                            @Override
                            public void onSuccess(Map<String, String> data) {
                                startRequest(RequestFactory.createThirdPartyRequest(
                                        ThirdPartyType.facebook.name(),
                                        data.get("token"),
                                        null,
                                        data.get("id"),null,null));
                            }

                            @Override
                            public void onFailure(String message) {
                                EskyLogger.log(message);
                                if (listener != null)
                                    listener.showMessage(String.format("Facebook login failed (%s)", message));
                            }

                            // Cancelling does nothing here: no request starts and loading is left
                            // unchanged.
                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void pressGoogleLogin() {
                        LoginDialogHandler.M_Login_type = LoginType.Google;
                        StatsTracker.getInstance().trackEvent("step_press_google_login_btn");
                        ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.GoogleLogin.name()).login(AppContextHolder.getActivity(), new AuthCallback() {

                            @Override
                            public void onSuccess(Map<String, String> data) {
                                startRequest(RequestFactory.createThirdPartyRequest(
                                        ThirdPartyType.google.name(),
                                        data.get("token"),
                                        null,
                                        data.get("id"),null,null));
                            }

                            @Override
                            public void onFailure(String message) {
                                EskyLogger.log(message);
                                if (listener != null)
                                    listener.showMessage(String.format("Google login failed (%s)", message));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void pressNormalLogin(String email, String password) {
                        // Email logins of every kind are recorded as PC, so they restore the PC
                        // last-login text.
                        LoginDialogHandler.M_Login_type = LoginType.PC;
                        StatsTracker.getInstance().trackEvent("step_press_normal_login_btn");
                        startRequest(RequestFactory.createLoginRequest(email, password));
                    }


                    @Override
                    public void pressRegisterLogin(boolean useToken, String email, String password) {
                        LoginDialogHandler.M_Login_type = LoginType.PC;
                        StatsTracker.getInstance().trackEvent("step_press_register_login_btn");
                        // With useToken, the current account's id and token are sent along with
                        // the new email and password to bind them. Without a current user, nothing
                        // is sent.
                        if (useToken) {
                            SdkUser user = StatsTracker.getInstance().getCurrentUser();
                            if (user == null)
                                return;
                            startRequest(RequestFactory.createBindRequest(user.getAccountId(),
                                    user.getToken(), email, password));
                        } else {
                            startRequest(RequestFactory.createRegisterRequest(email, password));
                        }
                    }

                    @Override
                    public void pressGuestLogin() {
                        LoginDialogHandler.M_Login_type = LoginType.Guest;
                        StatsTracker.getInstance().trackEvent("step_press_fast_login_btn");
                        startRequest(RequestFactory.createGuestRequest());
                    }

                    @Override
                    public void handleLoginCode(String loginCode) {
                        // A code with this prefix only turns on EskyLogger debug output and sends
                        // no request.
                        if (loginCode.startsWith("abcdeskyfun")) {
                            EskyLogger.enableDebug();
                            return;
                        }
                        // Code logins do not set M_Login_type, so the channel saved on success is
                        // the one from the previous attempt.
                        startRequest(RequestFactory.createCodeRequest(loginCode));//登录码登录
                    }

                    @Override
                    public void autoLogin() {
                        // Marked Token so that a successful auto login does not overwrite the
                        // stored last channel.
                        LoginDialogHandler.M_Login_type = LoginType.Token;
                        SdkUser user = StatsTracker.getInstance().getLastUser();
                        // No saved user, or one whose third-party type is google_play, cannot use
                        // a token request. The task runner path is taken when a web client id is
                        // available, and a failure message is shown otherwise.
                        if (user == null || "google_play".equals(user.getThirdType())) {
                            if (hasGoogleWebClientId()) {
                                if (listener != null)
                                    listener.showLoading();
                                ModuleRegistry.getInstance().getTaskRunner().execute(new CompletionCallback() {
                                });
                            } else {
                                if (listener != null)
                                    listener.showMessage("Auto login failed");
                            }


                        } else {
                            // Reuses the account id and token saved from the last successful
                            // login.
                            startRequest(RequestFactory.createTokenLoginRequest(user.getAccountId(),
                                    user.getToken()));
                        }
                    }

                    @Override
                    public void pressNaverLogin() {
                        LoginDialogHandler.M_Login_type = LoginType.Naver;
                        StatsTracker.getInstance().trackEvent("step_press_naver_login_btn");
                        ModuleRegistry.getInstance().getNaverPlugin().login(AppContextHolder.getActivity(), new AuthCallback() {

                            @Override
                            public void onSuccess(Map<String, String> data) {
                                // Naver passes the access token and refresh token, and leaves the
                                // id and later slots null.
                                startRequest(RequestFactory.createThirdPartyRequest(
                                        ThirdPartyType.naver.name(),
                                        data.get("token"),
                                        data.get("refreshToken"),
                                        null,null,null));
                            }

                            @Override
                            public void onFailure(String message) {
                                EskyLogger.log(message);
                                if (listener != null)
                                    listener.showMessage("Naver login failed");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    public void pressHuaweiLogin() {
                        LoginDialogHandler.M_Login_type = LoginType.Huawei;
                        ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.HwLogin.name()).login(AppContextHolder.getActivity(), new AuthCallback() {

                            @Override
                            public void onSuccess(Map<String, String> data) {
                                // Huawei sends its idToken in the fifth slot rather than the id
                                // slot that Facebook and Google use.
                                startRequest(RequestFactory.createThirdPartyRequest(
                                        ThirdPartyType.huawei.name(),
                                        data.get("token"),
                                        null,
                                        null,
                                        data.get("idToken"),
                                        null));
                            }

                            @Override
                            public void onFailure(String message) {
                                EskyLogger.log(message);
                                if (listener != null)
                                    listener.showMessage("Huawei login failed");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }

                    @Override
                    public void sendResetEmail(String email) {
                        startRequest(RequestFactory.createPasswordResetRequest(email));
                    }

                    @Override
                    public void resetLoginInProgress() {
                        // Lets the dialog clear the guard itself, for example when it closes
                        // without any request reaching the response listener.
                        loginInProgress = false;
                    }

                    @Override
                    public boolean isGoogleLoginAvailable() {
                        // Each third-party button needs both a configured id and a registered
                        // plugin; either one missing hides the option.
                        return !TextUtils.isEmpty(ConfigStore.getString("googleId"))
                                && ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.GoogleLogin.name()) != null;
                    }


                    @Override
                    public boolean isFacebookLoginAvailable() {
                        return !TextUtils.isEmpty(ConfigStore.getString("FBid"))
                                && ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.FBLogin.name()) != null;
                    }


                    @Override
                    public boolean isNaverLoginAvailable() {
                        return !TextUtils.isEmpty(ConfigStore.getString("naverId"))
                                && ModuleRegistry.getInstance().getNaverPlugin() != null;
                    }

                    @Override
                    public boolean isHuaweiLoginAvailable() {
                        // Unlike the checks that use equals, "1" is compared here ignoring case.
                        return "1".equalsIgnoreCase(ConfigStore.getString("isOpenHwLogin")) && ModuleRegistry.getInstance().findPlugin(UtilActivity.LoginKind.HwLogin.name()) != null;
                    }

                    @Override
                    public boolean isBackCancelEnabled() {
                        return "1".equals(ConfigStore.getString("backCancelDialogEnable"));
                    }

                    @Override
                    public boolean hasGoogleWebClientId() {
                        // Same condition as the first half of showFastLogin in show.
                        return !TextUtils.isEmpty(ConfigStore.getString("googleWebClientId"))
                                && ModuleRegistry.getInstance().getTaskRunner() != null;
                    }

                    @Override
                    public boolean isGuestLoginHidden() {
                        return "1".equals(ConfigStore.getString("isHideGuestLogin"));
                    }

                    @Override
                    public void setListener(AccountCallback callback) {
                        listener = callback;
                    }

                    @Override
                    public String getUserEmail() {
                        return ConfigStore.getString("user_email", "");
                    }

                    @Override
                    public String getLastLoginText(Context context) {
                        // Maps the stored channel to a localized label. An empty value, Token, or
                        // a name valueOf rejects returns the empty string.
                        String lastLoginChannel = ConfigStore.getString("last_login_channel", "");
                        if (!TextUtils.isEmpty(lastLoginChannel) && !lastLoginChannel.equals(LoginType.Token.name())) {
                            try {
                                LoginType type = LoginType.valueOf(lastLoginChannel);
                                switch (type) {
                                    case PC:
                                        return context.getString(ResUtils.getStringId(context, "quatetia_last_login_pc_text"));
                                    case Google:
                                        return context.getString(ResUtils.getStringId(context, "quatetia_last_login_google_text"));
                                    case Guest:
                                        return context.getString(ResUtils.getStringId(context, "quatetia_last_login_guest_text"));
                                    case Naver:
                                        return context.getString(ResUtils.getStringId(context, "quatetia_last_login_naver_text"));
                                    case Fb:
                                        return context.getString(ResUtils.getStringId(context, "quatetia_last_login_fb_text"));
                                    case Huawei:
                                        return context.getString(ResUtils.getStringId(context, "quatetia_last_login_huawei_text"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        return "";
                    }

                    @Override
                    public void attachRunnable(Runnable afterAttach) {

                        // Without a login view, afterAttach is never run.
                        if (hasLoginView()) {
                            ModuleRegistry.getInstance().getLoginView().onRegister(new Action() {
                                @Override
                                public void invoke() {
                                    // The register action opens the normal login screen with true,
                                    // and the login action below passes false.
                                    LoginDialog.showNormalLogin(AppContextHolder.getActivity(), self, true);
                                }
                            });
                            ModuleRegistry.getInstance().getLoginView().onLogin(new Action() {
                                @Override
                                public void invoke() {
                                    LoginDialog.showNormalLogin(AppContextHolder.getActivity(), self, false);
                                }
                            });

                            ModuleRegistry.getInstance().getLoginView().attach(afterAttach);
                        }
                    }

                    @Override
                    public boolean autoLoginLastChannel() {
                        // Restarts the last channel's press flow for Huawei, Naver, Facebook,
                        // Google and Guest and returns true. PC returns false because it needs
                        // typed credentials, and an empty, Token or unknown stored value also
                        // returns false.
                        String lastLoginChannel = ConfigStore.getString("last_login_channel", "");
                        if (!TextUtils.isEmpty(lastLoginChannel) && !lastLoginChannel.equals(LoginType.Token.name())) {
                            try {
                                LoginType type = LoginType.valueOf(lastLoginChannel);
                                switch (type) {
                                    case Token:
                                    case PC:
                                        return false;
                                    case Huawei:
                                        pressHuaweiLogin();
                                        break;
                                    case Naver:
                                        pressNaverLogin();
                                        break;
                                    case Fb:
                                        pressFacebookLogin();
                                        break;
                                    case Google:
                                        pressGoogleLogin();
                                        break;
                                    case Guest:
                                        pressGuestLogin();
                                        break;

                                }
                                return true;
                            } catch (Exception e) {
                            }
                        }
                        return false;
                    }

                    @Override
                    public void pressGoogleGameLogin() {
                        // Does nothing, not even the loading state, when no task runner is
                        // registered.
                        if (ModuleRegistry.getInstance().getTaskRunner() == null)
                            return;
                        if (listener != null)
                            listener.showLoading();
                        ModuleRegistry.getInstance().getTaskRunner().enqueue(new CompletionCallback() {
                        });
                    }

                    @Override
                    public boolean hasLoginView() {
                        return ModuleRegistry.getInstance().getLoginView() != null;
                    }

                    @Override
                    public boolean isCustomerServiceShown() {
                        return "1".equalsIgnoreCase(ConfigStore.getString("isShowCustomerService"));
                    }

                    @Override
                    public void showCancelDialog() {
                        ModuleRegistry.getInstance().getCancelDialog().show();


                    }
                }, fastFirst, isRegister);
                // The tracked step depends only on whether a last user exists, not on fastFirst.
                StatsTracker.getInstance().trackEvent(StatsTracker.getInstance().getLastUser() == null ? "step_show_normal_login" : "step_show_fast_login");
            }


        });

    }


}
