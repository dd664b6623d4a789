// Stand-in for the carrier one-tap phone login SDK (not served here). The device's own number
// (TelephonyManager) stands for what the carrier would report: with no number, prefetch and the
// login page fail (code 1023); with one, the page opens (1000) and waits for the user, whose tap
// answer() delivers: login gives 1000 with {"token": <the number>}, back gives 1011.
package com.shlogin.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.shlogin.sdk.tool.LoginUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {

    public interface ResultListener {
        void onResult(int code, String result);
    }

    private static OneKeyLoginManager instance;

    private Context context;
    private ResultListener pendingLogin;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, ResultListener listener) {
        this.context = context.getApplicationContext();
        listener.onResult(1022, "init ok, appId " + appId);
    }

    private String phoneNumber() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.getLine1Number();
    }

    public void getPhoneInfo(ResultListener listener) {
        if (TextUtils.isEmpty(phoneNumber())) {
            listener.onResult(1023, "no phone number");
        } else {
            listener.onResult(1022, "prefetch ok");
        }
    }

    /**
     * Both configs are dropped here, so every LoginUIConfig setting has no effect, unlike the real
     * SDK, which styles its login page with them.
     */
    public void setAuthThemeConfig(LoginUIConfig portrait, LoginUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnLogin, ResultListener openListener, ResultListener loginListener) {
        if (context == null || TextUtils.isEmpty(phoneNumber())) {
            openListener.onResult(1023, "no phone number");
            return;
        }
        pendingLogin = loginListener;
        Log.i("OneKeyLogin", "login page open");
        openListener.onResult(1000, "login page open");
    }

    public static void answer(boolean login) {
        ResultListener listener = getInstance().pendingLogin;
        if (listener == null) {
            return;
        }
        try {
            if (login) {
                listener.onResult(1000, new JSONObject().put("token", getInstance().phoneNumber()).toString());
            } else {
                listener.onResult(1011, "back");
            }
        } catch (Exception e) {
            listener.onResult(1023, String.valueOf(e.getMessage()));
        }
    }

    public void removeAllListener() {
        pendingLogin = null;
    }
}
