/*
 * Payment facade used by U8Platform.pay. init, run from U8SDK.init, creates the type-2 plugin
 * through PluginFactory. pay then asks the U8 server for an order id using the current user's id
 * and the product fields, writes it into the PayParams and only then calls the plugin, on the main
 * thread.
 */
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.base.PluginFactory;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton facade over the pay plugin: each payment first gets its order id from the U8 server.
 */
public class U8Pay {
    /**
     * Null before init or when no U8_PLUGIN_2 class is listed; pay then only logs and returns
     * without any result callback.
     */
    private IPay payPlugin;
    private static U8Pay instance;

    private U8Pay() {
    }

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    /**
     * 初始支付插件
     */
    public void init() {
        // The cast throws ClassCastException if the listed class does not implement IPay.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
    }

    /**
     * Asks the server for an order id on a worker thread, then hands the params to the pay plugin
     * on the main thread. A failed request is reported as pay result 11.
     */
    public void pay(PayParams data) {
        if (payPlugin == null) {
            Log.e("U8SDK", "no pay plugin");
            return;
        }
        GUtils.runInThread(() -> {
            try {
                // Read on the worker thread; before any verified login, or after logout, the order
                // is requested with an empty userID.
                UToken token = U8SDK.getInstance().getUToken();
                Map<String, String> params = new HashMap<>();
                params.put("userID", token == null ? "" : token.getUserID());
                params.put("productID", data.getProductId());
                params.put("productName", data.getProductName());
                // The amount goes in cents: 6 yuan is priceCent 600 and is sent as "600"; price
                // itself is not sent.
                params.put("money", "" + data.getPriceCent());
                params.put("cpOrderID", data.getCpOrderID());
                params.put("extension", data.getExtension());
                params.put("notifyUrl", data.getPayNotifyUrl());
                // The order id is set on the caller's object before the plugin sees it.
                // requestU8Server throws for any state other than 1, which skips the plugin.
                data.setOrderID(U8SDK.getInstance().requestU8Server("/pay/getOrderID", params).getString("orderID"));
                U8SDK.getInstance().runOnMainThread(() -> payPlugin.pay(data));
            } catch (Exception e) {
                Log.e("U8SDK", "get order id failed", e);
                // U8Platform turns code 11 into the game's onPayResult(11, ...).
                U8SDK.getInstance().runOnMainThread(() -> U8SDK.getInstance().onResult(11, "get order id failed"));
            }
        });
    }

    /**
     * U8Pay keeps no failed orders, so there is nothing to check again.
     */
    public void checkFailedOrders() {
        Log.d("U8SDK", "checkFailedOrders: none kept");
    }
}
