/*
 * Static helpers called from Unity and the host activity. onCreate must run first, because it
 * stores the activity in sContext, which most other methods read. The helpers read manifest
 * metadata, set up Bugly and Umeng, log Umeng events, open a QQ group link and detect a hardware
 * keyboard. They also request a runtime permission for listing installed apps and send its outcome
 * to the Unity object "SDK/ACESDK", restart the app, and start or stop PlayerMusicService.
 */
package com.lanriren.unityutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityUtil {
    /**
     * Set only by onCreate. Only the music service methods check it for null, so the others must
     * not run before onCreate.
     */
    public static Activity sContext = null;
    protected static String sID;
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    /**
     * Shared by requestGetInstalledApps and onRequestPermissionsResult, so the callback can
     * recognise its own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    public static String GetAndroidMainfestMeta(String name) {
        String metaValue = "LanriRen";
        try {
            // Without GET_META_DATA, metaData is not filled in.
            ApplicationInfo applicationInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            metaValue = applicationInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "LanriRen" is returned only when the package lookup fails. A missing key gives null.
        return metaValue;
    }

    /**
     * Passes the application context, not the activity, to Bugly along with the given app id and
     * debug flag.
     */
    public static void InitBugly(String buglyId, boolean isDebug) {
        CrashReport.initCrashReport(sContext.getApplicationContext(), buglyId, isDebug);
    }

    /**
     * The steps run in this order: preInit, then record the privacy-policy grant as accepted, then
     * full init with the numeric argument 1 and an empty string, then enable logging.
     */
    public static void InitUmeng(String appkey, String channel) {
        UMConfigure.preInit(sContext.getApplicationContext(), appkey, channel);
        UMConfigure.submitPolicyGrantResult(sContext.getApplicationContext(), true);
        UMConfigure.init(sContext.getApplicationContext(), appkey, channel, 1, "");
        UMConfigure.setLogEnabled(true);
    }

    public static void JoinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended as the last query value of an encoded URL sent to QQ's own
        // scheme. If no app handles the scheme, startActivity throws and a toast asks the user to
        // install QQ.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            sContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(sContext, "请先安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies each top-level key of the JSON text into a map; for example, {"lv":3} sends the event
     * with lv set to 3. Malformed JSON throws in the constructor, so the map stays empty and the
     * event is still sent without parameters.
     */
    public static void SetUmengEvent(String event, String json) {
        Map<String, Object> eventParams = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                eventParams.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MobclickAgent.onEventObject(sContext, event, eventParams);
    }

    public static void TriggerCrash() {
        // Always throws, so a call never returns.
        throw new RuntimeException("故意崩溃应用程序");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasKeyboardInput() {
        boolean hasKeyboard = false;

        InputManager inputManager = (InputManager)sContext.getSystemService(Context.INPUT_SERVICE);

        // The loop keeps scanning after a match and logs every device name. One real alphabetic
        // keyboard among many devices is enough to return true.
        int[] deviceIds = inputManager.getInputDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice device = inputManager.getInputDevice(deviceId);
            if (device == null) {
                continue;
            }

            Log.d("UnityUtil", "hasKeyboardInput: " + device.getName());
            // Only a device that is not virtual and has an alphabetic keyboard counts. For example,
            // a touchscreen-only phone returns false.

            // 是否为虚拟设备
            if (device.isVirtual()) {
                Log.d("UnityUtil", "虚拟");
                continue;
            }
            // 检查它是否真的有一个按键。
            if (device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                Log.d("UnityUtil", "真的键盘");
                hasKeyboard = true;
            }
        }

        Log.d("UnityUtil", "hasKeyboard???: " + String.valueOf(hasKeyboard));

        return hasKeyboard;
    }

    public static boolean isSupportGetInstalledAppsPermission() {
        boolean supported = false;
        try {
            // An OEM secure setting equal to 1 returns true at once; a missing setting reads as
            // the default 0.
            if (Settings.Secure.getInt(UnityUtil.sContext.getContentResolver(), "oem_installed_apps_runtime_permission_enable", 0) == 1) {
                return true;
            }
            PermissionInfo permissionInfo = UnityUtil.sContext.getPackageManager().getPermissionInfo(GET_INSTALLED_APPS, 0);
            // getProtection exists only from API 28. A dangerous permission is granted at run
            // time. An undefined permission throws NameNotFoundException and gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS) {
                supported = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return supported;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onCreate(Activity activity, Bundle bundle) {
        sContext = activity;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, such as a cancelled request, reports "0". "1" is sent only when the
        // first result is granted.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            UnityPlayer.UnitySendMessage("SDK/ACESDK", "OnRequestPermissionsResult", "0");
        } else {
            UnityPlayer.UnitySendMessage("SDK/ACESDK", "OnRequestPermissionsResult", "1");
        }
    }

    /**
     * If the permission is not runtime-controlled on this device, Unity is told "1" at once, as if
     * it were granted. Otherwise the system dialog is shown on API 23 and later, and the answer
     * arrives through onRequestPermissionsResult. On a supporting device below API 23, nothing is
     * sent.
     */
    public static void requestGetInstalledApps() {
        if (!isSupportGetInstalledAppsPermission()) {
            UnityPlayer.UnitySendMessage("SDK/ACESDK", "OnRequestPermissionsResult", "1");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UnityUtil.sContext.requestPermissions(new String[]{GET_INSTALLED_APPS}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Starts this package's launch intent from the stored activity, which brings the existing
     * launch activity back to the top.
     */
    public static void restart() {
        Intent launchIntent = UnityUtil.sContext.getPackageManager().getLaunchIntentForPackage(UnityUtil.sContext.getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above the existing launch activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        UnityUtil.sContext.startActivity(launchIntent);
    }

    /**
     * Does nothing when onCreate has not run, and any exception thrown while starting the service
     * is swallowed.
     */
    public static void startMusicService() {
        try{
            if (sContext != null) {
                Log.d("UnityUtil", "startMusicService");

                Intent intent = new Intent(sContext.getApplicationContext(), PlayerMusicService.class);
                // From API 26, a service started with startForegroundService must call
                // startForeground, which PlayerMusicService does in onStartCommand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("UnityUtil", "startMusicService1");

                    // 使用startForegroundService在Android8.0及以上版本
                    sContext.startForegroundService(intent);
                } else {
                    Log.d("UnityUtil", "startMusicService2");
                    sContext.startService(intent);
                }
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Stopping the service runs its onDestroy, which stops and releases the player; exceptions are
     * swallowed.
     */
    public static void stopMusicService() {
        try{
            if (sContext != null) {
                Log.d("UnityUtil", "stopMusicService");

                Intent intent = new Intent(sContext.getApplicationContext(), PlayerMusicService.class);
                sContext.stopService(intent);
            }
        }
        catch (Exception e){

        }
    }
}
