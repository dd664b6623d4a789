/*
 * Singleton that holds the current activity, the params loaded from assets, the listener list and
 * the token from the last verified login. init must run first: it stores the activity that plugins
 * and runOnMainThread use, then fills the params that PluginFactory reads to create plugins.
 * Channel login and switch results arrive through onLoginResult and onSwitchAccount. They are
 * verified against the U8 server on a worker thread via requestU8Server and then sent to every
 * listener on the main thread. The lifecycle hooks only log.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.plugin.U8AdTrack;
import com.u8.sdk.plugin.U8DYDataLink;
import com.u8.sdk.plugin.U8DYSubcontracting;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8UserHykb;
import com.u8.sdk.plugin.U8UserTapTap;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.UToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * U8SDK 核心（单例）：当前Activity、SDK参数、插件初始化、回调分发以及认证后的 UToken
 */
public class U8SDK {

    /**
     * SDK参数文件（assets），其中 U8_PLUGIN_<type> 指定各类型的插件
     */
    private static final String PARAMS_FILE = "u8_sdk.properties";

    private static U8SDK instance;

    /**
     * Set by init; getContext returns null and runOnMainThread and getU8GameAppVer throw
     * NullPointerException until then.
     */
    private Activity context;
    private SDKParams sdkParams;
    /**
     * Copy-on-write, so a listener added while a dispatch loop runs does not disturb it; the loop
     * sees the list as it was when the loop started.
     */
    private final List<IU8SDKListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced only on the main thread after a successful verify and cleared by onLogout; U8Pay
     * reads it from a worker thread.
     */
    private UToken tokenData;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /**
     * Loads the params, then the plugins: types 9 to 13 first, because the type-1 user plugin's
     * SgPlatform.init already talks to them.
     */
    public void init(Activity context) {
        this.context = context;
        Properties props = new Properties();
        // A missing or unreadable params file is only logged, and init goes on with whatever keys
        // were read, possibly none.
        try (InputStream in = context.getAssets().open(PARAMS_FILE)) {
            // Read as UTF-8 through a Reader instead of Properties' default ISO-8859-1 stream
            // decoding, so non-Latin values survive.
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("U8SDK", "load " + PARAMS_FILE + " failed", e);
        }
        // A new SDKParams is built on each init, so a second init drops the keys of the earlier
        // load.
        sdkParams = new SDKParams();
        for (String key : props.stringPropertyNames()) {
            sdkParams.put(key, props.getProperty(key));
        }

        // Plugins are created only after sdkParams is filled, because U8User and U8Pay get their
        // class names from PluginFactory, which reads them from sdkParams.
        U8UserTapTap.getInstance().init();
        U8UserHykb.getInstance().init();
        U8DYDataLink.getInstance().init();
        U8DYSubcontracting.getInstance().init();
        U8AdTrack.getInstance().init();
        U8User.getInstance().init();
        U8Pay.getInstance().init();
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public int getAppID() {
        return sdkParams.getInt("U8_APPID");
    }

    public String getAppKey() {
        return sdkParams.getString("U8_APPKEY");
    }

    public int getCurrChannel() {
        return sdkParams.getInt("U8_CHANNEL");
    }

    public int getSubChannel() {
        return sdkParams.getInt("U8_SUB_CHANNEL");
    }

    public String getU8ServerURL() {
        return sdkParams.getString("U8_SERVER_URL");
    }

    public boolean isUseU8Analytics() {
        // Boolean.TRUE.equals makes a missing or null value count as false.
        return Boolean.TRUE.equals(sdkParams.getBoolean("U8_ANALYTICS"));
    }

    /**
     * 游戏的版本号（versionCode）
     */
    public int getU8GameAppVer() {
        try {
            // An unknown package name gives 0 instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getDouYinChannel() {
        return U8DYSubcontracting.getInstance().getDouYinChannel();
    }

    public boolean isEnableUpdateGame() {
        return U8UserTapTap.getInstance().isSupport("updateGame");
    }

    public void updateGame(Activity activity) {
        U8UserTapTap.getInstance().updateGame(activity);
    }

    public UToken getUToken() {
        return tokenData;
    }

    public void setSDKListener(IU8SDKListener listener) {
        // A listener that is already registered is not added again, so a repeated U8Platform.init
        // does not double its callbacks.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs on the UI thread of the activity given to init; when already on that thread,
        // Activity.runOnUiThread runs the task at once.
        context.runOnUiThread(runnable);
    }

    public void onResult(int code, String msg) {
        Log.d("U8SDK", "onResult code:" + code + ", msg:" + msg);
        for (IU8SDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * 渠道登录成功后，向U8服务器认证并获取token
     * @param result json：{"userId","username"}
     */
    public void onLoginResult(String result) {
        // With isSwitch false, each listener gets onLoginResult with the raw channel json,
        // followed by onAuthResult.
        verify(result, false);
    }

    /**
     * Verified like a login. The listeners hear onSwitchAccount before the onAuthResult that
     * carries the new token.
     */
    public void onSwitchAccount(String result) {
        // Both overloads fire for every listener before verify starts, so U8Platform's switching
        // flag is set before the auth result can arrive.
        for (IU8SDKListener listener : listeners) {
            listener.onSwitchAccount();
            listener.onSwitchAccount(result);
        }
        verify(result, true);
    }

    /**
     * Asks the server for the user's token on a worker thread; the listeners hear the outcome on
     * the main thread, and a failure as result 5.
     */
    private void verify(String result, boolean isSwitch) {
        // The network call stays off the main thread; the outcome is posted back, so listeners and
        // tokenData are touched only on the main thread.
        GUtils.runInThread(() -> {
            try {
                // Input that is not valid JSON throws here and is reported as code 5. A missing
                // userId or username becomes an empty string through optString and still goes to
                // the server.
                JSONObject user = new JSONObject(result);
                Map<String, String> params = new HashMap<>();
                params.put("userID", user.optString("userId"));
                params.put("username", user.optString("username"));
                JSONObject data = requestU8Server("/user/getToken", params);
                UToken token = new UToken();
                // getString throws when the reply data lacks a field, which ends in the catch as a
                // failed verify.
                token.setUserID(data.getString("userID"));
                token.setUsername(data.getString("username"));
                token.setToken(data.getString("token"));
                runOnMainThread(() -> {
                    // tokenData is replaced before the listeners run, so a listener that calls
                    // getUToken in onAuthResult sees the new token.
                    tokenData = token;
                    for (IU8SDKListener listener : listeners) {
                        if (!isSwitch) {
                            listener.onLoginResult(result);
                        }
                        listener.onAuthResult(token);
                    }
                });
            } catch (Exception e) {
                Log.e("U8SDK", "verify login failed", e);
                // U8Platform maps code 5 to a failed login and also clears its switching flag.
                runOnMainThread(() -> onResult(5, "verify failed: " + e.getMessage()));
            }
        });
    }

    /**
     * Posts the params with appID, channelID and their sign to the U8 server and returns the
     * reply's data; a state other than 1 throws.
     */
    public JSONObject requestU8Server(String path, Map<String, String> params) throws Exception {
        // Writes into the caller's map. The sign covers the params plus appID and channelID and is
        // added last, so it is not part of its own input. E.g. {userID=42, username=bob} with app
        // 1 and channel 3 is signed over "appID=1&channelID=3&userID=42&username=bob" followed by
        // the appKey.
        params.put("appID", "" + getAppID());
        params.put("channelID", "" + getCurrChannel());
        params.put("sign", EncryptUtils.md5Sign(params, getAppKey()));
        // A reply that is not JSON or has no state throws JSONException; only state 1 returns the
        // data object.
        JSONObject resp = new JSONObject(U8HttpUtils.httpPost(getU8ServerURL() + path, params));
        if (resp.getInt("state") != 1) {
            throw new IllegalStateException(path + " state " + resp.getInt("state"));
        }
        return resp.getJSONObject("data");
    }

    public void onLogout() {
        // The token is cleared before listeners hear onLogout, so getUToken returns null inside
        // their callbacks and later orders carry an empty userID.
        tokenData = null;
        for (IU8SDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onDeleteAccount() {
        for (IU8SDKListener listener : listeners) {
            listener.onDeleteAccount();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This and the lifecycle methods below only log; nothing is passed on to the plugins.
        Log.d("U8SDK", "onActivityResult request:" + requestCode + ", result:" + resultCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("U8SDK", "onConfigurationChanged");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("U8SDK", "onRequestPermissionResult request:" + requestCode);
    }

    public void onStart() {
        Log.d("U8SDK", "onStart");
    }

    public void onResume() {
        Log.d("U8SDK", "onResume");
    }

    public void onNewIntent(Intent intent) {
        Log.d("U8SDK", "onNewIntent");
    }

    public void onPause() {
        Log.d("U8SDK", "onPause");
    }

    public void onStop() {
        Log.d("U8SDK", "onStop");
    }

    public void onDestroy() {
        Log.d("U8SDK", "onDestroy");
    }

    public void onRestart() {
        Log.d("U8SDK", "onRestart");
    }
}
