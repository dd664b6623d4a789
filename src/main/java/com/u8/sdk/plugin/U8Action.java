/*
 * Singleton for game behaviour events. Each of the four public methods passes a fixed event name
 * with its params to event, so a new event type needs only one more such method.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.SDKParams;

/**
 * 游戏行为事件（创建角色、进入游戏、升级、购买）。No action plugin is listed, so each event is
 * logged with its params.
 */
public class U8Action {
    private static U8Action instance;

    public static U8Action getInstance() {
        if (instance == null) {
            instance = new U8Action();
        }
        return instance;
    }

    public void createRole(SDKParams params) {
        event("createRole", params);
    }

    public void enterGame(SDKParams params) {
        event("enterGame", params);
    }

    public void levelUp(SDKParams params) {
        event("levelUp", params);
    }

    public void purchase(SDKParams params) {
        event("purchase", params);
    }

    private void event(String name, SDKParams params) {
        // The params text comes from SDKParams.toString; a null params prints as "null" through
        // string concatenation.
        Log.d("U8Action", name + "\n" + params);
    }
}
