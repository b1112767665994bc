package quatetia;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AccountDialog {

    private static SessionStore themeManager;
    private Dialog dialog;

    private View baseView;
    private View loggedInView;
    private View loadingView;

    private ViewGroup bodyContainer;

    private TextView switchButton;
    private TextView accountButton;
    private TextView bindButton;

    private AccountProvider accountProvider;
    private Runnable dismissAction;

    /**
     * Sets themeManager before building the dialog, because setDialogBackground and bindViews read
     * colours from it.
     */
    static void show(Activity activity, AccountProvider provider) {
        themeManager = SessionStore.getInstance(activity.getApplicationContext());

        AccountDialog dialog = new AccountDialog();
        dialog.initDialog(activity, provider);
        dialog.displayDialog();
    }

    private void displayDialog() {
        if (dialog != null)
            dialog.show();

        if (accountProvider != null)
            accountProvider.autoLogin();
    }

    /**
     * Order matters: the provider callback is set first, then the views are inflated, and only
     * then looked up and styled.
     */
    private void initDialog(Activity activity, AccountProvider provider) {
        bindProvider(provider);

        LayoutInflater inflater = activity.getLayoutInflater();
        baseView = ViewUtils.inflate(inflater, "quatetia_view_float_base");
        loggedInView = ViewUtils.inflate(inflater, "quatetia_view_float_logined6");
        loadingView = ViewUtils.inflate(inflater, "quatetia_view_loading");

        bodyContainer = (ViewGroup) ViewUtils.findView(baseView, "body");

        setDialogBackground();
        bindViews();
        cleanup();

        int styleId = ResUtils.getStyleId(activity, "quatetia_dialog_custom_style");
        dialog = new Dialog(activity, styleId);
        // With both cancel paths off, the dialog closes only through a button, a failure, or the
        // timed slide-out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(baseView);
        dialog.setCancelable(false);
    }


    private void bindProvider(AccountProvider provider) {
        accountProvider = provider;
        provider.setListener(new AccountCallback() {
            @Override
            public void runAfterLogin(Runnable runnable) {
                dismissAction = runnable;
            }

            @Override
            public void onAccountReady(final String email, final String accountId) {
                // Results that arrive after the dialog was dismissed or cleared are dropped.
                if (dialog == null || !dialog.isShowing()) return;

                // Posting to loadingView's queue runs the view changes on the UI thread.
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        attachView(loggedInView);
                        // If no email is given, the account id is shown instead.
                        String displayName = TextUtils.isEmpty(email) ? accountId : email;
                        setAccountName(displayName);

                        if (accountProvider.hasLoginView()) {
                            switchButton.setVisibility(View.GONE);
                            accountButton.setVisibility(View.VISIBLE);
                            bindButton.setVisibility(View.GONE);
                        } else {
                            switchButton.setVisibility(View.VISIBLE);
                            accountButton.setVisibility(View.GONE);
                            if (bindButton != null) {
                                // offer binding only when no email came back
                                bindButton.setVisibility(TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE);
                            }
                        }
                    }
                });
            }

            @Override
            public void showMessage(String message) {
                if (dialog == null || !dialog.isShowing()) return;

                // Hands over to a login dialog: the last-login screen if a last account is stored,
                // otherwise the normal login.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) dialog.dismiss();

                        String lastAccount = accountProvider.getLastLoginText(loadingView.getContext().getApplicationContext());
                        if (TextUtils.isEmpty(lastAccount)) {
                            LoginDialog.showNormalLogin((Activity) loadingView.getContext(), accountProvider, false);
                        } else {
                            LoginDialog.showLastLogin((Activity) loadingView.getContext(), accountProvider);
                        }
                        // Clearing dialog makes later callbacks stop at the isShowing guard.
                        dialog = null;
                    }
                });
            }

            @Override
            public void showLoading() {
                attachView(loadingView);
            }

            @Override
            public void onPasswordResetSent() {

            }

            @Override
            public void hideLoading() {

            }
        });
    }

    private void setAccountName(String name) {
        // Does nothing if the layout has no such view.
        TextView nameView = (TextView) ViewUtils.findView(loggedInView, "user_account_tv");
        if (nameView != null) {
            nameView.setText(name);
        }
    }
    private void cleanup() {
    }

    private void setDialogBackground() {
        ViewUtils.findView(baseView, "dialog_bg").setBackground(
                DrawableUtils.createRoundedDrawable(new int[]{themeManager.getBackgroundColor()}, 20.0F)
        );
    }

    private void bindViews() {
        switchButton = (TextView) ViewUtils.findView(loggedInView, "switch_btn");
        TextView userNameView = (TextView) ViewUtils.findView(loggedInView, "user_account_tv");
        accountButton = (TextView) ViewUtils.findView(loggedInView, "account_btn");
        bindButton = (TextView) ViewUtils.findView(loggedInView, "bind_btn");

        // getAccentColor() must return at least one colour.
        userNameView.setTextColor(themeManager.getAccentColor()[0]);

        // The same button colours serve as the gradient stops for all three buttons.
        switchButton.setBackground(DrawableUtils.createRoundedDrawable(themeManager.getAccentColor(), 20.0F));
        bindButton.setBackground(DrawableUtils.createRoundedDrawable(themeManager.getAccentColor(), 20.0F));
        accountButton.setBackground(DrawableUtils.createRoundedDrawable(themeManager.getAccentColor(), 20.0F));

        TextView userLabel = (TextView) ViewUtils.findView(loggedInView, "user_tv");
        TextView welcomeLabel = (TextView) ViewUtils.findView(loggedInView, "welcome_tv");

        userLabel.setTextColor(themeManager.getLinkColor());
        welcomeLabel.setTextColor(themeManager.getLinkColor());

        switchButton.setTextColor(themeManager.getTextColor());
        bindButton.setTextColor(themeManager.getTextColor());
        accountButton.setTextColor(themeManager.getTextColor());

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
                LoginDialog.showNormalLogin((Activity) v.getContext(), accountProvider, false);
                dialog = null;
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind button runs dismissAction and opens login with true; the switch button
                // does neither.
                if (dialog != null) dialog.dismiss();
                if (dismissAction != null) dismissAction.run();
                LoginDialog.showNormalLogin((Activity) v.getContext(), accountProvider, true);
                dialog = null;
            }
        });

        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
                // This button leaves dialog set and passes dismissAction on to the provider.
                accountProvider.attachRunnable(dismissAction);
            }
        });
    }

    // Swaps the dialog body; the logged-in view slides away by itself after a delay.
    private void attachView(final View view) {
        // Every attach of loggedInView schedules another 3000 ms timer.
        if (view == loggedInView) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog may already have been closed by a button or a failure within the
                    // 3 s.
                    if (dialog != null && dialog.isShowing()) {
                        slideOutAndDismiss();
                    }
                }
            }, 3 * 1000L);
        }

        // Callers may be on any thread; the body swap runs on the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewUtils.removeAllChildren(bodyContainer);
                    ViewUtils.addChild(bodyContainer, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void slideOutAndDismiss() {
        // Moves the whole dialog 300 px up over 600 ms before dismissing it.
        int offset = -300;
        long duration = 600;
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(baseView, "translationY", offset)
                .setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // dismissAction runs only while dialog is still set, so a button that cleared it
                // prevents a second run.
                if (dialog != null) {
                    dialog.dismiss();
                    if (dismissAction != null) {
                        dismissAction.run();
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        animator.start();
    }
}
