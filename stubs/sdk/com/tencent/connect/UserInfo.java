// Stand-in for the QQ open SDK's user-info request (QQ's servers are not reachable here): it
// answers for the token's openid, with a nickname made from that openid.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String openId = token.getOpenId();
        if (openId == null || token.getAccessToken() == null) {
            listener.onError(new UiError(100030, "not logged in to QQ", null));
            return;
        }
        try {
            String tail = openId.substring(Math.max(0, openId.length() - 4));
            listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "QQ用户" + tail));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad user info", String.valueOf(e.getMessage())));
        }
    }
}
