// Stand-in for Unity's UnityPlayer: UnitySendMessage logs each message (tag "Unity": object,
// method and text) so that a run or a test can read what the game would have received.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Only logs, unlike Unity, which calls the named method on that GameObject in the running
     * scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("Unity", gameObject + " " + method + " " + text);
    }
}
