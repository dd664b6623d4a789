/*
 * Asks the U8 server to delete the current user's account, on a worker thread. It reads the stored
 * user info and the SDK token, signs the request with the app key and posts it. It then reports
 * through ISDKDeleteAccountListener: onSuccess for a success state, the server's own state code
 * otherwise, and CODE_DELETE_ACCOUNT_FAIL for a null response or any exception.
 */
package com.u8.sdk.sgsdk.services;

import android.os.Build;

import com.u8.sdk.U8SDK;
import com.u8.sdk.sgsdk.common.Consts;
import com.u8.sdk.sgsdk.common.SgStateCode;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKDeleteAccountListener;
import com.u8.sdk.sgsdk.utils.LogUtil;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.utils.GUtils;
import com.u8.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteAccountManager {
    private static DeleteAccountManager instance;

    public static DeleteAccountManager getInstance() {
        if (instance == null) {
            instance = new DeleteAccountManager();
        }
        return instance;
    }

    public void requestDeleteAccount(ISDKDeleteAccountListener listener) {

        GUtils.runInThread(() -> {
            try {
                JSONObject data = StorageManager.getInstance().getUserInfo();

                // 提交参数
                Map<String, String> params = new HashMap<>();
                params.put("gameAppId", "" + U8SDK.getInstance().getAppID());
                params.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
                params.put("userId", StorageManager.getInstance().getUid(data));
                // If getUToken() returns null, this line throws and the catch reports
                // CODE_DELETE_ACCOUNT_FAIL.
                params.put("token", U8SDK.getInstance().getUToken().getToken());
                params.put("model", Build.MODEL);
                params.put("deviceId", GUtils.getDeviceID(U8SDK.getInstance().getContext()));  // 设备id
                // The notify URL comes from SgPlatform and is signed along with the other fields.
                params.put("notifyUrl", SgPlatform.getInstance().urlDeleteAccountNotify);   // 后台通知地址
                // 生成签名，对以上参数+appKey加密
                String sign = EncryptUtils.md5Sign(params, U8SDK.getInstance().getAppKey());
                params.put("sign", sign);

                String url = U8SDK.getInstance().getU8ServerURL() + Consts.URL_DELETE_ACCOUNT;
                String content = U8HttpUtils.httpPost(url, params);

                LogUtil.info("删除账号结果：" + content);

                // A null body is checked before parsing, so it maps to the delete-failed code
                // instead of reaching the JSON parser.
                if (content == null) {
                    // 异常失败了
                    listener.onFailed(SgStateCode.CODE_DELETE_ACCOUNT_FAIL.getCode());
                    return;
                }

                JSONObject resp = new JSONObject(content);
                int state = resp.getInt("state");
                if (SgStateCode.CODE_SUCCESS.equals(state)) {
                    listener.onSuccess();

                } else {
                    // The server's state is passed through unchanged, unlike the fixed code used
                    // for null bodies and exceptions.
                    listener.onFailed(state);
                }

            } catch (Exception e) {
                LogUtil.error(e);
                listener.onFailed(SgStateCode.CODE_DELETE_ACCOUNT_FAIL.getCode());
            }
        });
    }
}
