/*
 * Checks the start. The game activity is on top with the SDK's init success logged. A login then
 * opens the login screen with only the server's login types, here 2, 3 and 7. The game activity's
 * lifecycle reaches the SDK's log in order.
 */
package com.lanriren.hcrlm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanriren.unity.LanriRenUnityActivity;
import com.u8.sdk.sgsdk.activities.MainLoginActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTest {

    @Test
    public void startsThenLoginOpensTheScreenWithTheServersLoginTypes() throws Exception {
        start(0, null, 4, 2, 3, 7);
        assertTop(LanriRenUnityActivity.class);
        assertTrue(ShadowLog.getLogsForTag("U8SDK").stream().anyMatch(item -> item.msg.equals("init result.code:1;msg:init success")));

        login();
        assertTop(MainLoginActivity.class);
        assertTrue(device.shows("x_login_username"));
        assertTrue(device.shows("x_login_type_2") && device.shows("x_login_type_3") && device.shows("x_login_type_7"));
        // Type 1 was not among the types given, so its view must not show.
        assertFalse(device.shows("x_login_type_1"));
        assertFalse(device.shows("x_component_wrapper_2"));
    }

    @Test
    public void gameActivityLifecycleReachesTheSdk() throws Exception {
        start(0, null, 4);
        login();
        device.back();
        List<String> calls = ShadowLog.getLogsForTag("U8SDK").stream().map(item -> item.msg)
                .filter(msg -> msg.matches("on(Start|Resume|Pause|Stop|Restart)")).collect(Collectors.toList());
        // Opening the login screen pauses and stops the game; back closes that screen, so the game
        // restarts, starts and resumes.
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume"), calls);
    }
}
