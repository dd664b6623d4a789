/*
 * Exposes static entry points that let a Unity game drive a channel SDK (login, payment, role
 * reports, account actions) and forward the host activity's lifecycle events to it. SDK answers
 * flow back through one listener that relays them to the Unity object "Boot/UnityMessagesUtils"
 * via UnitySendMessage, using a string payload. onCreate must run first: it stores the activity in
 * a static field that login, update and payment calls pass on, and it registers that listener with
 * the platform. Role reports take a JSON string, fill the SDK's extra-data object, then emit a
 * matching analytics action from the same JSON. Purchase events and payments likewise copy JSON
 * fields into SDK parameter objects, and a price lookup reads a product list held in static
 * fields.
 */
package com.lanriren.stsdkhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STSDKHelper {

    /**
     * Set only by onCreate. Login, UpdateGame and Pay pass it to the SDK, so they rely on onCreate
     * having run, or they hand over null.
     */
    static Activity mActivity;

    public static void Helper(String functionName, String msg, String mapValue) {
        Log.i("LanriRen", "Helper：" + msg);
    }

    public static int GetChannelId() {
        return U8SDK.getInstance().getCurrChannel();
    }

    public static int GetSubChannel() {
        return U8SDK.getInstance().getSubChannel();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        U8SDK.getInstance().onConfigurationChanged(newConfig);
        // The SDK is told first. The Unity side then receives the configuration's toString text,
        // not a structured value.
        UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "onConfigurationChanged", newConfig.toString());
    }

    /**
     * The activity is stored before init because init receives mActivity. u8sdkCallback is the
     * listener through which later results such as login, logout, account switch and deletion
     * reach Unity.
     */
    public static void onCreate(final Activity activity, Bundle bundle) {
        mActivity = activity;
        U8Platform.getInstance().init(mActivity, u8sdkCallback);
    }


    /**
     * Holds the parsed product-list JSON. arrayPurchaseList is its "productInfo" array, which
     * GetPriceString scans for prices.
     */
    private static JSONObject g_PurchaseData = null;
    private static JSONArray arrayPurchaseList = null;

    public static void InitPurchaseList(String List)//init purchase product id list
    {
        Log.i("LanriRen", List);
        try {
            // Splits on commas, so "p1,p2" gives two ids. split drops trailing empty strings, so
            // "p1,p2," also gives two, while "" gives one empty id. A null argument throws here
            // and only reaches the logging catch below.
            String[] idlist = List.split(",");
            JSONArray array = new JSONArray();
            for (int i = 0; i < idlist.length; i++) {
                Log.i("LanriRen", "Add PurchaseListID:" + idlist[i]);
                array.put(idlist[i]);
            }

            JSONObject vListData = new JSONObject();
            vListData.put("productInfo", array);

        } catch (Exception ex) {
            String vVaule = "异常：" + ex.getMessage();
            Log.e("PAY_GET", vVaule);
        }

    }

    /**
     * These lifecycle methods each forward the matching activity event to the SDK singleton
     * unchanged.
     */
    public static void onStart() {
        U8SDK.getInstance().onStart();
    }

    public static void onResume() {
        U8SDK.getInstance().onResume();
    }

    public static void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
    }

    public static void onPause() {
        U8SDK.getInstance().onPause();
    }

    public static void onStop() {
        U8SDK.getInstance().onStop();
    }

    public static void onDestroy() {
        U8SDK.getInstance().onDestroy();
    }

    public static void onRestart() {
        U8SDK.getInstance().onRestart();
    }

    public static boolean IsEnableUpdateGame() {
        return U8SDK.getInstance().isEnableUpdateGame();
    }

    public static void UpdateGame() {
        // Uses the activity saved by onCreate.
        U8SDK.getInstance().updateGame(mActivity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Passes the request code and both arrays through as received.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }


    public static void Login(int reserved) {
        // The reserved argument is ignored. The outcome arrives later through onLoginResult in
        // u8sdkCallback, not as a return value.
        U8Platform.getInstance().login(mActivity);
    }

    public static void Logout() {
        U8Platform.getInstance().logout();
    }

    public static void ShowUserCenter() {
        U8Platform.getInstance().showAccountCenter();
    }

    public static String getDouYinChannel() {
        return U8SDK.getInstance().getDouYinChannel();
    }

    public static void Quit() {
        // The listener fires only when the SDK reports the game exit, and Unity then gets OnQuit
        // with an empty payload.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                Log.i("LanriRen", "quitCallBack：");
                UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnQuit", "");
            }
        });
    }

    /**
     * Falls back to "LanriRen" when there are no SDK params or the key is absent.
     */
    public static String GetChannelName() {
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        if (sdkParams != null && sdkParams.contains("U8_Channel_SDK")) {
            return sdkParams.getString("U8_Channel_SDK");
        } else {
            return "LanriRen";
        }
    }

    /**
     * Same lookup as GetChannelName, but the fallback is "0", so a caller cannot tell a stored "0"
     * from a missing key.
     */
    public static String GetPropertiesValue(String name) {
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        if (sdkParams != null && sdkParams.contains(name)) {
            return sdkParams.getString(name);
        } else {
            return "0";
        }
    }

    /**
     * Created when the class loads, so it already exists when onCreate hands it to the platform.
     * Overrides with an empty body drop their event; the rest log, forward to Unity, or both.
     */
    static U8InitListener u8sdkCallback = new U8InitListener() {

        @Override
        public void onSwitchAccount(UToken token) {
            Log.i("LanriRen", "onSwitchAccount成功");
            UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnSwitchAccount", token.toString());
        }

        @Override
        public void onProductQueryResult(List<ProductQueryResult> result) {
        }


        @Override
        public void onPayResult(int code, String msg) {
            Log.d("U8SDK", "pay result. code:" + code + ";msg:" + msg);
        }

        @Override
        public void onLogout() {
            // Logout always sends the constant payload "0".
            UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnLoginOutCbk", "0");
        }

        @Override
        public void onLoginResult(int code, UToken token) {
            // A null token becomes an empty payload instead of failing, so every branch below can
            // send tokenText.
            String tokenText = "";
            if (token != null)
                tokenText = token.toString();
            // Codes 4, 5 and 7 each get their own Unity callback. Any other code, such as 6, is
            // treated as a failure and takes the same path as 5.
            switch (code) {
                case 4: {//登录成功
                    Log.i("LanriRen", "平台登录成功");
                    UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnPlatformLoginCbk", tokenText);
                    break;
                }
                case 5: {
                    //登录失败
                    Log.i("LanriRen", "平台登录失败");
                    UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnPlatformLoginFailedCbk", tokenText);
                    break;
                }
                case 7: {
                    Log.i("LanriRen", "CODE_UNLOGIN");
                    UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnPlatformLoginCancelCbk", tokenText);
                    //用户取消登录
                    break;
                }
                default:
                    Log.i("LanriRen", "平台登录失败");
                    UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnPlatformLoginFailedCbk", tokenText);
                    break;
            }
        }

        @Override
        public void onInitResult(int code, String msg) {
            Log.d("U8SDK", "init result.code:" + code + ";msg:" + msg);
        }

        @Override
        public void onResult(int code, String msg) {
        }


        @Override
        public void onSinglePayResult(int code, U8Order order) {
        }

        @Override
        public void onRealnameResult(URealNameInfo result) {
            Log.d("U8SDK", "realname result. isRealName:" + result.isRealname() + ";age:" + result.getAge());

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onDeleteAccount() {
            Log.i("LanriRen", "onDeleteAccount：");
            UnityPlayer.UnitySendMessage("Boot/UnityMessagesUtils", "OnDeleteAccount", "");
        }

    };


    public static void DeleteAccount(String accountAppid) {
        Log.i("LanriRen", "DeleteAccount："+accountAppid);
        U8Platform.getInstance().deleteAccount(accountAppid);
    }

    /**
     * The four report methods differ only in the data type: 2 for create, 3 for login, 4 for
     * level-up and 5 for exit. The type also picks which action EventAction fires.
     */
    public static void CreateReport(String roleJson) {
        Log.i("LanriRen", "CreateReport：" + roleJson);
        SubmitExtraData(2, roleJson);
    }

    public static void LoginReport(String roleJson) {
        Log.i("LanriRen", "LoginReport：" + roleJson);
        SubmitExtraData(3, roleJson);
    }

    public static void LevelUpReport(String roleJson) {
        Log.i("LanriRen", "LevelUpReport：" + roleJson);
        SubmitExtraData(4, roleJson);
    }

    public static void ExitReport(String roleJson) {
        Log.i("LanriRen", "ExitReport：" + roleJson);
        SubmitExtraData(5, roleJson);
    }

    public static void SubmitExtraData(int dataType, String roleJson) {
        UserExtraData userExtraData = new UserExtraData();

        //dataType
        userExtraData.setDataType(dataType);

        // Fields are read in order, and a missing or non-numeric key throws and skips every setter
        // after it. The partly filled object is still submitted below; for example, without
        // "zoneName", server name, VIP and power stay unset.
        try {
            JSONObject jsonObject = new JSONObject(roleJson);
            userExtraData.setMoneyNum(jsonObject.getInt("money"));//玩家的持有货币数
            userExtraData.setRoleCreateTime(jsonObject.getInt("roleCTime"));//玩家角色创建时间，单位秒
            userExtraData.setRoleID(jsonObject.getString("roleId"));//玩家角色ID
            userExtraData.setRoleName(jsonObject.getString("roleName"));//角色名称
            userExtraData.setRoleLevel(jsonObject.getString("roleLevel"));//角色等级
            if (dataType == 4) {
                // Only the level-up type gets this. It is the current time in whole seconds, so
                // 5,999 ms becomes 5.
                userExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000);//获取当前时间，单位秒
            }
            userExtraData.setServerID(jsonObject.getInt("zoneId"));//当前登录的玩家角色所在的服务器ID，必需为数字
            userExtraData.setServerName(jsonObject.getString("zoneName"));//服务器名称
            // The VIP level is read as an int and turned into text, so 3 becomes "3". Pay builds
            // "vip3" from the same key instead.
            userExtraData.setVip("" + jsonObject.getInt("vip"));//角色VIP等级，必需为数字
            userExtraData.setPower(jsonObject.getString("power"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        U8Platform.getInstance().submitExtraData(userExtraData);
        // EventAction parses roleJson again on its own, so it runs even when the parse above
        // failed.
        EventAction(dataType, roleJson);
    }

    public static void EventAction(int dataType, String roleJson) {
        Log.i("LanriRen", "EventAction：" + roleJson);
        // Every value is stored as a string. getString returns numbers as text, so a numeric
        // zoneId of 7 becomes "7" here.
        SDKParams data = new SDKParams();
        JSONObject jsonObject = null;

        try {
            //解析角色信息
            jsonObject = new JSONObject(roleJson);
            // isSuccess is put only after the JSON parses. If the constructor throws, data stays
            // empty, yet the action below still fires with it.
            data.put("isSuccess", "true");
            data.put("serverID", jsonObject.getString("zoneId"));
            data.put("serverName", jsonObject.getString("zoneName"));
            data.put("roleID", jsonObject.getString("roleId"));
            data.put("roleName", jsonObject.getString("roleName"));
            data.put("roleLevel", jsonObject.getString("roleLevel"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Type 5 maps to no action, so exit reports only reach submitExtraData.
        if (dataType == 2) {
            U8Action.getInstance().createRole(data);
        }

        if (dataType == 3) {
            U8Action.getInstance().enterGame(data);
        }

        if (dataType == 4) {
            U8Action.getInstance().levelUp(data);
        }
    }

    public static void EventReport(String gameObejctName, String methodName, String eventName)//EventReport
    {
        Log.i("LanriRen", "EventReport：" + methodName);
    }

    public static void EventPurchase(String payparam) {
        Log.i("LanriRen", "EventPurchase：" + payparam);
        SDKParams data = new SDKParams();
        JSONObject jsonObject = null;

        try {
            //解析产品信息
            jsonObject = new JSONObject(payparam);
            // As in EventAction, a missing key stops the later puts, but the purchase is still
            // reported with whatever was filled.
            data.put("isSuccess", "true");

            //通用数据
            data.put("serverID", jsonObject.getString("ServerID"));
            data.put("serverName", jsonObject.getString("ServerName"));
            data.put("roleID", jsonObject.getString("RoleID"));
            data.put("roleName", jsonObject.getString("RoleName"));
            data.put("roleLevel", jsonObject.getString("RoleLevel"));

            //订单数据
            data.put("productType", jsonObject.getString("ProductType"));
            data.put("productID", jsonObject.getString("ProductID"));
            data.put("productName", jsonObject.getString("ProductName"));
            data.put("productCount", jsonObject.getString("ProductNum"));

            data.put("payType", jsonObject.getString("PayType"));
            data.put("currency", jsonObject.getString("Currrency"));
            data.put("price", jsonObject.getString("Price"));
            data.put("orderID", jsonObject.getString("OrderID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in its own try so an exception from the SDK's purchase call is printed rather than
        // thrown back to the caller.
        try {
            U8Action.getInstance().purchase(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument leaves both fields unchanged. A parse failure or a missing "productInfo"
     * array is swallowed silently; in the second case g_PurchaseData has already been replaced.
     */
    private static void AnalysisPurchaseData(String json) {
        if (json != null) {
            try {
                g_PurchaseData = new JSONObject(json);
                if (g_PurchaseData != null)
                    arrayPurchaseList = g_PurchaseData.getJSONArray("productInfo");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns, as text, the "price" of the first entry whose "productId" equals ProductId. "0"
     * comes back when no list is loaded or no entry matches. It also comes back when an entry
     * checked before the match is not an object or lacks "productId", because that throws and ends
     * the whole search.
     */
    public static String GetPriceString(String ProductId)//Get Price String
    {
        if (arrayPurchaseList != null) {
            try {
                for (int i = 0; i < arrayPurchaseList.length(); i++) {
                    JSONObject jsobj = arrayPurchaseList.getJSONObject(i);
                    if (jsobj != null) {
                        String vProductId = jsobj.getString("productId");
                        if (vProductId.equals(ProductId)) {
                            return jsobj.getString("price");
                        }
                    }
                }
            } catch (Exception e) {
                return "0";
            }
        }

        return "0";
    }

    /**
     * A missing or mistyped key stops the payment, which is reported as pay result 11.
     */
    public static void Pay(String reserved, String payparam) {
        Log.i("LanriRen", "Pay：" + payparam);

        // Built field by field from payparam. Nothing is sent until every key has been read.
        PayParams data = new PayParams();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(payparam);

            data.setBuyNum(jsonObject.getInt("buyNum"));
            data.setCoinNum(jsonObject.getInt("diamond"));//返回玩家游戏中币种的数量。 不参与实际计费
            data.setExtension(jsonObject.getString("extInfo"));
            // "money" and "priceCent" are read as separate keys, and no conversion between them
            // happens here.
            data.setPrice(jsonObject.getInt("money"));
            data.setPriceCent(jsonObject.getInt("priceCent")); //金额，单位为分
            data.setProductId(jsonObject.getString("productId"));
            data.setCpOrderID(jsonObject.getString("orderId"));   //游戏订单号
            data.setProductName(jsonObject.getString("productName"));
            // The description is the fixed prefix followed by the product name.
            data.setProductDesc("购买" + jsonObject.getString("productName"));
            data.setRoleId(jsonObject.getString("roleId"));
            data.setRoleLevel(jsonObject.getInt("level"));
            data.setRoleName(jsonObject.getString("roleName"));
            data.setServerId(jsonObject.getString("zoneId"));
            data.setServerName(jsonObject.getString("zoneId"));
            // For example, vip 2 gives "vip2".
            data.setVip("vip" + jsonObject.getInt("vip"));
            data.setPayNotifyUrl(jsonObject.getString("notifyUri"));
            data.SetExtraParams(jsonObject.getString("extraParams"));
            data.setProductType(jsonObject.getInt("productType"));
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure goes to the SDK's onResult with code 11 and the JSON error text, and the
            // return keeps the partly filled params away from pay.
            U8SDK.getInstance().onResult(11, e.getMessage());
            return;
        }

        // Uses mActivity from onCreate. The result comes back asynchronously, and onPayResult in
        // the listener only logs it.
        U8Platform.getInstance().pay(mActivity, data);
    }

    public static String GetMAC() {
        return "sd";
    }

    public static void setDebug(boolean betaMode) {
    }

    public static void ShowAd(String adname, String chanId)//ShowAd
    {
    }

    public static void WeChatPay(String orderId){
    }

    public static void AliPay(String orderId){
    }
}
