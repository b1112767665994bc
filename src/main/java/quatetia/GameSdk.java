package quatetia;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;

import java.util.Map;

/**
 * Single entry point for the game; every call is routed to whichever optional handler module is
 * registered, and a missing module is mostly skipped without error.
 */
public class GameSdk {

    /**
     * Set before the rest of init runs, so a second init call returns early even when the first
     * one stopped at the channel check.
     */
    private volatile boolean initialized;
    private InitializeListener initializeListener;
    private AccountListener accountListener;

    public static GameSdk getInstance() {
        return GameSdk.InstanceHolder.instance;
    }

    public InitializeListener getInitializeListener() {
        return initializeListener;
    }

    public void openFeedback() {
        if (ModuleRegistry.getInstance().getFeedbackHandler() != null) {
            ModuleRegistry.getInstance().getFeedbackHandler().launch();
        }
    }

    public void showFeedbackEntry() {
        if (ModuleRegistry.getInstance().getCustomerServiceHandler() != null) {
            // Only the exact value "0" opens feedback; any other value, including an absent key,
            // shows the FAQ.
            if ("0".equals(ConfigStore.get("isOpenFeedback"))) {
                ModuleRegistry.getInstance().getCustomerServiceHandler().openFeedback();
            } else {
                ModuleRegistry.getInstance().getCustomerServiceHandler().showFaq();
            }
        }
    }

    public void translate(String text, String fromLang, String toLang, TranslationCallback callback) {
        if (ModuleRegistry.getInstance().getTranslationHandler() != null) {
            ModuleRegistry.getInstance().getTranslationHandler().translate(text, fromLang, toLang, callback);
        }
    }

    public void dispatchAccountCenter() {
        // The account handler wins over the login handler; with neither registered, nothing
        // happens.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ModuleRegistry.getInstance().getAccountHandler() != null) {
                    ModuleRegistry.getInstance().getAccountHandler().showAccountCenter();
                } else if (ModuleRegistry.getInstance().getLoginHandler() != null) {
                    ModuleRegistry.getInstance().getLoginHandler().showUserCenter();
                }
            }
        });
    }

    public boolean isLoggedIn() {
        // Checked in fixed order, and the first registered handler decides the result.
        if (ModuleRegistry.getInstance().getLoginHandler() != null) {
            return ModuleRegistry.getInstance().getLoginHandler().isLoggedIn();
        }
        if (ModuleRegistry.getInstance().getAccountHandler() != null) {
            return ModuleRegistry.getInstance().getAccountHandler().isLoggedIn();
        }
        if (ModuleRegistry.getInstance().getPolicyDialogHandler() != null) {
            return ModuleRegistry.getInstance().getPolicyDialogHandler().isLoggedIn();
        }
        return false;
    }

    public void registerVipMessageCallback(VipCustomerServiceMessageCallback callback) {
        StatsTracker.getInstance().registerVipCallback(callback);
    }

    public Map<String, Map<String, String>> getProductInfoMap() {
        return PaymentManager.getInstance().getProducts().toMap();
    }

    private GameSdk() {
    }

    public void init(Application application, String gameId, InitializeListener listener) {
        // Repeated calls are ignored, and the listener passed to a later call is never notified.
        if (initialized) return;
        Log.i("Lumora", "init start");
        initialized = true;
        initializeListener = listener;
        AppContextHolder.init(application);
        ConfigStore.init(application.getApplicationContext());
        // This handler is loaded before the channel check, so it is present even when init stops
        // there; the others load only after the check.
        HandlerLoader.load("com.quatetia.qiyu.QiYuHandler");
        try {
            // A false result ends init without notifying the listener or loading handlers, and
            // init cannot be retried. A thrown exception is only printed, and init continues as if
            // the check passed.
            if (!ChannelChecker.check(application)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is told of success before the handlers, stats and push are set up, so code
        // in the callback may still find those handlers null.
        if (listener != null) {
            listener.onInitializeSuccess();
        }
        registerHandlers();
        Log.i("Lumora", "ipc");
        StatsTracker.getInstance().setChannel(gameId);
        ProcessInitializer.initialize(application);
        StatsTracker.getInstance().resetSession();
        // This is a case-sensitive substring test, so any package name containing "huawei" skips
        // push setup.
        if (!(application.getPackageName().contains("huawei"))) {
            PushInitializer.initialize(application.getApplicationContext());
        }
        PaymentManager.getInstance().loadProducts();
    }

    // Loads the optional handler modules by class name.
    private void registerHandlers() {
        HandlerLoader.load("com.quatetia.ui.LoginDialogHandler");
        HandlerLoader.load("com.quatetia.fb_login.FbLoginHandler");
        HandlerLoader.load("com.quatetia.vip.VipHandler");
        HandlerLoader.load("com.quatetia.netanalysis.NetAnalysisHandler");
        HandlerLoader.load("com.quatetia.google_login.GLoginHandler");
        HandlerLoader.load("com.quatetia.naver.NaverHandler");
        HandlerLoader.load("com.quatetia.gpay.GpHandler");
        HandlerLoader.load("com.quatetia.firebase.FirebaseHandler");
        HandlerLoader.load("com.quatetia.onestore.OnestoreHandler");
        HandlerLoader.load("com.quatetia.wallet.WalletHandler");
        HandlerLoader.load("com.quatetia.kefu.FeedbackHandler");

        HandlerLoader.load("com.quatetia.hw.login.HwLoginHandler");
        HandlerLoader.load("com.quatetia.hw.pay.HwPayHandler");
        HandlerLoader.load("com.quatetia.translation.TranslationHandler");

        HandlerLoader.load("com.quatetia.privacy.PrivacyHandler");
        HandlerLoader.load("com.quatetia.oppo.OppoHandler");

        HandlerLoader.load("com.quatetia.line.LineHandler");

        HandlerLoader.load("com.quatetia.twitter.TwitterHandler");

        HandlerLoader.load("com.quatetia.leadcode.LeadcodeHandler");

        HandlerLoader.load("com.quatetia.jpolicy.JPolicyHandler");
        HandlerLoader.load("com.quatetia.fbmsg.FbMsgHandler");
        HandlerLoader.load("com.quatetia.samsung.SamsungHandler");
        HandlerLoader.load("com.quatetia.emulator.EmulatorHandler");

        HandlerLoader.load("com.quatetia.inputmap.InputMappingHandler");

        HandlerLoader.load("com.quatetia.gamelogin.GameLoginHandler");

        HandlerLoader.load("com.quatetia.vietnam.VietnamHandle");

        HandlerLoader.load("com.quatetia.kr_account.KrAccountHandler");

        HandlerLoader.load("com.quatetia.wordsmasking.WordsMasking");

        HandlerLoader.load("com.quatetia.marquee.MarqueeHelper");

        HandlerLoader.load("com.quatetia.ui_jp.UiJpHandler");

        HandlerLoader.load("com.quatetia.kakao.QuatetiaKKShare");

        HandlerLoader.load("com.quatetia.cui.CustomUIHandler");
    }

    public AccountListener getAccountListener() {
        return accountListener;
    }

    public void setAccountListener(AccountListener listener) {
        this.accountListener = listener;
    }

    public void setPaymentListener(PaymentListener listener) {
        try {
            // On failed verification the previous listener stays in place. A NameNotFoundException
            // is only printed, and the listener is still set.
            if (!PackageVerifier.verify(AppContextHolder.getApplication())) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PaymentManager.getInstance().setListener(listener);
    }

    public void logEvent(String eventName, Map<String, Object> parameters) {
        StatsTracker.getInstance().logEvent(eventName, parameters);
    }

    public void recordEvent(String eventId, Map<String, Object> parameters) {
        StatsTracker.getInstance().recordEvent(eventId, parameters);
    }

    public void queryProducts() {
        if (ModuleRegistry.getInstance().getProductHandler() != null) {
            ModuleRegistry.getInstance().getProductHandler().query(AppContextHolder.getContext());
        }
    }

    public void checkPolicyAndLogin() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Korean account path needs both the handler and the flag set to exactly "1".
                if (ModuleRegistry.getInstance().getKrAccountHandler() != null && "1".equals(ConfigStore.get("krAccountCenterEnable"))) {
                    // The stored policyVersion must be non-null, otherwise equals throws inside
                    // the background task.
                    if (!(ConfigStore.get("policyVersion").equals(ConfigStore.getDefault("policyVersion", null)))) {
                        ModuleRegistry.getInstance().getKrAccountHandler().login(new LoginResult() {
                            @Override
                            public void onResult() {
                                ConfigStore.put("policyVersion", ConfigStore.get("policyVersion"));
                                ModuleRegistry.getInstance().getPolicyDialogHandler().show(false, false);
                            }
                        });
                    } else {
                        EskyLogger.log("Show login view");
                        ModuleRegistry.getInstance().getPolicyDialogHandler().show(false, false);
                    }
                } else {
                    // The policy page is shown only when its UI exists, it is not closed by the
                    // "1" flag, and the stored version differs from the default; otherwise the
                    // login dialog opens directly.
                    if (ModuleRegistry.getInstance().getPolicyUi() != null && !"1".equals(ConfigStore.get("isClosePolicyHtml")) && !(ConfigStore.get("policyVersion").equals(ConfigStore.getDefault("policyVersion", null)))) {
                        ModuleRegistry.getInstance().getPolicyUi().setListener(new PolicyUiListener() {
                        });
                        ModuleRegistry.getInstance().getPolicyUi().show();
                    } else {
                        ModuleRegistry.getInstance().getPolicyDialogHandler().show(false, false);
                        EskyLogger.log("Show login view");
                    }
                }
            }
        });
    }

    public void showAccountCenter() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ModuleRegistry.getInstance().getAccountHandler() != null) {
                    ModuleRegistry.getInstance().getAccountHandler().showLogin();
                } else if (ModuleRegistry.getInstance().getLoginHandler() != null) {
                    ModuleRegistry.getInstance().getLoginHandler().openAccountCenter();
                } else {
                    // Last fallback; this assumes the policy dialog handler is always registered.
                    ModuleRegistry.getInstance().getPolicyDialogHandler().show(true, true);
                }
            }
        });
    }


    public void showLoginView() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same branch rules as checkPolicyAndLogin, but the login handler is shown instead
                // of the policy dialog.
                if (ModuleRegistry.getInstance().getKrAccountHandler() != null && "1".equals(ConfigStore.get("krAccountCenterEnable"))) {
                    if (!(ConfigStore.get("policyVersion").equals(ConfigStore.getDefault("policyVersion", null)))) {
                        ModuleRegistry.getInstance().getKrAccountHandler().login(new LoginResult() {
                            @Override
                            public void onResult() {
                                ConfigStore.put("policyVersion", ConfigStore.get("policyVersion"));
                                ModuleRegistry.getInstance().getLoginHandler().show();
                            }
                        });
                    } else {
                        EskyLogger.log("Show login view");
                        ModuleRegistry.getInstance().getLoginHandler().show();
                    }
                } else {
                    // Outside the Korean path, the account handler takes precedence over the
                    // policy page.
                    if (ModuleRegistry.getInstance().getAccountHandler() != null) {
                        ModuleRegistry.getInstance().getAccountHandler().showDialog();
                    } else if (ModuleRegistry.getInstance().getPolicyUi() != null && !"1".equals(ConfigStore.get("isClosePolicyHtml")) && !(ConfigStore.get("policyVersion").equals(ConfigStore.getDefault("policyVersion", null)))) {
                        ModuleRegistry.getInstance().getPolicyUi().setListener(new PolicyUiListener() {
                        });
                        ModuleRegistry.getInstance().getPolicyUi().show();
                    } else {
                        ModuleRegistry.getInstance().getLoginHandler().show();
                        EskyLogger.log("Show login view");
                    }
                }
            }
        });
    }

    public void logout() {
        // The stats user is cleared before the game is notified, so events logged from didLogout
        // carry no user.
        StatsTracker.getInstance().setUser(null);
        if (this.accountListener != null) {
            this.accountListener.didLogout();

        }
        if (ModuleRegistry.getInstance().getCustomerServiceHandler() != null) {
            ModuleRegistry.getInstance().getCustomerServiceHandler().close();
        }
    }

    public void setUserProperty(String properKey, String properVal) {
        StatsTracker.getInstance().setUserProperty(properKey, properVal);
    }

    public void setExtraProperty(String properKey, String properVal) {
        StatsTracker.getInstance().setExtraProperty(properKey, properVal);
    }

    public void trackCount(String countGroup, String countKey, int countValue) {
        if (ModuleRegistry.getInstance().getCustomerServiceHandler() != null) {
            ModuleRegistry.getInstance().getCustomerServiceHandler().setDebugLevel(countValue);
        }
        StatsTracker.getInstance().trackCount(countGroup, countKey, countValue);
    }

    public void reportPerformance(String tag, String msg, long start, long end, float deviation) {
        StatsReporter.reportPerformance(tag, msg, start, end, deviation);
    }

    public void reportScreen(String screenContent) {
        StatsReporter.reportScreen(screenContent);
    }


    public void setDebugLevel(int level) {
        StatsTracker.getInstance().setDebugLevel(level);
    }

    public void pay(PaymentParam param) {
        PaymentManager.getInstance().pay(param);
    }

    public void consumePreorder() {
        PreorderHandler handler = ModuleRegistry.getInstance().getPreorderHandler();
        // Without a preorder handler the call is only logged and nothing is consumed.
        if (handler == null) {
            EskyLogger.log("消费预注册接口仅运行谷歌支付情况下调用");
            return;
        }
        handler.consume();
    }

    /**
     * The holder class is loaded on first getInstance call, and class loading makes that single
     * creation thread-safe.
     */
    static class InstanceHolder {
        private static GameSdk instance = new GameSdk();
    }
}
