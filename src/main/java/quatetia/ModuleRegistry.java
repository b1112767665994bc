package quatetia;

import android.app.Activity;
import android.content.Context;

import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the SDK's optional modules meet. A loaded module registers itself (HandlerLoader does it
 * for every module it creates) and a getter hands out the first registered module of its kind,
 * or null when the app ships none. Load listeners hear when init is done and when the game is
 * entered.
 */
public class ModuleRegistry {

    /** The kind name under which a Naver sign-in plugin registers. */
    public static final String NAVER_LOGIN = "NaverLogin";

    private static final ModuleRegistry instance = new ModuleRegistry();

    private final List<Object> modules = new CopyOnWriteArrayList<>();
    private final List<ModuleLoadListener> listeners = new CopyOnWriteArrayList<>();
    private ToggleListener policyDialogHandler;
    private boolean ready;

    public static ModuleRegistry getInstance() {
        return instance;
    }

    /**
     * A ModuleLoadListener is told of readiness (at once when init is already done); any other
     * object is kept as a module.
     */
    public void register(Object module) {
        if (module instanceof ModuleLoadListener) {
            listeners.add((ModuleLoadListener) module);
            if (ready) ((ModuleLoadListener) module).onReady();
        } else {
            modules.add(module);
        }
    }

    /** Init has loaded the modules and settings. */
    void notifyReady() {
        ready = true;
        for (ModuleLoadListener listener : listeners) {
            listener.onReady();
        }
    }

    /** The game reported entering the game. */
    public void notifyUnavailable() {
        for (ModuleLoadListener listener : listeners) {
            listener.onUnavailable();
        }
    }

    public void addToggleListener(ToggleListener listener) {
        policyDialogHandler = listener;
    }

    public ToggleListener getPolicyDialogHandler() {
        return policyDialogHandler;
    }

    public LoginPlugin findPlugin(String kindName) {
        for (Object module : modules) {
            if (module instanceof LoginPlugin && kindName.equals(((LoginPlugin) module).getKind())) {
                return (LoginPlugin) module;
            }
        }
        return null;
    }

    public LoginPlugin getNaverPlugin() {
        return findPlugin(NAVER_LOGIN);
    }

    private <T> T find(Class<T> type) {
        for (Object module : modules) {
            if (type.isInstance(module)) return type.cast(module);
        }
        return null;
    }

    public FeedbackHandler getFeedbackHandler() {
        return find(FeedbackHandler.class);
    }

    public CustomerServiceHandler getCustomerServiceHandler() {
        return find(CustomerServiceHandler.class);
    }

    public TranslationHandler getTranslationHandler() {
        return find(TranslationHandler.class);
    }

    public AccountHandler getAccountHandler() {
        return find(AccountHandler.class);
    }

    public LoginHandler getLoginHandler() {
        return find(LoginHandler.class);
    }

    public ProductHandler getProductHandler() {
        return find(ProductHandler.class);
    }

    public KrAccountHandler getKrAccountHandler() {
        return find(KrAccountHandler.class);
    }

    public PolicyUi getPolicyUi() {
        return find(PolicyUi.class);
    }

    public PreorderHandler getPreorderHandler() {
        return find(PreorderHandler.class);
    }

    public TaskRunner getTaskRunner() {
        return find(TaskRunner.class);
    }

    public LoginView getLoginView() {
        return find(LoginView.class);
    }

    public CancelDialog getCancelDialog() {
        return find(CancelDialog.class);
    }

    /** A third-party sign-in module; kind is a UtilActivity.LoginKind name or NAVER_LOGIN. */
    public interface LoginPlugin {
        String getKind();

        void login(Activity activity, AuthCallback callback);
    }

    public interface FeedbackHandler {
        void launch();
    }

    public interface CustomerServiceHandler {
        void openFeedback();

        void showFaq();

        void close();

        void setDebugLevel(int level);

        void setVipMessageCallback(VipCustomerServiceMessageCallback callback);
    }

    public interface TranslationHandler {
        void translate(String text, String fromLang, String toLang, TranslationCallback callback);
    }

    public interface AccountHandler {
        void showAccountCenter();

        boolean isLoggedIn();

        void showLogin();

        void showDialog();
    }

    public interface LoginHandler {
        void show();

        boolean isLoggedIn();

        void showUserCenter();

        void openAccountCenter();
    }

    public interface ProductHandler {
        void query(Context context);
    }

    public interface KrAccountHandler {
        void login(LoginResult result);
    }

    public interface PolicyUi {
        void setListener(PolicyUiListener listener);

        void show();
    }

    public interface TaskRunner {
        void enqueue(CompletionCallback callback);

        void execute(CompletionCallback callback);
    }

    public interface LoginView {
        void onRegister(Action action);

        void onLogin(Action action);

        void attach(Runnable afterAttach);
    }

    public interface CancelDialog {
        void show();
    }
}
