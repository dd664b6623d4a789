/*
 * Drives the account centre that STSDKHelper.ShowUserCenter opens after a login. The tests cover
 * binding a phone, QQ, WeChat and TapTap, switching accounts, entering a real name, the agreement
 * links, deleting an account, quitting, role and purchase reports, and the update check. Most
 * tests register a new user through AppTest and open the centre with openCentre. They then act on
 * views by their id names and check the top activity, the last toast and the last Unity message.
 */
package com.lanriren.hcrlm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.lanriren.unity.LanriRenUnityActivity;
import com.u8.sdk.sgsdk.activities.AccountCenterActivity;
import com.u8.sdk.sgsdk.activities.DeleteAccountActivity;
import com.u8.sdk.sgsdk.activities.MainLoginActivity;
import com.u8.sdk.sgsdk.activities.U8RealNameDialog;
import com.u8.sdk.sgsdk.activities.WebActivity;
import com.u8.sdk.sgsdk.core.SgPlatform;
import com.u8.sdk.sgsdk.services.StorageManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AccountCentreTest extends AppTest {

    /**
     * This fails straight away if the centre did not come up, so later clicks never land on some
     * other screen.
     */
    private void openCentre() throws Exception {
        STSDKHelper.ShowUserCenter();
        device.settle();
        assertTop(AccountCenterActivity.class);
    }

    /**
     * Reads the shown text of the view with this id name. The cast fails if the id names a view
     * that is not a TextView.
     */
    private String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    @Test
    public void centreShowsTheUserAndBindsAPhone() throws Exception {
        start(0, null, 4, 1, 3);
        register("alice", "pw");
        openCentre();
        // The first registered user gets ID 100001. The centre puts the label, then a space,
        // before it.
        assertEquals("用户ID： 100001", text("x_ac_user_id"));
        assertEquals("alice", text("x_login_username"));

        device.click("x_ac_wrapper_type_1");
        device.type("x_text_phone_number", "13700000000");
        device.click("getPhoneAuthCode");
        String code = device.server().smsCode("13700000000");
        // This types a code that always differs from the one sent: 111111 when the real code is
        // 000000, and 000000 otherwise.
        device.type("x_text_auth_code", code.equals("000000") ? "111111" : "000000");
        assertTop(AccountCenterActivity.class);
        // A wrong code toasts and leaves the centre on top, and the phone row is still offered.
        assertEquals("验证码错误", lastToast());
        assertTrue(device.shows("x_ac_wrapper_type_1"));

        device.click("x_ac_wrapper_type_1");
        device.type("x_text_phone_number", "13700000000");
        device.click("getPhoneAuthCode");
        // The right code finishes the bind without a button press. The phone row then disappears.
        device.type("x_text_auth_code", device.server().smsCode("13700000000"));
        assertTop(AccountCenterActivity.class);
        assertFalse(device.shows("x_ac_wrapper_type_1"));
        // The shown name becomes the bound number with its middle masked: 13700000000 is shown as
        // 137****0000.
        assertEquals("137****0000", text("x_login_username"));
    }

    @Test
    public void withNoLoginTypesStoredTheCentreShowsNoBindingRows() throws Exception {
        start(0, null, 4);
        register("ivan", "pw");
        // With the stored login-type key removed, the centre still shows the user ID but no
        // binding row.
        StorageManager.getInstance().getSharedPreferences().edit().remove("u8_key_login_type").commit();
        openCentre();
        assertEquals("用户ID： 100001", text("x_ac_user_id"));
        assertFalse(device.shows("x_ac_wrapper_type_4"));
    }

    @Test
    public void bindingQqAndTapTapAndAWayBoundToAnotherUser() throws Exception {
        start(0, null, 4, 3, 7);
        // First a QQ login with qq-taken makes that QQ identity belong to one user. After a
        // logout, a second user, bob, is registered and tries to bind the same identity.
        login();
        device.click("clickReadedButton");
        device.click("x_login_type_3");
        device.answerQQ("qq-taken");
        STSDKHelper.Logout();
        register("bob", "pw");
        openCentre();

        device.click("x_ac_wrapper_type_3");
        device.answerQQ("qq-taken");
        // An identity already bound to another user gives a toast and leaves the row in place. A
        // fresh id, qq-bob, then binds.
        assertEquals("该QQ已被绑定", lastToast());
        assertTrue(device.shows("x_ac_wrapper_type_3"));
        device.click("x_ac_wrapper_type_3");
        device.answerQQ("qq-bob");
        assertFalse(device.shows("x_ac_wrapper_type_3"));

        // The TapTap row hides as soon as a new id answers.
        device.click("x_ac_wrapper_type_7");
        device.answerTapTap("kid-bob");
        assertFalse(device.shows("x_ac_wrapper_type_7"));
    }

    @Test
    public void bindingWeChatAsksWeChatAndTheReopenedCentreNoLongerOffersIt() throws Exception {
        start(0, null, 4, 2);
        register("bob", "pw");
        openCentre();
        device.click("x_ac_wrapper_type_2");
        device.answerWeChat("wx-bob");
        assertTop(AccountCenterActivity.class);
        // Closing and reopening the centre shows that the bound WeChat row stays hidden in a fresh
        // centre, not only in the view that did the bind.
        device.click("closeACActivity");
        openCentre();
        assertFalse(device.shows("x_ac_wrapper_type_2"));
    }

    @Test
    public void switchAccountReachesUnityAndACancelKeepsTheCentre() throws Exception {
        start(0, null, 4);
        register("carol", "pw");
        openCentre();
        device.click("switchAccount");
        // Switch opens the main login screen, and quitting that screen returns to the centre.
        assertTop(MainLoginActivity.class);
        device.click("x_quit_main_login_view");
        assertTop(AccountCenterActivity.class);

        device.click("switchAccount");
        // When a switch ends with a new registration, the last two Unity messages are a logout
        // with code 0 and then OnSwitchAccount for the new user. That user is the second one made,
        // so its ID is 100002.
        device.click("goRegisterView");
        fillRegister("dave", "pw");
        assertTop(LanriRenUnityActivity.class);
        List<String> messages = device.unityMessages();
        assertEquals(UNITY + "OnLoginOutCbk 0", messages.get(messages.size() - 2));
        assertTrue(lastUnity(), lastUnity().startsWith("OnSwitchAccount {\"userID\":\"100002\",\"username\":\"dave\""));
    }

    @Test
    public void aFailedSwitchIsALoginFailureAndReleasesTheNextLogin() throws Exception {
        start(0, "13900001111", 1, 4);
        login();
        // The phone number given to start lets the login finish through the one-tap answer.
        device.answerPhone(true);
        // With the server stopped, the switch's one-tap login cannot complete. Unity then hears a
        // plain login failure rather than a switch message.
        device.server().stop();
        SgPlatform.getInstance().switchAccount();
        device.settle();
        device.answerPhone(true);
        assertEquals("OnPlatformLoginFailedCbk ", lastUnity());
        login();
        // A later login still opens the flow, and declining the one-tap prompt leaves the main
        // login screen. This shows the failed switch does not block the next login.
        device.answerPhone(false);
        assertTop(MainLoginActivity.class);
    }

    @Test
    public void realNameFromTheCentreIsReportedAsASwitch() throws Exception {
        start(0, null, 4);
        register("erin", "pw");
        openCentre();
        // Real name entered from the centre is reported as OnSwitchAccount for the same user ID.
        // After that the screen shows the completed notice.
        device.click("x_ac_wrapper_real_name");
        assertTop(U8RealNameDialog.class);
        device.type("x_rn_realname", "王五");
        device.type("x_rn_idcard", "110101199003077774");
        device.click("x_rn_btn_ok");
        assertTrue(lastUnity(), lastUnity().startsWith("OnSwitchAccount {\"userID\":\"100001\""));
        assertTrue(device.screen().contains("实名认证已完成"));
    }

    @Test
    public void agreementLinksOpenTheWebPage() throws Exception {
        start(0, null, 4);
        register("frank", "pw");
        openCentre();
        // Taps the 《用户协议》 span inside the agreement text. The page address travels in the "url"
        // intent extra, and close returns to the centre.
        device.link("x_agreement", "《用户协议》");
        assertTop(WebActivity.class);
        assertEquals("https://www.sg-studio.example/user.html", device.top().getIntent().getStringExtra("url"));
        device.click("close");
        assertTop(AccountCenterActivity.class);
    }

    @Test
    public void deleteAccountFromTheCentreChecksThePhrase() throws Exception {
        start(0, null, 4);
        register("grace", "pw");
        openCentre();
        device.click("deleteAccount");
        assertTop(DeleteAccountActivity.class);
        // A phrase other than the accepted one gives an error toast and keeps the delete screen.
        // Both "Delete Account" here and "注销账号" in the next test pass the phrase check.
        device.type("x_delete_confirm", "delete");
        device.click("onClickDeleteAccount");
        assertEquals("确认文字输入有误", lastToast());
        assertTop(DeleteAccountActivity.class);

        device.type("x_delete_confirm", "Delete Account");
        device.click("onClickDeleteAccount");
        assertEquals("账号已注销", lastToast());
        assertTop(LanriRenUnityActivity.class);
        List<String> messages = device.unityMessages();
        // A successful delete toasts and returns to the game. Its last two Unity messages are a
        // logout with code 0 and then OnDeleteAccount with an empty argument.
        assertEquals(UNITY + "OnLoginOutCbk 0", messages.get(messages.size() - 2));
        assertEquals("OnDeleteAccount ", lastUnity());

        // After the delete, the old name and password fail to log in.
        login();
        device.type("x_login_username", "grace");
        device.type("x_login_userpwd", "pw");
        device.click("clickCustomAccountLoginBtn");
        assertEquals("OnPlatformLoginFailedCbk ", lastUnity());
    }

    @Test
    public void deleteAccountFromTheGameNeedsALogin() throws Exception {
        start(0, null, 4);
        // With no user logged in, the delete screen still opens, but the delete fails with a toast
        // and the screen stays.
        STSDKHelper.DeleteAccount("");
        device.settle();
        device.type("x_delete_confirm", "注销账号");
        device.click("onClickDeleteAccount");
        assertEquals("注销账号失败", lastToast());
        assertTop(DeleteAccountActivity.class);
        // back closes the delete screen before a user is registered for the second attempt.
        device.back();

        register("heidi", "pw");
        STSDKHelper.DeleteAccount("");
        device.settle();
        device.type("x_delete_confirm", "注销账号");
        device.click("onClickDeleteAccount");
        assertEquals("OnDeleteAccount ", lastUnity());
    }

    @Test
    public void quitReachesUnity() throws Exception {
        start(0, null, 4);
        // Quit goes straight to Unity with an empty argument.
        STSDKHelper.Quit();
        assertEquals("OnQuit ", lastUnity());
    }

    /**
     * Collects, in order, the messages logged under the U8Action tag, one for each reported
     * action.
     */
    private List<String> actions() {
        return ShadowLog.getLogsForTag("U8Action").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void roleReportsSubmitTheDataAndMapTypesToActions() throws Exception {
        start(0, null, 4);
        String role = "{\"money\":5,\"roleCTime\":1700000000,\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"3\","
                + "\"zoneId\":\"2\",\"zoneName\":\"二区\",\"vip\":1,\"power\":\"100\"}";
        STSDKHelper.CreateReport(role);
        STSDKHelper.LoginReport(role);
        STSDKHelper.LevelUpReport(role);
        STSDKHelper.ExitReport(role);
        List<String> actions = actions();
        // Four reports give only three actions, because the exit report adds nothing under
        // U8Action. All four still log submitExtraData1 under the U8SDK tag.
        assertEquals(3, actions.size());
        assertTrue(actions.get(0).startsWith("createRole\n"));
        assertTrue(actions.get(1).startsWith("enterGame\n"));
        assertTrue(actions.get(2).startsWith("levelUp\n"));
        // Each action text is the action name followed by key=value lines. The role's zoneId "2"
        // comes out as serverID=2, and roleLevel keeps its name.
        assertTrue(actions.get(2).contains("serverID=2\n") && actions.get(2).contains("roleLevel=3\n"));
        assertEquals(4, ShadowLog.getLogsForTag("U8SDK").stream().filter(item -> item.msg.equals("submitExtraData1")).count());

        STSDKHelper.LoginReport("{\"roleId\":\"r1\"}");
        // A role that carries only roleId still logs enterGame, with isSuccess=true as its only
        // line.
        assertEquals("enterGame\nisSuccess=true\n", actions().get(3));
        STSDKHelper.EventPurchase("{\"ServerID\":\"2\",\"ServerName\":\"二区\",\"RoleID\":\"r1\",\"RoleName\":\"勇者\",\"RoleLevel\":\"3\","
                + "\"ProductType\":\"1\",\"ProductID\":\"p6\",\"ProductName\":\"钻石\",\"ProductNum\":\"1\",\"PayType\":\"AliPay\","
                + "\"Currrency\":\"CNY\",\"Price\":\"6\",\"OrderID\":\"cp-1\"}");
        // The purchase is the fifth action, and its Price and OrderID come out as price=6 and
        // orderID=cp-1.
        assertTrue(actions().get(4).startsWith("purchase\n"));
        assertTrue(actions().get(4).contains("price=6\n") && actions().get(4).contains("orderID=cp-1\n"));
    }

    @Test
    public void updateGoesToTapTap() throws Exception {
        start(0, null, 4);
        // The update check reports as enabled. UpdateGame then hands off to TapTap, whose second
        // log line says this app is up to date.
        assertTrue(STSDKHelper.IsEnableUpdateGame());
        STSDKHelper.UpdateGame();
        assertEquals("updateGame: com.lanriren.hcrlm3 is up to date", ShadowLog.getLogsForTag("TapTap").get(1).msg);
    }
}
