/*
 * Application subclass that starts the Quatetia SDK with a fixed app id when the process is
 * created. It records whether initialization succeeded, so other code can query `isInit` and
 * `getAppId`.
 */
package com.zenbevio.platform;

import android.app.Application;
import android.util.Log;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.InitializeListener;

public class  MyApplication extends Application {

    private static final String TAG="w1_unity";

    /**
     * Set only from the SDK init callback, so it reads false until success is reported.
     */
    private static boolean _init_succ;
    /**
     * Passed to `QuatetiaSDK.init` in `onCreate`. A change made after that point does not reach the
     * SDK.
     */
    public static String appId = "2220";
    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化SDK
        QuatetiaSDK.init(this, appId, new InitializeListener() {
            // 初始化成功
            @Override
            public void onInitializeSuccess() {
                Log.e(TAG, "Quatetia SDK init success");
                // Assigned from the listener, which may fire after `onCreate` returns, so callers
                // of `isInit` can see false at first.
                _init_succ = true;
            }

            // 初始化失败
            @Override
            public void onInitializeFailure(String error) {
                Log.e(TAG, "Quatetia SDK init failure");
                _init_succ = false;
            }
        });
    }

    public static boolean isInit(){
        return _init_succ;
    }

    public static String getAppId(){
        return appId;
    }
}
