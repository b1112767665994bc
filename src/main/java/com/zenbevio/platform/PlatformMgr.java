/*
 * Static bridge between the game side and the Quatetia SDK. `init` stores one `PlatformCallback`
 * and installs account, payment and chat masking listeners. Each listener builds a string map,
 * which `sendUnity` serializes to JSON and forwards as `onCallback(method, json)`. The remaining
 * static methods pass game calls straight to the SDK. `TrackEvent` first turns a JSON string into
 * a map. `init` must run before any SDK event is expected, since events are dropped while no
 * callback is stored.
 */
package com.zenbevio.platform;

import android.util.Log;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.wordsmasking.ChatMaskingFilterCallback;
import com.quatetia.wordsmasking.ChatMaskingShieldCallback;
import com.quatetia.wordsmasking.WordsMasking;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PlatformMgr {
    private static final String TAG = "w1_unity";
    /**
     * Set only by `init`. While it is null, `sendUnity` discards events.
     */
    private static PlatformCallback m_callback;

    public static void init(PlatformCallback callback) {
        m_callback = callback;
        // Every account event is sent under the group "login", and the "code" entry names the
        // event. The SDK's serverId argument is reported under the key "token".
        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(String accountId, String serverId) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "didLoginSuccess");
                dict.put("accountId", accountId);
                dict.put("token", serverId);

                sendUnity("login", dict);

            }
            @Override
            public void didLogout() {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "didLogout");

                sendUnity("login", dict);
            }

            @Override
            public void didBindSuccess(String accountId, String serverId) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "didBindSuccess");
                dict.put("accountId", accountId);
                dict.put("token", serverId);

                sendUnity("login", dict);
            }

            @Override
            public void didAccountDeleted(String code) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "didAccountDeleted");
                dict.put("result", code);

                sendUnity("login", dict);
            }

        });



        // Every payment event is sent under the group "payResult", and the "code" entry names the
        // event. The product id is carried under "productId", while failure details use "result".
        QuatetiaSDK.setPaymentListener(new PaymentListener() {
            @Override
            public void setupHelperFailed(String result) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "setupHelperFailed");
                dict.put("result", result);

                sendUnity("payResult", dict);
            }


            @Override
            public void paymentStart(String productionId) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "paymentStart");
                dict.put("productId", productionId);

                sendUnity("payResult", dict);
            }

            @Override
            public void paymentFailed(String result) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "paymentFailed");
                dict.put("result", result);

                sendUnity("payResult", dict);
            }


            @Override
            public void paymentSuccess(String productionId) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "paymentSuccess");
                dict.put("productId", productionId);

                sendUnity("payResult", dict);
            }

            @Override
            public void otherPaymentFinish() {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "otherPaymentFinish");

                sendUnity("payResult", dict);
            }

        });

        // Registering here marks masking as integrated, which stops the missing-feature toast in
        // `WordsMasking`. Both callbacks send the filtered text under the group "chatMask".
        WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback() {
            @Override
            public void OnFiltered(String actuallyMessage) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "OnFiltered");
                dict.put("result", actuallyMessage);

                sendUnity("chatMask", dict);
            }
        }, new ChatMaskingShieldCallback() {
            @Override
            public void OnShielded(String actuallyMessage) {
                HashMap<String, String> dict = new HashMap<>();
                dict.put("code", "OnShielded");
                dict.put("result", actuallyMessage);

                sendUnity("chatMask", dict);
            }
        });

    }

    /**
     * Copies each map entry into a new JSON object, so `{"code":"didLogout"}` becomes the string
     * `{"code":"didLogout"}` sent under the given method name. If serialization throws, `jsonStr`
     * keeps its initial value and the callback still runs with it.
     */
    private static void sendUnity(String method, HashMap<String, String> dict) {
        String jsonStr = "";
        try {
            JSONObject json = new JSONObject();
            for (String key : dict.keySet()) {
                json.put(key, dict.get(key));
            }
            jsonStr = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Events raised before `init` stores a callback are lost rather than queued.
        if (m_callback != null)
            m_callback.onCallback(method, jsonStr);
    }

    //显示游戏登录界面
    public static void ShowLoginView(){
        QuatetiaSDK.showLoginView();
    }

    //检测是否已经帐号绑定
    public static Boolean CheckAccountBind() {
        // Returns whatever the SDK reports, boxed as a Boolean.
        return QuatetiaSDK.accountIsBinded();
    }

    //显示绑定界面
    public static void ShowBindDialog() {
        QuatetiaSDK.showBindDialog();
    }

    //选择游戏区服
    // @param  _gamezone 区服ID
    // @param  _zoneName 区服名称
    public static void SelectGameServer(String _gamezone,String _zoneName) {

        QuatetiaSDK.selectGameServer(_gamezone,_zoneName);
    }

    //创建游戏角色信息，创建游戏角色账号后立即上报
    // @param  _roleID 服务器角色ID
    // @param  _roleName 服务器角色名称
    public static void CreateRole(String _roleID,String _roleName) {

        QuatetiaSDK.createGameRole(_roleID,_roleName);
    }

    //进入游戏时，上报游戏角色账号信息
    // @param _serverId 区服ID
    // @param _roleID 服务器角色ID
    // @param  _level 角色等级
    public static void EnterGame(String _serverId,String _roleID,int _level) {

        QuatetiaSDK.enterGame(_serverId,_roleID,_level);
    }

    //登录后, 角色升级时, 上报升级的信息
    public static void RoleLevelUpgrade(int _level) {

        QuatetiaSDK.roleLevelUpgrade(_level);
    }

    //获取商品价格
    public static void GetProductPriceMap() {
        QuatetiaSDK.getProductInfoMap();
    }

    //当进入游戏场景,同步读取到游戏资源的进度
    // @param serverId 区服ID
    // @param _roleID 服务器角色ID
    // @param _nReadedBytes 完成字节
    // @param _totalLength 全部字节

    // @param _progress 进度(单位百分比)
    public static void OnGameResLoading(String serverId,String _roleID,
                                        long _nReadedBytes,long _totalLength,float _progress){

        QuatetiaSDK.onGameResourceLoading(serverId,_roleID,_nReadedBytes,
                _totalLength,_progress);
    }

    /**
     * Reads the id from `MyApplication`, the same value given to `QuatetiaSDK.init`.
     */
    public static String GetAppId() {
        return MyApplication.getAppId();
    }

    public static void WordMasking() {
    }

    public static void Pay(String json) {
    }

    public static void Share(){
    }

    /**
     * Parses `json` into a map. For example, `{"lvl":5}` yields an entry "lvl" mapped to 5, with
     * values kept as `opt` returns them. The same name and map are then passed to both SDK
     * tracking methods.
     */
    public static void TrackEvent(String name,String json) {

        Log.e(TAG, name + " " + json);
        HashMap<String, Object> map = new HashMap<>();
        try {
            // If `json` fails to parse, the exception is only printed, and both tracking calls
            // below still run with an empty map.
            JSONObject object = new JSONObject(json);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, object.opt(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both SDK tracking entry points receive the identical map instance, one after the other.
        QuatetiaSDK.trackEvent2(name, map);
        QuatetiaSDK.trackEvent(name, map);
    }
}
