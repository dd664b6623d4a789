/*
 * Sends a user's real name and ID number to the U8 verification endpoint and reports the result to
 * a listener. start fills a fresh instance and calls execute, which runs the signed POST on a new
 * thread and then posts the parsed RealNameInfo back to the main thread for onVerifyResult.
 */
package com.u8.sdk.sgsdk.services;

import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.data.RealNameInfo;
import com.u8.sdk.sgsdk.listeners.ISDKProtocol;
import com.u8.sdk.sgsdk.listeners.ISDKRealNameResultListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.sgsdk.utils.ProtocolResultParser;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class RealNameVerify implements ISDKProtocol {
    private String userID;
    private String realName;
    private String idCard;
    private ISDKRealNameResultListener listener;

    /**
     * Each call uses its own instance, so concurrent verifications share no fields.
     */
    public static void start(String userID, String realName, String idCard, ISDKRealNameResultListener listener) {
        RealNameVerify query = new RealNameVerify();
        query.userID = userID;
        query.realName = realName;
        query.idCard = idCard;
        query.listener = listener;
        query.execute();
    }

    @Override
    public void execute() {
        new Thread(() -> {
            LogUtil.info("begin to verify real name in plugin...");
            RealNameInfo result = verify(userID);
            U8SDK.getInstance().runOnMainThread(() -> onVerifyResult(result));
        }).start();
    }

    private RealNameInfo verify(String userID) {
        try {
            // Whole seconds since the epoch as a string, e.g. 12345678 ms becomes "12345".
            String time = "" + System.currentTimeMillis() / 1000;
            Map<String, String> params = new HashMap<>();
            params.put("appID", "" + U8SDK.getInstance().getAppID());
            params.put("channelID", "" + U8SDK.getInstance().getCurrChannel());
            params.put("userID", "" + userID);
            params.put("time", time);
            params.put("realName", realName);
            params.put("idCard", idCard);
            String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
            params.put("sign", sign);
            String queryResult = U8HttpUtils.httpPost(U8SDK.getInstance().getU8ServerURL() + Consts.API_VERIFY, params);
            return ProtocolResultParser.parseRealNameResult(queryResult);
        } catch (Exception e) {
            LogUtil.error(e);
            return null;
        }
    }

    private void onVerifyResult(RealNameInfo result) {
        // Success needs both a parsed result and a code equal to CODE_SUCCESS; any other code also
        // reaches onRealNameFailed, with the result attached.
        if (result != null && result.getCode() == SgStateCode.CODE_SUCCESS.getCode()) {
            listener.onRealNameSuccess(result);
        } else {
            listener.onRealNameFailed(result);
        }
    }

}
