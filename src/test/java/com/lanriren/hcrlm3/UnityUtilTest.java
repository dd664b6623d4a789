/*
 * Calls UnityUtil's static entry points with the game running and checks each against what the
 * phone shows. The checks cover manifest meta-data, the system version and keyboard detection from
 * input devices. They also cover Umeng events in the Umeng log, the QQ group link, the crash
 * handler, the installed-apps permission, restart, the music service and configuration changes
 * forwarded to Unity.
 */
package com.lanriren.hcrlm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.os.Build;
import android.provider.Settings;
import android.view.InputDevice;

import com.lanriren.host.Device;
import com.lanriren.stsdkhelper.STSDKHelper;
import com.lanriren.unity.LanriRenUnityActivity;
import com.lanriren.unityutil.UnityUtil;
import com.u8.sdk.sgsdk.common.CrashHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLog;

public class UnityUtilTest extends AppTest {

    private static final String PERMISSION = "SDK/ACESDK OnRequestPermissionsResult ";

    @Test
    public void manifestMetaDataSystemVersionAndKeyboard() throws Exception {
        start(0, null, 4);
        assertEquals("lanriren", UnityUtil.GetAndroidMainfestMeta("UMENG_CHANNEL"));
        assertNull(UnityUtil.GetAndroidMainfestMeta("no_such_key"));
        assertEquals(Build.VERSION.RELEASE, UnityUtil.getSystemVersion());
        // Only an alphabetic keyboard counts: no input device and a touchscreen alone both give
        // false.
        assertFalse(UnityUtil.hasKeyboardInput());
        InputManager input = (InputManager) device.top().getSystemService(Context.INPUT_SERVICE);
        shadowOf(input).addInputDevice(ShadowInputDevice.makeInputDeviceNamed("touchscreen"));
        assertFalse(UnityUtil.hasKeyboardInput());
        shadowOf(input).addInputDevice(new InputDevice.Builder().setId(7).setName("keyboard")
                .setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build());
        assertTrue(UnityUtil.hasKeyboardInput());
    }

    @Test
    public void umengStartsAndReceivesEvents() throws Exception {
        start(0, null, 4);
        UnityUtil.InitUmeng("umkey", "lanriren");
        UnityUtil.SetUmengEvent("level_up", "{\"level\":3}");
        // Text that is not JSON still sends the event, with no parameters.
        UnityUtil.SetUmengEvent("bad", "{level");
        // The log positions are fixed, so a new Umeng line before these shifts them.
        assertEquals("init appkey=umkey channel=lanriren deviceType=1", ShadowLog.getLogsForTag("Umeng").get(2).msg);
        assertEquals("event level_up {level=3}", ShadowLog.getLogsForTag("Umeng").get(4).msg);
        assertEquals("event bad {}", ShadowLog.getLogsForTag("Umeng").get(5).msg);
    }

    @Test
    public void joinQqGroupOpensQqOrWithoutItShowsTheTip() throws Exception {
        start(0, null, 4);
        UnityUtil.JoinQQGroup("abc");
        device.settle();
        // With QQ installed, the group opens as a link whose data ends in the URL-encoded k=abc
        // (%3D is '='), and no tip shows.
        assertTrue(device.askedOtherApps().get(0).getDataString().endsWith("k%3Dabc"));
        assertTrue(device.toasts().isEmpty());

        // Removing QQ turns the same call into the install-QQ toast.
        shadowOf(device.top().getPackageManager()).removePackage(Device.QQ_PACKAGE);
        UnityUtil.JoinQQGroup("abc");
        device.settle();
        assertEquals("请先安装QQ", lastToast());
    }

    @Test
    public void crashIsCaughtByTheCrashHandler() throws Exception {
        start(0, null, 4);
        try {
            UnityUtil.TriggerCrash();
            fail("TriggerCrash must throw");
        } catch (RuntimeException crash) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            handler.uncaughtException(Thread.currentThread(), crash);
        }
        assertTrue(ShadowLog.getLogsForTag("SGSDK").stream()
                .anyMatch(item -> item.msg.startsWith("crash in thread") && item.throwable.getMessage().equals("故意崩溃应用程序")));
    }

    @Test
    public void installedAppsPermissionIsAskedOnlyWhereSupported() throws Exception {
        start(0, null, 4);
        // Without the OEM setting, no permission is asked and Unity gets the result 1 straight
        // away.
        UnityUtil.requestGetInstalledApps();
        assertEquals(PERMISSION + "1", device.unityMessages().get(0));

        Activity game = device.top();
        // With this secure setting at 1, the call asks Android for the permission with request
        // code 100.
        Settings.Secure.putInt(game.getContentResolver(), "oem_installed_apps_runtime_permission_enable", 1);
        UnityUtil.requestGetInstalledApps();
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED. A foreign request code 7 and an empty answer follow, and Unity
        // ends with three messages, the last ending in 0.
        game.onRequestPermissionsResult(100, new String[]{"com.android.permission.GET_INSTALLED_APPS"}, new int[]{-1});
        game.onRequestPermissionsResult(7, new String[0], new int[]{0});
        game.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(3, device.unityMessages().size());
        assertEquals(PERMISSION + "0", device.unityMessages().get(2));
    }

    @Test
    public void restartReturnsToTheGameActivity() throws Exception {
        start(0, null, 4);
        login();
        UnityUtil.restart();
        device.settle();
        assertTop(LanriRenUnityActivity.class);
        // The running game activity comes back on top through onNewIntent, which the SDK logs.
        assertTrue(ShadowLog.getLogsForTag("U8SDK").stream().anyMatch(item -> item.msg.equals("onNewIntent")));
    }

    @Test
    public void musicServicePlaysInTheForegroundUntilStopped() throws Exception {
        start(0, null, 4);
        // The service runs in the foreground with notification id 1 titled Music Service, until
        // the stop call closes it.
        UnityUtil.startMusicService();
        device.settle();
        NotificationManager notifications = (NotificationManager) device.top().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Music Service", shadowOf(notifications).getNotification(1).extras.getString("android.title"));
        UnityUtil.stopMusicService();
        device.settle();
        assertTrue(ShadowLog.getLogsForTag("PlayerMusicService").stream().anyMatch(item -> item.msg.contains("关闭后台播放音乐")));
    }

    @Test
    public void configurationChangeReachesUnity() throws Exception {
        start(0, null, 4);
        // A copy of the current configuration with only the orientation changed; its toString is
        // part of the expected Unity message.
        Configuration config = new Configuration(device.top().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        device.top().onConfigurationChanged(config);
        assertEquals(UNITY + "onConfigurationChanged " + config, device.unityMessages().get(0));
        assertTrue(STSDKHelper.class.getName(), lastUnity().startsWith("onConfigurationChanged"));
    }
}
