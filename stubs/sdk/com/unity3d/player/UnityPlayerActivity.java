// Stand-in for Unity's player activity (the engine is not part of this project): a plain
// Activity, so that the game's activity and its SDK bridges run without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
