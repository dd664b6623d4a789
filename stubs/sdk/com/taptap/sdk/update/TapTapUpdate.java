// Stand-in for TapTap's in-game update (TapTap's store is not reachable here): the check finds
// no newer version, logs that under the tag "TapTap" and shows nothing.
package com.taptap.sdk.update;

import android.app.Activity;
import android.util.Log;

public class TapTapUpdate {

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        Log.i("TapTap", "updateGame: " + activity.getPackageName() + " is up to date");
    }
}
