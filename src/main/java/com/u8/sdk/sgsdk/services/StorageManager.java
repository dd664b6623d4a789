/*
 * Keeps the SDK's persistent login data (the user-info JSON, username, real-name setting and the
 * two DOUYIN_* strings) in one EncryptedSharedPreferences file. init must run before any getter or
 * setter, because every method reads the sharedPreferences field it creates. User info is stored
 * as a JSON string and reparsed on each read; getUid and the real-name state methods build on
 * getUserInfo and setUserInfo.
 */
package com.u8.sdk.sgsdk.services;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.u8.sdk.sgsdk.utils.LogUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageManager {
    private static StorageManager instance;
    private SharedPreferences sharedPreferences;

    public static final String KEY_USERNAME = "u8_key_login_name";
    public static final String KEY_USER_INFO = "u8_key_user_info";
    public static final String DOUYIN_OPEN_ID = "u8_douyin_open_id";
    public static final String DOUYIN_ACCESS_TOKEN = "u8_douyin_access_token";
    public static final String KEY_LOGIN_TYPE = "u8_key_login_type";

    public static final String KEY_REAL_NAME_CONFIG = "u8_key_real_name_config";


    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    public static StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    /**
     * Keys are encrypted with AES256-SIV and values with AES256-GCM under a master key fetched or
     * created in the Android keystore; failures propagate to the caller.
     */
    public void init(Context context) throws GeneralSecurityException, IOException {
        sharedPreferences = EncryptedSharedPreferences.create("secret_shared_prefs",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    /**
     * 返回空的json object表示data为空，返回null表示新版仓库中没有该数据
     */
    public JSONObject getUserInfo() {
        try {
            String userInfo = sharedPreferences.getString(KEY_USER_INFO, "");
            if (!userInfo.isEmpty()) {
                return new JSONObject(userInfo);
            }
            return null;
        } catch (Exception ex) {
            // A stored string that fails to parse is logged and also yields null.
            LogUtil.error(ex.getMessage());
        }
        return null;
    }

    public void setUserInfo(JSONObject loginInfo) {
        if (loginInfo == null) {
            return;
        }
        sharedPreferences.edit().putString(KEY_USER_INFO, loginInfo.toString()).apply();
    }

    /**
     * Writes "{}" rather than removing the key, so afterwards getUserInfo returns an empty object
     * and getUid returns an empty string.
     */
    public void deleteUserInfo() {
        sharedPreferences.edit().putString(KEY_USER_INFO, "{}").apply();
    }

    /**
     * Returns "" when the stored object has no userId and null when nothing is stored.
     */
    public String getUid(){
        JSONObject userInfo = getUserInfo();
        if(userInfo != null ){
            return userInfo.optString("userId");
        }
        return null;
    }

    public String getUid(JSONObject userInfo){
        if(userInfo != null ){
            return userInfo.optString("userId");
        }
        return null;
    }



    public String getUsername(){
        return sharedPreferences.getString(KEY_USERNAME, null);
    }

    public void setUsername(String username){
        sharedPreferences.edit().putString(KEY_USERNAME, username).apply();
    }

    /**
     * Reads, updates and rewrites the whole user-info JSON, so user info must already be stored.
     */
    public void setRealnameState(int rnState) throws JSONException {
        JSONObject userInfo = getUserInfo();
        userInfo.put("realNameState" , rnState);
        setUserInfo(userInfo);
    }

    /**
     * Gives 0 when no user info is stored or the field is missing.
     */
    public int getRealnameState() {
        JSONObject userInfo = getUserInfo();
        if(userInfo == null){
            return 0;
        }
        return userInfo.optInt("realNameState");
    }

    /**
     * Any nonzero config counts as on; if reading it throws, the method also answers true.
     */
    public boolean isOpenRealname() {
        try {
            int rn = getRealnameConfig();
            if(rn == 0){
                return false;
            }
            return true;
        } catch (Exception ex) {
            LogUtil.error(ex.getMessage());
        }
        return true;
    }

    public void setRealnameConfig(int rn){
        sharedPreferences.edit().putInt(KEY_REAL_NAME_CONFIG, rn).apply();
    }
    public int getRealnameConfig(){
        // Defaults to 0, which isOpenRealname treats as off.
        return sharedPreferences.getInt(KEY_REAL_NAME_CONFIG , 0);
    }

    public void setDouyinOpenId(String openId){
        sharedPreferences.edit().putString(DOUYIN_OPEN_ID, openId).apply();
    }
    public String getDouyinOpenId(){
        return sharedPreferences.getString(DOUYIN_OPEN_ID , null);
    }

    public void setDouyinOpenAccessToken(String accToken){
        sharedPreferences.edit().putString(DOUYIN_ACCESS_TOKEN, accToken).apply();
    }
    public String getDouyinAccessToken(){
        return sharedPreferences.getString(DOUYIN_ACCESS_TOKEN , null);
    }

}
