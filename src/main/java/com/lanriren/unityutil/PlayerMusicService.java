/*
 * Foreground service that plays a raw audio resource named "no_voice" in a loop while it runs.
 * onCreate registers a notification channel on API 26 and later. onStartCommand creates the player
 * once, starts it if it is idle, and moves the service to the foreground with a notification on
 * that channel. START_STICKY asks the system to recreate the service after it is killed, and
 * onDestroy stops and releases the player. Binding is not supported.
 */
package com.lanriren.unityutil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class PlayerMusicService extends Service {
    private static final String TAG = "PlayerMusicService";

    /**
     * Created on the first start command and reused by later ones.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "PlayerMusicService---->onCreate,启动服务");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id used by the notification built in onStartCommand.
            String channelId = "MusicServiceChannel";
            NotificationChannel serviceChannel = new NotificationChannel(
                    channelId,
                    "Music Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "PlayerMusicService---->onStartCommand");
        try{
            // 播放音乐
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(getApplicationContext(), getRawResourceId(getApplicationContext(), "no_voice"));
                mMediaPlayer.setLooping(true);
            }

            // Repeated start commands leave a playing player running instead of restarting it.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }

            String channelId = "MusicServiceChannel";
            // 创建通知
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("Music Service")
                    .setContentText("Playing music")
                    .build();

            // The notification has id 1. A service launched with startForegroundService must call
            // startForeground soon after starting, and this call does so.
            startForeground(1, notification);

        }
        catch (Exception e){

        }

        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayMusic();
        Log.d(TAG, "PlayerMusicService---->onDestroy,停止服务");
    }

    private void startPlayMusic() {
        Log.d(TAG, "PlayerMusicService---->startPlayMusic");
        if (mMediaPlayer != null) {
            Log.d(TAG, "启动后台播放音乐");

            mMediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        Log.d(TAG, "PlayerMusicService---->stopPlayMusic");
        if (mMediaPlayer != null) {
            Log.d(TAG, "关闭后台播放音乐");

            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    /**
     * Returns the id of the raw resource with the given name in this package, or 0 if there is
     * none.
     */
    public static int getRawResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
    }
}
