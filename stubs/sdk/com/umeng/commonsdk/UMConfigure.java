// Stand-in for Umeng's UMConfigure (analytics SDK, not served here): it logs what it is given
// under the tag "Umeng", and starts only after the privacy policy was granted.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean policyGranted;

    public static void preInit(Context context, String key, String channelName) {
        Log.i("Umeng", "preInit appkey=" + key + " channel=" + channelName);
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
        Log.i("Umeng", "policy granted=" + granted);
    }

    /**
     * Starts collection only after the privacy policy was granted.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        Log.i("Umeng", policyGranted ? "init appkey=" + key + " channel=" + channelName + " deviceType=" + deviceType
                : "init refused: privacy policy not granted");
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("Umeng", "log enabled=" + enabled);
    }
}
