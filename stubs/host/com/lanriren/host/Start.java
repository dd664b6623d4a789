// The start (stands for Android's launcher, Unity and the person at the screen): under Robolectric
// it brings up a Device (key store, server stand-in, the app's Application and game activity), then
// reads lines from standard input, one thing Unity or the person does each:
//   call <method> [args]   a public static method of STSDKHelper or UnityUtil, as Unity's CallStatic
//   click <id> | type <id> <text> | link <id> <text> | back | rotate | screen | shot <file.png>
//   wechat <code|cancel> | qq <openid|cancel> | taptap <kid|cancel> | phone <login|back>
//                          what another app on the phone answers to the request it was asked
//   quit
// Options: --types 4,1,2,3,7 (the server's login types), --rn 0|1 (real-name check), --phone <SIM number>.
package com.lanriren.host;

import com.lanriren.stsdkhelper.STSDKHelper;
import com.lanriren.unityutil.UnityUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // The test below runs in Robolectric's own class loader, with its own statics.
        System.setProperty("start.options", String.join(" ", args));
        boolean ok = new JUnitCore().run(Start.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    private static String option(String name, String fallback) {
        String[] options = System.getProperty("start.options", "").split("\\s+");
        int i = Arrays.asList(options).indexOf(name);
        return i >= 0 && i + 1 < options.length ? options[i + 1] : fallback;
    }

    @Test
    public void run() throws Exception {
        int[] types = Arrays.stream(option("--types", "4,1,2,3,7").split(",")).mapToInt(Integer::parseInt).toArray();
        Device device = new Device(types, Integer.parseInt(option("--rn", "0")), option("--phone", null), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("ready");
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            String[] idAndText = rest.split("\\s+", 2);
            String text = idAndText.length > 1 ? idAndText[1] : "";
            try {
                switch (words[0]) {
                    case "": break;
                    case "quit": device.shutdown(); return;
                    case "call": call(rest); device.settle(); break;
                    case "click": device.click(rest); break;
                    case "type": device.type(idAndText[0], text); break;
                    case "link": device.link(idAndText[0], text); break;
                    case "back": device.back(); break;
                    case "rotate": device.rotate(); break;
                    case "screen": System.out.println(device.screen()); break;
                    case "shot": device.shot(new File(rest)); System.out.println("shot " + rest); break;
                    case "wechat": device.answerWeChat(rest.equals("cancel") ? null : rest); break;
                    case "qq": device.answerQQ(rest.equals("cancel") ? null : rest); break;
                    case "taptap": device.answerTapTap(rest.equals("cancel") ? null : rest); break;
                    case "phone": device.answerPhone(rest.equals("login")); break;
                    default: System.out.println("unknown: " + words[0]);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            if (device.top() == null) {
                System.out.println("the game's activity is closed: the app has ended");
                break;
            }
        }
        device.shutdown();
    }

    /**
     * Calls the public static method of that name whose parameter count takes the arguments (the
     * last parameter takes the rest of the line). An exception it throws goes to the thread's
     * uncaught-exception handler, as it would on the phone.
     */
    private static void call(String text) throws Exception {
        String[] words = text.split("\\s+", 2);
        String args = words.length > 1 ? words[1] : "";
        for (Class<?> bridge : new Class<?>[]{STSDKHelper.class, UnityUtil.class}) {
            // The method is chosen by name and by how many whitespace-separated words fill its
            // parameters, and only int and boolean parameters are converted from text. Unity's
            // CallStatic instead passes typed arguments and picks the overload by their JNI
            // signature.
            for (Method method : bridge.getMethods()) {
                int count = method.getParameterCount();
                String[] values = args.isEmpty() ? new String[0] : args.split("\\s+", count);
                if (!method.getName().equals(words[0]) || !Modifier.isStatic(method.getModifiers()) || values.length != count) {
                    continue;
                }
                Object[] params = new Object[count];
                for (int i = 0; i < count; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    params[i] = type == int.class ? Integer.valueOf(values[i]) : type == boolean.class ? Boolean.valueOf(values[i]) : values[i];
                }
                try {
                    Object result = method.invoke(null, params);
                    if (method.getReturnType() != void.class) {
                        System.out.println("returned " + result);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("[crash] " + e.getCause());
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    if (handler != null) {
                        handler.uncaughtException(Thread.currentThread(), e.getCause());
                    }
                }
                return;
            }
        }
        System.out.println("no such call: " + text);
    }
}
