/*
 * Reports a finished purchase to U8Action by copying the order, role and server fields of a
 * PayParams into a flat string map, together with the payment type.
 */
package com.u8.sdk.sgsdk.services;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.plugin.U8Action;

public class PayActionManager {
    private static PayActionManager instance = null;

    public static PayActionManager getInstance(){
        if(instance == null){
            instance = new PayActionManager();
        }

        return instance;
    }

    /**
     * Numbers are sent as decimal strings. Price is the amount in cents, so 600 cents becomes
     * "600", and currency is fixed to "CNY". Any exception, for example from a null payParams, is
     * printed and swallowed, so reporting never throws to the caller.
     */
    public void PaySuccessReport(PayParams payParams, String payType){
        try{
            SDKParams params = new SDKParams();

            params.put("isSuccess", "true");

            params.put("serverID", payParams.getServerId());
            params.put("serverName", payParams.getServerName());

            params.put("roleID", payParams.getRoleId());
            params.put("roleName", payParams.getRoleName());
            params.put("roleLevel", Integer.toString(payParams.getRoleLevel()));

            params.put("productType", Integer.toString(payParams.getProductType()));
            params.put("productID", payParams.getProductId());
            params.put("productName", payParams.getProductName());
            params.put("productCount", Integer.toString(payParams.getBuyNum()));

            params.put("payType", payType);
            params.put("currency", "CNY");
            params.put("price", Integer.toString(payParams.getPriceCent()));
            params.put("orderID", payParams.getCpOrderID());

            U8Action.getInstance().purchase(params);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
