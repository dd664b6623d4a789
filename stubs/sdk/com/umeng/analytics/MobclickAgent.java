// Stand-in for Umeng's MobclickAgent (analytics SDK, not served here): each event is logged under
// the tag "Umeng" with its attributes.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.i("Umeng", "event " + eventId + " " + attributes);
    }
}
