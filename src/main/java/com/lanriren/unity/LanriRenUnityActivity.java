/*
 * Hosts the Unity player and passes lifecycle callbacks, activity results, configuration changes,
 * new intents and permission results on to STSDKHelper. Activity and permission results also go to
 * UnityUtil. onCreate stores the instance in the static mContext and keeps the saved state.
 * startGame then initialises both helpers with these values and takes a Wi-Fi lock, which
 * onDestroy releases. Apart from onNewIntent, each override calls its superclass method before the
 * helpers, so the Unity player handles an event first. Resource names are resolved through
 * ResourceHelper.
 */
package com.lanriren.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.lanriren.unityutil.UnityUtil;
import com.u8.sdk.utils.ResourceHelper;
import com.unity3d.player.UnityPlayerActivity;

public class LanriRenUnityActivity extends UnityPlayerActivity {

    /**
     * Static handle to the activity, set in onCreate and returned by GetActivity; it is null until
     * the first onCreate.
     */
    public static Activity mContext = null;
    /**
     * Kept so startGame can pass the creation state to both helpers; it is null on a fresh start.
     */
    private Bundle _savedInstanceState;
    /**
     * Created by OpenWifiLock during startGame and released in onDestroy.
     */
    private WifiManager.WifiLock wifiLock;
    public static Activity GetActivity() {
        return mContext;
    }

    void OpenWifiLock() {
        // WIFI_MODE_FULL_HIGH_PERF keeps the Wi-Fi radio at full performance while the lock is
        // held. A new lock is created and acquired on each call; onDestroy releases it.
        wifiLock = ((WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).
                createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "LanriRenWifiLock");
        wifiLock.acquire();
    }

    // Resolves a name of the form "R.type.name" to a resource id, or 0.
    public int getIdentifier(Context context, String name) {
        return ResourceHelper.getIdentifier(context, name);
    }
    /**
     * Looks up a view in the given activity by resource name through ResourceHelper.
     */
    public View getView(Activity activity, String name) {
        return ResourceHelper.getView(activity, name);
    }

    /**
     * Passes the result to STSDKHelper first and then to UnityUtil.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        STSDKHelper.onActivityResult(requestCode, resultCode, data);
        UnityUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration theConfig) {
        super.onConfigurationChanged(theConfig);
        STSDKHelper.onConfigurationChanged(theConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        _savedInstanceState = savedInstanceState;
        startGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock that startGame took through OpenWifiLock.
        wifiLock.release();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // setIntent makes a later getIntent return this intent instead of the launching one;
        // STSDKHelper then receives the same intent.
        super.setIntent(intent);
        STSDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        STSDKHelper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        STSDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // UnityUtil reacts only to its own request code, 100, and reports the outcome to Unity; it
        // ignores other codes.
        UnityUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        STSDKHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        STSDKHelper.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        STSDKHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        STSDKHelper.onStop();
    }
    /**
     * Opens the system dialog that asks to exempt this package from battery optimization. It runs
     * only on API 23 and later, when the PowerManager exists and the package is not already
     * exempt; otherwise it does nothing.
     */
    void  requestIgnoreBatteryOptimizations() {
        Intent intent = new Intent();
        String packageName = this.getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The data URI names the package the request is for, as "package:" followed by the
            // package name.
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
    }
    /**
     * Runs from onCreate after mContext and _savedInstanceState are set. STSDKHelper is
     * initialised before UnityUtil, which stores the activity in the static field its other
     * methods read.
     */
    void startGame(){
        STSDKHelper.onCreate(this, _savedInstanceState);
        UnityUtil.onCreate(this, _savedInstanceState);
        OpenWifiLock();
    }
}
