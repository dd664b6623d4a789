// Stand-in for TapTap login (TapTap's app and sign-in service are not available here). A login
// waits for the TapTap app's answer, which answer() delivers: the account the user approved, or
// null when the user backs out.
package com.taptap.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.Arrays;

public class TapTapLogin {
    private static TapTapCallback<TapTapAccount> pending;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        pending = callback;
        Log.i("TapTap", "login asks the TapTap app for " + Arrays.toString(scopes));
    }

    public static void answer(TapTapAccount account) {
        TapTapCallback<TapTapAccount> callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        if (account == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(account);
        }
    }

    public static void logout() {
        Log.i("TapTap", "logout");
    }
}
