/*
 * Connects a Hykb user plugin (U8UserHykb) to the platform's own login. login() asks the plugin to
 * log in. The listener installed by init() parses the plugin's JSON result and passes userId, nick
 * and accessToken to requestHykbLogin. requestHykbLogin posts them, signed, to the game server and
 * hands the reply to SgPlatform.processLoginResult. Results reach the ISDKUserSubtypeListener
 * stored by init, so init must run before login for any outcome to be reported. When the platform
 * state is TO_BINDING_HYKB, the same data binds the plugin account to the stored user instead of
 * logging in.
 */
package com.u8.sdk.sgsdk.services;

import android.app.Activity;
import android.content.Context;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.IU8SDKListener;
import com.u8.sdk.plugin.U8UserHykb;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.listeners.ISDKUserSubtypeListener;
import com.u8.sdk.sgsdk.listeners.ISDKWeixinListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HykbManager {
    /**
     * Created lazily by getInstance with a plain null check and no locking.
     */
    private static HykbManager instance = null;
    /**
     * Receives the final login outcome. It stays null until init runs, and every use checks for
     * null first.
     */
    private ISDKUserSubtypeListener mISDKUserSubtypeListener;

    public static HykbManager getInstance() {
        if (instance == null) {
            instance = new HykbManager();
        }
        return instance;
    }

    /**
     * Every plugin call here is gated on the plugin reporting "login" support, so login and logout
     * do nothing when this is false.
     */
    public boolean enable() {
        return U8UserHykb.getInstance().isSupport("login");
    }

    public void initSdk(Context context) {
        U8UserHykb.getInstance().initSdk(context);
    }
    /**
     * Installs a new plugin listener on each call and replaces the stored callback. Of the plugin
     * events, only onLoginResult is acted on; the others are ignored.
     */
    public void init(ISDKUserSubtypeListener callback) {
        mISDKUserSubtypeListener = callback;
        U8UserHykb.getInstance().setListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onLoginResult(String result) {
                try {
                    // The result must be JSON with an int "code". Code 1 also requires userId,
                    // nick, token and accessToken; a missing field throws and ends in the catch
                    // below. For example, {"code":1,"userId":5,...} becomes requestHykbLogin(5,
                    // nick, accessToken, ...).
                    JSONObject dataJson = new JSONObject(result);
                    int code = dataJson.getInt("code");
                    if (code == 1) {
                        Long userId = dataJson.getLong("userId");
                        String nick = dataJson.getString("nick");
                        String token = dataJson.getString("token");
                        String accessToken = dataJson.getString("accessToken");
                        requestHykbLogin(userId, nick, accessToken, new ISDKWeixinListener() {
                            @Override
                            public void onSuccess() {
                                if (mISDKUserSubtypeListener != null) {
                                    mISDKUserSubtypeListener.onSuccess();
                                }
                            }
                            @Override
                            public void onFailed(int code) {
                                if (mISDKUserSubtypeListener != null) {
                                    mISDKUserSubtypeListener.onFailed(code);
                                }
                            }
                        });
                    } else {
                        // Any code other than 1 is forwarded unchanged, so code 0 becomes
                        // onFailed(0).
                        if (mISDKUserSubtypeListener != null) {
                            mISDKUserSubtypeListener.onFailed(code);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed result or a missing field is a failure.
                    LogUtil.error(e);
                    if (mISDKUserSubtypeListener != null) {
                        mISDKUserSubtypeListener.onFailed(SgStateCode.CODE_FAIL.getCode());
                    }
                }
            }

            @Override
            public void onLoginCancel() {

            }

            @Override
            public void onSwitchAccount() {

            }

            @Override
            public void onSwitchAccount(String result) {

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onAuthResult(UToken uToken) {

            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }

            @Override
            public void onSinglePayResult(int code, U8Order order) {

            }

            @Override
            public void onRealNameResult(URealNameInfo uRealNameInfo) {

            }

            @Override
            public void onDeleteAccount() {

            }
        });
    }

    /**
     * The result arrives later through the listener set by init, not as a return value.
     */
    public void login(Activity activity) {
        if (enable()) {
            U8UserHykb.getInstance().login(activity);
        }
    }

    public void logout() {
        if (enable()) {
            U8UserHykb.getInstance().logout();
        }
    }

    /**
     * Runs on the caller's thread up to the post. Every listener callback then fires on the worker
     * thread started by GUtils.runInThread.
     */
    public void requestHykbLogin(Long uid, String nickName, String accToken, ISDKWeixinListener listener) {
        // The binding branch sends the stored user's userId along with the Hykb identity and
        // returns early. The login path below must not run as well.
        if (SgPlatform.getInstance().getSdkState() == SdkState.TO_BINDING_HYKB) {
            // 绑定到当前已登录账号
            JSONObject userInfo = StorageManager.getInstance().getUserInfo();
            // Binding needs a stored logged-in user. Without one, nothing is sent.
            if (userInfo == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            String userId = userInfo.optString("userId");
            params.put("userId", userId);
            params.put("uid", ""+uid);
            params.put("nickName", nickName);
            params.put("accToken", accToken);

            params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
            params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
            params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
            // md5Sign covers every entry put so far, with the app key. "sign" itself is added
            // afterwards, so it is not part of its own input.
            String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);
            String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_HYKB_BINDING;
            // The HTTP post runs off the calling thread. A network or parse exception is logged
            // and reported as CODE_FAIL.
            GUtils.runInThread(() -> {
                try {
                    String content = U8HttpUtils.httpPost(url, params);
                    SgPlatform.getInstance().processLoginResult(content, new ISDKLoginListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }

                        @Override
                        public void onFailed(int code) {
                            listener.onFailed(code);
                        }

                        @Override
                        public void onCancel() {
                            // ISDKWeixinListener has no cancel callback, so a cancel from
                            // processLoginResult is reported as CODE_FAIL.
                            listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                        }
                    });
                } catch (Exception ex) {
                    LogUtil.error(ex);
                    listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                }
            });
            return;
        }
        // This is the login branch. It builds the same fields as binding, except that userId is
        // optional here.
        Map<String, String> params = new HashMap<>();
        params.put("uid", ""+uid);
        params.put("nickName", nickName);
        params.put("accToken", accToken);
        params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
        params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));
        params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
        String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
        params.put("sign", sign);
        // userId is added after signing, so it is sent but not covered by sign.
        JSONObject userInfo = StorageManager.getInstance().getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.optString("userId");
            params.put("userId", userId);
        }
        String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_HYKB_LOGIN;
        GUtils.runInThread(() -> {
            try {
                String content = U8HttpUtils.httpPost(url, params);
                SgPlatform.getInstance().processLoginResult(content, new ISDKLoginListener() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailed(int code) {
                        listener.onFailed(code);
                    }

                    @Override
                    public void onCancel() {
                        listener.onFailed(SgStateCode.CODE_FAIL.getCode());
                    }
                });
            } catch (Exception ex) {
                LogUtil.error(ex);
                listener.onFailed(SgStateCode.CODE_FAIL.getCode());
            }
        });
    }
}
