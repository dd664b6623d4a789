/*
 * Turns the server's real-name query JSON into a RealNameInfo, or null when parsing fails.
 */
package com.u8.sdk.sgsdk.utils;

import com.u8.sdk.sgsdk.data.RealNameInfo;

import org.json.JSONObject;

public class ProtocolResultParser{


    /**
     * 解析查询实名制信息返回结果
     * @param queryResult 实名制查询结果json字符串
     * @return 实名制信息，解析失败时返回 null
     */
    public static RealNameInfo parseRealNameResult(String queryResult){

        try{
            LogUtil.info("http realname result:" + queryResult);
            JSONObject jsonResult = new JSONObject(queryResult);
            // A missing state defaults to 0; without a data object, only the code is set.
            int state = jsonResult.optInt("state", 0);
            RealNameInfo info = new RealNameInfo();
            info.setCode(state);
            if (jsonResult.has("data")) {
                JSONObject json = jsonResult.getJSONObject("data");
                // userID, realName, idCard and age are required, and a missing one throws so the
                // whole call returns null. realNameState defaults to 0, and pi defaults to an
                // empty string.
                info.setUserID(json.getLong("userID"));
                info.setRealNameState(json.optInt("realNameState", 0));
                info.setRealName(json.getString("realName"));
                info.setIdCard(json.getString("idCard"));
                info.setAge(json.getInt("age"));
                info.setPi(json.optString("pi"));
            }
            return  info;
        }catch (Exception e){
            // Null or invalid input also lands here, so callers must check for null.
            e.printStackTrace();
            return  null;
        }
    }
}
