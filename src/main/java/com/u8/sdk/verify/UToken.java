/*
 * Carries the user ID, username and token that a login hands back, in plain mutable fields.
 * toString renders them as the JSON text sent on.
 */
package com.u8.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录认证后，U8服务器返回的用户信息与token
 */
public class UToken {

    private String userID;
    private String username;
    private String token;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The text Unity receives on login and switch: a JSON object with userID, username and token.
     */
    @Override
    public String toString() {
        try {
            // org.json's put drops a key whose value is null, so an unset field is left out
            // instead of being written as null. For example, a token with only userID "7" gives
            // {"userID":"7"}. If a JSONException occurs, the result is "{}" and never null.
            return new JSONObject().put("userID", userID).put("username", username).put("token", token).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
