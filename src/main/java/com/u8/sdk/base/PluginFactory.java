/*
 * Creates plugins by class name from the SDK params, so U8SDK.init must have loaded the params
 * before U8User or U8Pay asks for a plugin.
 */
package com.u8.sdk.base;

import android.app.Activity;

import com.u8.sdk.U8SDK;

/**
 * Creates the plugin that the SDK params list for a type, as "U8_PLUGIN_<type>=<class name>".
 */
public class PluginFactory {

    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Returns null when no class is listed for the type. A class with an Activity constructor gets
     * the SDK's current activity; any other gets its no-argument constructor.
     */
    public Object initPlugin(int type) {
        String className = U8SDK.getInstance().getSDKParams().getString("U8_PLUGIN_" + type);
        if (className == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            try {
                // The Activity constructor is tried first and the no-argument one only when it is
                // absent; e.g. SgPay declares no constructor, so it gets its implicit one.
                return cls.getConstructor(Activity.class).newInstance(U8SDK.getInstance().getContext());
            } catch (NoSuchMethodException e) {
                return cls.getConstructor().newInstance();
            }
        } catch (Exception e) {
            // Any other failure, such as an unknown class, a non-public constructor or a
            // constructor that throws, becomes an unchecked exception that escapes U8SDK.init.
            throw new IllegalStateException("cannot create plugin " + className, e);
        }
    }
}
