/*
 * Turns resource names written as "R.type.name" into ids in the app's own package, and uses those
 * ids to fetch strings, find views in an activity or window, and show toasts. Every lookup goes
 * through getIdentifier, so a name it cannot resolve reaches the Android call as id 0.
 */
package com.u8.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Looks resources up by a name of the form "R.type.name" in the app's own package.
 */
public class ResourceHelper {

    // Resolves a name of the form "R.type.name" to a resource id, or 0.
    public static int getIdentifier(Context context, String name) {
        // For example, "R.layout.main" splits into type "layout" and name "main". With a limit of
        // 3, "R.a.b.c" looks up the name "b.c". A null name or fewer than three parts gives 0.
        if (name != null) {
            String[] split = name.split("\\.", 3);
            if (split.length == 3) {
                return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
            }
        }
        return 0;
    }

    public static String getString(Context context, String name) {
        // The resolved id goes straight to Context.getString, so the name has to point at a string
        // resource.
        return context.getString(getIdentifier(context, name));
    }

    public static View getView(Activity activity, String name) {
        // findViewById searches the activity's current content view, so the layout must already be
        // set.
        return activity.findViewById(getIdentifier(activity, name));
    }

    public static View getViewByWindow(Window window, String name) {
        // The name is resolved through the window's own context, for views held by a Window rather
        // than an activity.
        return window.findViewById(getIdentifier(window.getContext(), name));
    }

    /**
     * Shows the string resource as a toast; callable from any thread.
     */
    public static void showTip(Context context, String name) {
        // Posting to the main looper lets background threads call this. The string lookup runs
        // inside the posted runnable, on the main thread, and not at the moment of the call.
        new Handler(Looper.getMainLooper()).post(() -> showTipStr(context, getString(context, name)));
    }

    public static void showTipStr(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
