// Stand-in for the QQ open SDK's entry class (the QQ SDK and the QQ app are not available here).
// login asks the QQ app for authorisation with an activity request (code 10100, package
// com.tencent.mobileqq); the QQ app answers through the caller's onActivityResult: RESULT_OK with
// the extra "key_response" (JSON: openid, access_token, expires_in), or RESULT_CANCELED.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 10100;
    public static final String KEY_RESPONSE = "key_response";

    private static boolean permissionGranted;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Whether the user agreed to the privacy policy; login refuses before that.
     */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "privacy permission not granted", null));
            return;
        }
        Intent intent = new Intent("com.tencent.mobileqq.LOGIN").setPackage("com.tencent.mobileqq")
                .putExtra("appid", token.getAppId()).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setAccessToken(null);
        token.setOpenId(null);
    }

    /**
     * Handles the QQ app's answer to a login request; returns false for other requests.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            handleResultData(data, listener);
        } else {
            listener.onCancel();
        }
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad QQ response", String.valueOf(e.getMessage())));
        }
    }
}
