/*
 * Covers the login flows that STSDKHelper.Login starts: account and password, registration, the
 * custom account screen, SMS code, phone one-tap, WeChat, QQ and TapTap. It also covers
 * cancelling, logging in again with a stored account, a failed token request, real-name checks,
 * logout, channel settings and several SgPlatform helpers used by the login. Each test starts a
 * Device with its own list of login types, acts on views by their id names, and checks the last
 * Unity message, the last toast and the top activity.
 */
package com.lanriren.hcrlm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.lanriren.unity.LanriRenUnityActivity;
import com.u8.sdk.sgsdk.activities.CustomAccountActivity;
import com.u8.sdk.sgsdk.activities.MainLoginActivity;
import com.u8.sdk.sgsdk.activities.PhoneCodeActivity;
import com.u8.sdk.sgsdk.activities.PhoneLoginActivity;
import com.u8.sdk.sgsdk.activities.RegisterActivity;
import com.u8.sdk.sgsdk.activities.U8RealNameDialog;
import com.u8.sdk.sgsdk.common.SdkState;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.listeners.ISDKLoginListener;
import com.u8.sdk.sgsdk.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    /**
     * The start of every login success message. The token JSON then carries on with the user ID
     * value.
     */
    private static final String LOGGED_IN = "OnPlatformLoginCbk {\"userID\":\"";

    @Test
    public void accountAndPasswordInPlace() throws Exception {
        start(0, null, 4, 2);
        register("alice", "pw1");
        STSDKHelper.Logout();
        login();
        device.type("x_login_username", "alice");
        // With the password left empty, a toast asks for a valid account or password.
        device.click("clickCustomAccountLoginBtn");
        assertEquals("请输入正确的账号或密码", lastToast());

        device.type("x_login_userpwd", "wrong");
        device.click("clickCustomAccountLoginBtn");
        // A wrong password is reported to Unity as a failure and also toasted, and the main screen
        // stays for another try.
        assertEquals("OnPlatformLoginFailedCbk ", lastUnity());
        assertEquals("账号或密码错误", lastToast());
        assertTop(MainLoginActivity.class);

        device.type("x_login_userpwd", "pw1");
        device.click("clickCustomAccountLoginBtn");
        // Removes the method name and parses the rest as the token JSON. Its token is 32
        // characters long.
        JSONObject token = new JSONObject(lastUnity().substring("OnPlatformLoginCbk ".length()));
        assertEquals("alice", token.getString("username"));
        assertEquals(32, token.getString("token").length());
        assertTop(LanriRenUnityActivity.class);
    }

    @Test
    public void registerLogsInAndATakenNameKeepsTheScreen() throws Exception {
        start(0, null, 4);
        register("bob", "pw");
        STSDKHelper.Logout();
        login();
        device.click("goRegisterView");
        device.type("x_register_name", "bob");
        device.type("x_register_pwd", "a");
        device.type("x_register_pwd_confirm", "b");
        device.click("clickRegisterBtn");
        // Mismatched passwords are caught first. Once they match, the taken name is refused, the
        // register screen stays, and Unity's last message is still the earlier logout.
        assertEquals("两次输入的密码不一致", lastToast());
        device.type("x_register_pwd_confirm", "a");
        device.click("clickRegisterBtn");
        assertEquals("用户名已存在", lastToast());
        assertTop(RegisterActivity.class);
        assertEquals("OnLoginOutCbk 0", lastUnity());
    }

    @Test
    public void customAccountScreenNeedsTheAgreementAndRegistersAndLogsIn() throws Exception {
        start(0, null, 2, 4);
        login();
        device.click("x_login_type_4");
        // A login type only opens after the agreement is accepted through clickReadedButton.
        assertEquals("请先阅读并同意用户协议和隐私协议", lastToast());
        device.click("clickReadedButton");
        device.click("x_login_type_4");
        assertTop(CustomAccountActivity.class);
        device.click("goRegisterView");
        fillRegister("carol", "pw");
        assertTrue(lastUnity().startsWith(LOGGED_IN));

        STSDKHelper.Logout();
        login();
        device.click("clickReadedButton");
        device.click("x_login_type_4");
        device.type("x_login_username", "carol");
        // The custom account screen reads the password from x_login_password, while the main
        // screen uses x_login_userpwd.
        device.type("x_login_password", "pw");
        device.click("clickCustomAccountLoginBtn");
        assertTrue(lastUnity().startsWith(LOGGED_IN));
        assertTop(LanriRenUnityActivity.class);
    }

    @Test
    public void phoneNumberWithSmsCode() throws Exception {
        start(0, null, 4, 1);
        login();
        device.click("x_login_type_1");
        assertTop(PhoneLoginActivity.class);
        device.type("x_text_phone_number", "1380000000");
        device.click("getPhoneAuthCode");
        // A ten-digit number fails the number check, and the eleven-digit one moves on to the code
        // screen.
        assertEquals("请输入正确的手机号", lastToast());
        device.type("x_text_phone_number", "13800000000");
        device.click("getPhoneAuthCode");
        assertTop(PhoneCodeActivity.class);

        String code = device.server().smsCode("13800000000");
        // Picks a code that cannot match the one sent. The wrong code toasts and keeps the code
        // screen.
        device.type("x_text_auth_code", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", lastToast());
        assertTop(PhoneCodeActivity.class);
        device.type("x_text_auth_code", code);
        // The right code logs in as soon as it is typed, with the phone number as the username.
        assertEquals(LOGGED_IN, lastUnity().substring(0, LOGGED_IN.length()));
        assertTrue(lastUnity().contains("\"username\":\"13800000000\""));
        assertTop(LanriRenUnityActivity.class);
    }

    @Test
    public void phoneCodePanelOfTheMainScreen() throws Exception {
        start(0, null, 1, 4);
        login();
        // The first listed type decides the panel the main screen opens on. With 1 first, the
        // number and code are entered on that panel with no second screen.
        assertTrue(device.shows("x_component_wrapper_1"));
        device.click("clickReadedButton");
        device.type("x_text_phone_number", "13800000001");
        device.click("getPhoneAuthCode");
        device.type("x_text_auth_code", device.server().smsCode("13800000001"));
        assertTrue(lastUnity().startsWith(LOGGED_IN));
    }

    @Test
    public void phoneOneTapWhenThePhoneHasANumber() throws Exception {
        start(0, "13900001111", 1, 4);
        login();
        // A phone number given to start makes the login skip the screen and wait for the one-tap
        // answer. Accepting it logs in as that number.
        assertTop(LanriRenUnityActivity.class);
        device.answerPhone(true);
        assertTrue(lastUnity().contains("\"username\":\"13900001111\""));

        STSDKHelper.Logout();
        login();
        // Declining the one-tap prompt falls back to the main screen, showing panel 0.
        device.answerPhone(false);
        assertTop(MainLoginActivity.class);
        assertTrue(device.shows("x_component_wrapper_0"));
    }

    @Test
    public void weChatAnswersTheLoginItWasAskedFor() throws Exception {
        start(0, null, 2, 4);
        login();
        device.click("clickReadedButton");
        try {
            // answerWeChat throws IllegalStateException while no WeChat request is waiting, and
            // nothing reaches Unity.
            device.answerWeChat("wx-code-0");
            fail("WeChat was not asked");
        } catch (IllegalStateException expected) {
            assertTrue(device.unityMessages().isEmpty());
        }
        device.click("clickWxLogin");
        // A null WeChat answer is reported as a login failure and keeps the main screen. A real
        // code on the next try logs in.
        device.answerWeChat(null);
        assertEquals("OnPlatformLoginFailedCbk ", lastUnity());
        assertTop(MainLoginActivity.class);
        device.click("clickWxLogin");
        device.answerWeChat("wx-code-1");
        assertTrue(lastUnity().startsWith(LOGGED_IN));
        assertTop(LanriRenUnityActivity.class);
    }

    @Test
    public void qqAnswersTheLoginThroughOnActivityResult() throws Exception {
        start(0, null, 3, 4);
        login();
        device.click("clickReadedButton");
        device.click("clickQQLogin");
        // A null QQ answer keeps the main screen. A real id then logs in.
        device.answerQQ(null);
        assertTop(MainLoginActivity.class);
        device.click("clickQQLogin");
        device.answerQQ("qq-open-1");
        assertTrue(lastUnity().startsWith(LOGGED_IN));
        // For the id qq-open-1, the new user's name contains QQ用户en-1.
        assertTrue(lastUnity().contains("QQ用户en-1"));
    }

    @Test
    public void tapTapAnswersTheLogin() throws Exception {
        start(0, null, 7, 4);
        login();
        device.click("clickReadedButton");
        device.click("clickTaptapLogin");
        device.answerTapTap("kid-1");
        assertTrue(lastUnity().startsWith(LOGGED_IN));
    }

    @Test
    public void closingTheScreenCancelsAndReleasesTheNextLogin() throws Exception {
        start(0, null, 4);
        login();
        // Login is called a second time while the first screen is up. Backing out then reports a
        // cancel and returns to the game, and the next login still opens the screen.
        STSDKHelper.Login(0);
        device.settle();
        device.back();
        assertTop(LanriRenUnityActivity.class);
        assertEquals("OnPlatformLoginCancelCbk ", lastUnity());
        login();
        assertTop(MainLoginActivity.class);
    }

    @Test
    public void storedAccountLogsInAgainWithoutTheScreen() throws Exception {
        start(0, null, 4);
        register("dave", "pw");
        String first = lastUnity();
        // A second login with the stored account skips the screen, toasts success and sends a new
        // token, so the message differs from the first one.
        login();
        assertTop(LanriRenUnityActivity.class);
        assertEquals("登录成功", lastToast());
        assertTrue(lastUnity().startsWith(LOGGED_IN));
        assertNotEquals(first, lastUnity());
    }

    @Test
    public void tokenRequestFailureIsALoginFailure() throws Exception {
        start(0, null, 4);
        register("erin", "pw");
        // With the server stopped, the token request fails. Unity hears a login failure, and the
        // platform no longer reports itself busy.
        device.server().stop();
        login();
        assertEquals("OnPlatformLoginFailedCbk ", lastUnity());
        assertFalse(SgPlatform.getInstance().isBusy());
    }

    @Test
    public void realNameIsVerifiedBeforeTheLoginResult() throws Exception {
        start(1, null, 4);
        login();
        device.click("goRegisterView");
        fillRegister("frank", "pw");
        // With realName 1, the dialog appears after registering and before any login result
        // reaches Unity. back does not dismiss it.
        assertTop(U8RealNameDialog.class);
        assertEquals("", lastUnity());
        device.back();
        assertTop(U8RealNameDialog.class);

        device.click("x_rn_btn_ok");
        // Empty fields give a toast, and a card that is refused gives a failure toast.
        assertEquals("请输入姓名和身份证号", lastToast());
        device.type("x_rn_realname", "张三");
        device.type("x_rn_idcard", "110101199003077777");
        device.click("x_rn_btn_ok");
        assertEquals("实名认证失败", lastToast());
        device.type("x_rn_idcard", "110101201501011233");
        device.click("x_rn_btn_ok");
        // An accepted card sends the login result first and then shows the under-16 notice.
        // x_rn_ok closes that notice.
        assertTrue(lastUnity().startsWith(LOGGED_IN));
        assertTrue(device.screen(), device.screen().contains("您未满16周岁"));
        device.click("x_rn_ok");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        STSDKHelper.Logout();
        login();
        device.click("goRegisterView");
        fillRegister("grace", "pw");
        device.type("x_rn_realname", "李四");
        device.type("x_rn_idcard", "110101201501011233");
        device.click("x_rn_btn_ok");
        // A card that already verified one user is refused for the next one.
        assertEquals("该身份证已被使用", lastToast());
    }

    @Test
    public void logoutReachesUnityAndForgetsTheAccount() throws Exception {
        start(0, null, 4);
        register("heidi", "pw");
        STSDKHelper.Logout();
        // Logout sends code 0 and forgets the account, so the next login shows the screen instead
        // of logging in again.
        assertEquals("OnLoginOutCbk 0", lastUnity());
        login();
        assertTop(MainLoginActivity.class);
    }

    @Test
    public void channelValuesComeFromTheSettings() throws Exception {
        start(0, null, 4);
        // An unknown properties key gives "0" rather than null, and so does getDouYinChannel here.
        assertEquals(1, STSDKHelper.GetChannelId());
        assertEquals(0, STSDKHelper.GetSubChannel());
        assertEquals("SgSdk", STSDKHelper.GetChannelName());
        assertEquals("1001", STSDKHelper.GetPropertiesValue("U8_APPID"));
        assertEquals("0", STSDKHelper.GetPropertiesValue("no_such_key"));
        assertEquals("0", STSDKHelper.getDouYinChannel());
    }

    @Test
    public void theScreenShowsTheDefaultTypesPanelAndNoDividerForOneType() throws Exception {
        start(0, null, 2);
        login();
        assertTrue(device.shows("x_component_wrapper_2"));
        assertFalse(device.shows("x_component_wrapper_4"));
        // With a single login type, the divider between types is hidden.
        assertFalse(device.shows("x_main_login_other_type_divider"));
        // defaultLoginType gives 1 for a null or empty array, and otherwise the first entry: [3,2]
        // gives 3.
        assertEquals(1, SgPlatform.getInstance().defaultLoginType(null));
        assertEquals(1, SgPlatform.getInstance().defaultLoginType(new JSONArray()));
        assertEquals(3, SgPlatform.getInstance().defaultLoginType(new JSONArray("[3,2]")));
    }

    @Test
    public void realNameIsNeededOnlyWhenTheConfigTurnsItOnAndTheUserIsNotVerified() throws Exception {
        start(0, null, 4);
        // Real name is needed only when the stored config is 1 and the user's own value is 0. A
        // value of 1 means verification is not needed.
        assertFalse(SgPlatform.getInstance().isNeedToVerifyRealname(0));
        StorageManager.getInstance().setRealnameConfig(1);
        assertTrue(SgPlatform.getInstance().isNeedToVerifyRealname(0));
        assertFalse(SgPlatform.getInstance().isNeedToVerifyRealname(1));
    }

    @Test
    public void processLoginResultBranches() throws Exception {
        start(0, null, 4);
        SgPlatform platform = SgPlatform.getInstance();
        List<String> outcomes = new ArrayList<>();
        ISDKLoginListener listener = new ISDKLoginListener() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailed(int code) {
                outcomes.add("failed " + code);
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }
        };
        // A state other than 1 fails with that state as the code. State 1 with data that lacks
        // userInfo fails with code 1. Neither stores a uid.
        platform.processLoginResult("{\"state\":44}", listener);
        platform.processLoginResult("{\"state\":1,\"data\":{}}", listener);
        assertEquals(List.of("failed 44", "failed 1"), outcomes);
        assertEquals(null, StorageManager.getInstance().getUid());
        try {
            // State 1 with no data at all throws a JSONException back to the caller instead of
            // reporting a failure.
            platform.processLoginResult("{\"state\":1}", listener);
            throw new AssertionError("no data must throw");
        } catch (JSONException expected) {
        }

        platform.setSdkState(SdkState.TO_SWITCH_ACCOUNT);
        // In the switch state, a full result succeeds and stores the uid and lastUserID as "7".
        // Unity's last message is a logout with code 0.
        platform.processLoginResult("{\"state\":1,\"data\":{\"userInfo\":{\"userId\":\"7\",\"username\":\"u\"}}}", listener);
        assertEquals("success", outcomes.get(2));
        assertEquals("7", StorageManager.getInstance().getUid());
        assertEquals("7", platform.lastUserID);
        assertEquals("OnLoginOutCbk 0", lastUnity());
    }
}
