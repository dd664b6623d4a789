/*
 * Entry point for the game. init registers an internal IU8SDKListener with U8SDK and starts it,
 * the action methods forward to the U8User and U8Pay facades, and the internal listener turns
 * U8SDK callbacks into U8InitListener calls. The only state is the game listener and a switching
 * flag that ties an account switch to the auth result that follows it. init must run before the
 * other methods, since the facades hold no plugin until then.
 */
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * 游戏调用的平台接口（单例）：转发到 U8SDK 与插件，并把 U8SDK 的回调转换为 U8InitListener 的回调
 */
public class U8Platform {

    private static U8Platform instance;

    /**
     * Null until init; every sdkListener callback dereferences it.
     */
    private U8InitListener initListener;

    // Set by onSwitchAccount(String), so that the onAuthResult that follows is a switch.
    private boolean switching;

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    /**
     * The listener is registered before U8SDK starts, because the user plugin reports its init
     * result while U8SDK.init runs.
     */
    public void init(Activity activity, U8InitListener listener) {
        this.initListener = listener;
        U8SDK.getInstance().setSDKListener(sdkListener);
        U8SDK.getInstance().init(activity);
    }

    public void login(Activity activity) {
        // The activity argument is not passed on; the plugin works from the activity given to
        // init.
        U8User.getInstance().login();
    }

    public void logout() {
        U8User.getInstance().logout();
    }

    public void showAccountCenter() {
        U8User.getInstance().showAccountCenter();
    }

    public void deleteAccount(String extra) {
        U8User.getInstance().deleteAccount(extra);
    }

    public void submitExtraData(UserExtraData data) {
        U8User.getInstance().submitExtraData(data);
    }

    public void pay(Activity activity, PayParams data) {
        // The activity argument is not used; U8Pay and the plugin take the activity from U8SDK.
        U8Pay.getInstance().pay(data);
    }

    /**
     * The user plugin exits first; the game is told to exit afterwards.
     */
    public void exitSDK(U8ExitListener listener) {
        U8User.getInstance().exit();
        listener.onGameExit();
    }

    private final IU8SDKListener sdkListener = new IU8SDKListener() {
        @Override
        public void onResult(int code, String msg) {
            // E.g. code 10 with msg "ok" becomes onPayResult(10, "ok"). Code 4 has no case, so an
            // onResult(4, ...) goes to the game's onResult, while a verified login reaches the
            // game through onAuthResult instead.
            switch (code) {
                case 1:
                    initListener.onInitResult(code, msg);
                    break;
                case 5:
                    // A failed verify ends any pending switch, so the next successful auth is
                    // reported as a normal login.
                    switching = false;
                    initListener.onLoginResult(code, null);
                    break;
                case 7:
                    initListener.onLoginResult(code, null);
                    break;
                case 10:
                case 11:
                case 33:
                    initListener.onPayResult(code, msg);
                    break;
                default:
                    initListener.onResult(code, msg);
                    break;
            }
        }

        // The raw login result, login cancel and the no-argument switch are dropped here; the game
        // hears only the verified outcome through onAuthResult.
        @Override
        public void onLoginResult(String result) {
        }

        @Override
        public void onLoginCancel() {
        }

        @Override
        public void onSwitchAccount() {
        }

        @Override
        public void onSwitchAccount(String result) {
            // Only the flag is set; the game hears nothing until verify finishes.
            switching = true;
        }

        @Override
        public void onLogout() {
            initListener.onLogout();
        }

        @Override
        public void onAuthResult(UToken token) {
            // E.g. onSwitchAccount(result) sets the flag, verify succeeds, and this clears it and
            // calls onSwitchAccount(token). A plain login leaves the flag false, so the game gets
            // onLoginResult(4, token).
            if (switching) {
                switching = false;
                initListener.onSwitchAccount(token);
            } else {
                initListener.onLoginResult(4, token);
            }
        }

        @Override
        public void onProductQueryResult(List<ProductQueryResult> result) {
            initListener.onProductQueryResult(result);
        }

        @Override
        public void onSinglePayResult(int code, U8Order order) {
            initListener.onSinglePayResult(code, order);
        }

        @Override
        public void onRealNameResult(URealNameInfo result) {
            initListener.onRealnameResult(result);
        }

        @Override
        public void onDeleteAccount() {
            initListener.onDeleteAccount();
        }
    };
}
