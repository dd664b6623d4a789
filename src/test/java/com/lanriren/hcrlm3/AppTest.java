/*
 * Base class for the app's Robolectric tests. Each test calls start to build a Device, drives it
 * through the SDK entry points and screens, and reads back the Unity messages, toasts and top
 * activity through the helpers here. shutDown releases the device after every test that built one.
 */
package com.lanriren.hcrlm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanriren.host.Device;
import com.lanriren.stsdkhelper.STSDKHelper;

import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts the phone (Device) with the app, the server stand-in configured by start().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every recorded Unity message begins with this prefix. lastUnity strips it, and tests that
     * read the raw list add it back before comparing.
     */
    protected static final String UNITY = "Boot/UnityMessagesUtils ";

    protected Device device;

    protected void start(int realName, String phoneNumber, int... loginTypes) throws Exception {
        // realName and phoneNumber go to the Device unchanged, and the varargs become the
        // login-type list passed with them.
        device = new Device(loginTypes, realName, phoneNumber, null);
    }

    @After
    public void shutDown() {
        // A test that fails before calling start leaves device null, and this check skips the
        // shutdown.
        if (device != null) {
            device.shutdown();
        }
    }

    /** The last message that reached Unity, without the target object. */
    protected String lastUnity() {
        List<String> messages = device.unityMessages();
        // Returns "" when nothing has reached Unity, so equality and startsWith checks fail with a
        // message instead of throwing.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).replace(UNITY, "");
    }

    protected String lastToast() {
        List<String> toasts = device.toasts();
        return toasts.isEmpty() ? "" : toasts.get(toasts.size() - 1);
    }

    protected void assertTop(Class<?> activity) {
        assertEquals(activity, device.top().getClass());
    }

    protected void login() throws Exception {
        STSDKHelper.Login(0);
        // settle runs right after the entry point, so the checks that follow see what the login
        // call did.
        device.settle();
    }

    /** Registers from the main login screen, which logs the new account in. */
    protected void register(String name, String password) throws Exception {
        login();
        device.click("goRegisterView");
        fillRegister(name, password);
        // The last message is also the assertion text, so a failure shows what Unity actually
        // received.
        assertTrue(lastUnity(), lastUnity().startsWith("OnPlatformLoginCbk {\"userID\""));
    }

    protected void fillRegister(String name, String password) throws Exception {
        device.type("x_register_name", name);
        device.type("x_register_pwd", password);
        device.type("x_register_pwd_confirm", password);
        device.click("clickRegisterBtn");
    }
}
