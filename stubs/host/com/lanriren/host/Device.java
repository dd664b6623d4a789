// Stand-in for the phone around the app, under Robolectric: Android's launcher and activity stack
// (started activities and services are created, finished ones destroyed and their results handed
// back), the other apps on the phone (WeChat, QQ, TapTap, the carrier's one-tap page: their
// answers come from answer* calls), and the person at the screen (click, type, back, link, rotate,
// screen, shot).
// It starts the server stand-in on the address of the app's settings. The start and the tests use
// it; everything runs on Robolectric's main thread.
package com.lanriren.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.Tencent;
import com.shlogin.sdk.OneKeyLoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class Device {
    public static final String PACKAGE = "com.lanriren.hcrlm3";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_PAY_ENTRY = WECHAT_PACKAGE + ".PayEntryActivity";

    private final PrintStream out;
    private final Application app;
    private final SdkServer server;
    private final List<Screen> stack = new ArrayList<>();
    private final List<Screen> askedOtherApps = new ArrayList<>();
    private final Set<Thread> hostThreads = Thread.getAllStackTraces().keySet();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private int serviceStarts;
    private static final List<String> REPORTED_TAGS = List.of("Unity", "U8SDK", "TapTap", "OneKeyLogin", "Umeng", "U8Action");
    private int logsSeen;
    private int toastsSeen;
    private Dialog lastDialog;

    /** An activity on the stack, or a request to another app, with who asked for it. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        Screen parent;

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * A fresh phone: the app's process state is new, the key store and QQ are installed,
     * the server stand-in runs, and the launcher has started the game's activity. phoneNumber is
     * the SIM's number, or null for none.
     */
    public Device(int[] loginTypes, int realName, String phoneNumber, PrintStream out) throws Exception {
        this.out = out;
        freshProcess();
        AndroidKeyStoreStandIn.install();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        installApps();
        if (phoneNumber != null) {
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phoneNumber);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        Properties settings = new Properties();
        try (InputStream in = app.getAssets().open("u8_sdk.properties")) {
            settings.load(in);
        }
        URL serverUrl = new URL(settings.getProperty("U8_SERVER_URL"));
        // Bugly uploads at once: to a closed port of this machine, so nothing leaves it.
        CrashReport.setServerUrl("http://" + serverUrl.getHost() + ":9/bugly");
        server = new SdkServer(serverUrl.getPort(), loginTypes, realName, settings.getProperty("SgSdk_WxAppId"));

        launch(app.getPackageManager().getLaunchIntentForPackage(PACKAGE), -1);
        settle();
    }

    public SdkServer server() {
        return server;
    }

    public void shutdown() {
        server.stop();
        AndroidKeyStoreStandIn.remove();
    }

    /**
     * The app's singletons live in static fields named "instance"; a new process starts them
     * afresh, as it starts with no crash handler and with no pay entry that the WeChat SDK cached.
     */
    private static void freshProcess() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        ReflectionHelpers.setStaticField(Class.forName("com.tencent.mm.opensdk.openapi.BaseWXApiImplV10"), "wxappPayEntryClassname", null);
        Path classes = Paths.get(Device.class.getClassLoader().getResource("com/u8/sdk/U8SDK.class").toURI())
                .getParent().getParent().getParent().getParent();
        // A real new process resets every static field. This one resets only the static fields
        // named instance under these packages, the default crash handler and the OpenSDK's cached
        // pay entry, so other static state carries over from one Device to the next.
        for (String root : new String[]{"com/u8", "com/lanriren", "com/shlogin"}) {
            try (Stream<Path> files = Files.walk(classes.resolve(root))) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = classes.relativize(file).toString().replace(File.separatorChar, '.');
                    Class<?> cls = Class.forName(name.substring(0, name.length() - 6), false, Device.class.getClassLoader());
                    for (Field field : cls.getDeclaredFields()) {
                        if (field.getName().equals("instance") && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The phone has QQ, whose login page takes the QQ stand-in's request and whose group page
     * takes its links, WeChat, whose login entry takes the OpenSDK's requests, and the system's
     * permission dialog.
     */
    private void installApps() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = QQ_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        addActivity(new ComponentName(QQ_PACKAGE, QQ_PACKAGE + ".LoginActivity"), new IntentFilter("com.tencent.mobileqq.LOGIN"));
        IntentFilter groupLink = new IntentFilter(Intent.ACTION_VIEW);
        groupLink.addDataScheme("mqqopensdkapi");
        addActivity(new ComponentName(QQ_PACKAGE, QQ_PACKAGE + ".GroupActivity"), groupLink);
        installWeChat(new Bundle());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(WECHAT_PACKAGE, WECHAT_PACKAGE + ".plugin.base.stub.WXEntryActivity"));
        addActivity(new ComponentName(app.getPackageManager().getPermissionControllerPackageName(), "GrantPermissionsActivity"),
                new IntentFilter("android.content.pm.action.REQUEST_PERMISSIONS"));
    }

    /**
     * WeChat carries the public certificate that the OpenSDK checks it by: the SDK's own constant,
     * read from it here. Its meta-data tells the SDK what it takes besides logins.
     */
    private void installWeChat(Bundle metaData) throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT_PACKAGE;
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT_PACKAGE;
        weChat.applicationInfo.metaData = metaData;
        weChat.signatures = new Signature[]{new Signature(ReflectionHelpers.<String>getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat takes payments too (on the start's phone it takes none): for a test's own call. */
    public void weChatTakesPayments() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY_ENTRY);
        metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        installWeChat(metaData);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(WECHAT_PACKAGE, WECHAT_PAY_ENTRY));
    }

    private void addActivity(ComponentName activity, IntentFilter filter) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    // ---- the launcher and the activity stack ----

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    private Screen launch(Intent intent, int requestCode) throws Exception {
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        screen.parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (screen.parent != null) {
            // The parent is paused and stopped before the new activity is created; on Android it
            // stops only after the new one has resumed.
            screen.parent.controller.pause().stop();
        }
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(screen);
        print("[activity] " + cls.getSimpleName() + " opened");
        return screen;
    }

    /**
     * Lets the main looper and the app's worker threads run until nothing more happens: started
     * activities and services are created, finished ones closed, and what the app showed is
     * printed.
     */
    public void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startRequested() | closeFinished();
            report();
            quiet = changed || workerRunning() ? 0 : quiet + 1;
            if (!changed) {
                Thread.sleep(10);
            }
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the app did not settle");
            }
        }
    }

    /** The app's own worker threads are the unnamed ones ("Thread-<n>") that it started. */
    private boolean workerRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().matches("Thread-\\d+") && !hostThreads.contains(thread)) {
                return true;
            }
        }
        return false;
    }

    private boolean startRequested() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(app).getNextStartedActivityForResult()) != null) {
            changed = true;
            ComponentName component = request.intent.getComponent();
            if (component != null && component.getPackageName().equals(PACKAGE)) {
                Screen existing = find(component.getClassName());
                // Android finishes and re-creates a standard-mode activity reached with CLEAR_TOP
                // unless SINGLE_TOP is also set; here the existing instance always stays and gets
                // onNewIntent.
                if (existing != null && (request.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    for (int i = stack.size() - 1; stack.get(i) != existing; i--) {
                        stack.get(i).activity().finish();
                    }
                    closeFinished();
                    existing.controller.newIntent(request.intent);
                } else {
                    launch(request.intent, request.requestCode);
                }
            } else {
                // Requests to other apps open nothing: they wait in askedOtherApps until an answer
                // call, and the asking activity stays resumed, where on Android it would at least
                // pause.
                Screen asked = new Screen();
                asked.intent = request.intent;
                asked.requestCode = request.requestCode;
                asked.parent = stack.get(stack.size() - 1);
                askedOtherApps.add(asked);
                print("[other app] asked: Intent { " + request.intent.toShortString(false, true, true, false) + " }");
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            ServiceController<? extends Service> running = runningService(service);
            if (running != null) {
                // startId counts across all services here; Android counts it per service, from 1
                // for each.
                running.withIntent(service).startCommand(0, ++serviceStarts);
                continue;
            }
            Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(cls, service).create().startCommand(0, ++serviceStarts));
            print("[service] " + cls.getSimpleName() + " started");
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            changed = true;
            ServiceController<? extends Service> running = runningService(service);
            if (running != null) {
                running.destroy();
                services.remove(running);
                print("[service] " + running.get().getClass().getSimpleName() + " stopped");
            }
        }
        return changed;
    }

    /** A started service runs once: a second start reaches the running one. */
    private ServiceController<? extends Service> runningService(Intent service) {
        for (ServiceController<? extends Service> controller : services) {
            if (controller.get().getClass().getName().equals(service.getComponent().getClassName())) {
                return controller;
            }
        }
        return null;
    }

    private Screen find(String className) {
        for (Screen screen : stack) {
            if (screen.activity().getClass().getName().equals(className)) {
                return screen;
            }
        }
        return null;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                screen.controller.pause();
            }
            // The closing activity is stopped and destroyed before the one below restarts, gets
            // its result and resumes; on Android its stop and destroy come after the one below has
            // resumed.
            screen.controller.stop().destroy();
            print("[activity] " + screen.activity().getClass().getSimpleName() + " closed");
            Screen parent = stack.contains(screen.parent) ? screen.parent : null;
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart();
            }
            if (parent != null && screen.requestCode >= 0) {
                ShadowActivity child = shadowOf(screen.activity());
                shadowOf(parent.activity()).callOnActivityResult(screen.requestCode, child.getResultCode(), child.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.resume();
            }
        }
        return changed;
    }

    // ---- what the app shows ----

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /**
     * Prints what came out since the last report: messages to Unity, what the stand-ins of other
     * apps and services logged, toasts and dialogs.
     */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            if (REPORTED_TAGS.contains(item.tag)) {
                print("[" + item.tag + "] " + item.msg);
            } else if (item.type == android.util.Log.ERROR && item.tag.equals("SGSDK")) {
                print("[SGSDK error] " + item.msg);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            print("[toast] " + toastText(toasts.get(toastsSeen)));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            print("[dialog] " + texts(dialog.getWindow().getDecorView()));
        }
    }

    /** The messages that reached Unity so far, each "object method text". */
    public List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            texts.add(toastText(toast));
        }
        return texts;
    }

    private static String toastText(Toast toast) {
        return toast.getView() != null ? texts(toast.getView()) : ReflectionHelpers.getField(shadowOf(toast), "text");
    }

    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text, false);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text, boolean withIds) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String shown = textView.getText().length() > 0 ? "\"" + textView.getText() + "\""
                    : textView.getHint() != null ? "(" + textView.getHint() + ")" : "";
            if (withIds) {
                text.append("\n  ").append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName())
                        .append(' ').append(shown).append(view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "");
            } else if (textView.getText().length() > 0) {
                text.append(' ').append(textView.getText());
            }
        } else if (withIds && view instanceof WebView) {
            text.append("\n  ").append(id).append(" WebView ").append(((WebView) view).getUrl());
        } else if (withIds && id != null && (view instanceof ImageView || view instanceof ProgressBar || view.isClickable())) {
            text.append("\n  ").append(id).append(' ').append(view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, withIds);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** The window on top: a dialog that shows, else the top activity's. */
    private Window window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow();
        }
        return top().getWindow();
    }

    /** The open activity or dialog, and each visible view: its id, type and text. */
    public String screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder(dialog != null && dialog.isShowing() ? "dialog over " : "");
        text.append(top().getClass().getSimpleName());
        collect(window().getDecorView(), text, true);
        return text.toString();
    }

    /** The view with that id name in the window on top, if it shows. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", PACKAGE);
        View view = id == 0 ? null : window().getDecorView().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("no view " + idName + " shows");
        }
        return view;
    }

    public boolean shows(String idName) {
        try {
            return view(idName) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void click(String idName) throws Exception {
        view(idName).performClick();
        settle();
    }

    public void type(String idName, String text) throws Exception {
        ((EditText) view(idName)).setText(text);
        settle();
    }

    /** Taps the link (a ClickableSpan) over that text in that view. */
    public void link(String idName, String linkText) throws Exception {
        TextView view = (TextView) view(idName);
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(linkText)) {
                link.onClick(view);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no link " + linkText + " in " + idName);
    }

    /**
     * The phone turns: the activities get a configuration change with the other orientation,
     * handled in place by those that declare it and recreated otherwise.
     */
    public void rotate() throws Exception {
        boolean landscape = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
        for (Screen screen : stack) {
            // Every activity on the stack takes the change at once; Android applies it to
            // activities in the background only when they come back to the front.
            screen.controller.configurationChange();
        }
        settle();
    }

    public void back() throws Exception {
        View root = window().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Draws the window on top into a PNG file. */
    public void shot(File file) throws Exception {
        View root = window().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    // ---- the other apps' answers ----

    /** What the app asked other apps for and they have not answered, oldest first. */
    public List<Intent> askedOtherApps() {
        List<Intent> intents = new ArrayList<>();
        for (Screen asked : askedOtherApps) {
            intents.add(asked.intent);
        }
        return intents;
    }

    private Screen askedApp(String packageName) {
        for (Screen asked : askedOtherApps) {
            ComponentName component = asked.intent.getComponent();
            if (packageName.equals(component != null ? component.getPackageName() : asked.intent.getPackage())) {
                askedOtherApps.remove(asked);
                return asked;
            }
        }
        throw new IllegalStateException("nothing asked " + packageName);
    }

    /** The QQ app answers the login it was asked for: the user's openid, or null for a cancel. */
    public void answerQQ(String openId) throws Exception {
        Screen asked = askedApp(QQ_PACKAGE);
        Intent data = null;
        if (openId != null) {
            data = new Intent().putExtra(Tencent.KEY_RESPONSE, new JSONObject().put("openid", openId)
                    .put("access_token", "qq-token-" + openId).put("expires_in", "7776000").toString());
        }
        shadowOf(asked.parent.activity()).callOnActivityResult(asked.requestCode,
                openId == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        settle();
    }

    /**
     * WeChat answers the request it was asked for (a login or binding) by opening the app's WeChat
     * entry with the user's code, or a cancel.
     */
    public void answerWeChat(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        answerWeChat(PACKAGE + ".wxapi.WXEntryActivity", resp);
    }

    /** WeChat answers the payment it was asked for with its error code (0 paid, -2 cancelled). */
    public void answerWeChatPay(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        answerWeChat(PACKAGE + ".wxapi.WXPayEntryActivity", resp);
    }

    private void answerWeChat(String alias, BaseResp resp) throws Exception {
        askedApp(WECHAT_PACKAGE);
        Intent intent = new Intent().setComponent(new ComponentName(PACKAGE, alias));
        String target = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
        // The entry opens with an intent that carries no response, and onResp is called on it
        // directly. From the real WeChat, the response arrives in the intent's extras and reaches
        // onResp only through the app's call to IWXAPI.handleIntent.
        Screen screen = launch(new Intent(intent).setClassName(PACKAGE, target), -1);
        ((IWXAPIEventHandler) screen.activity()).onResp(resp);
        settle();
    }

    /** The TapTap app answers a login: the account's kid, or null for a cancel. */
    public void answerTapTap(String kid) throws Exception {
        TapTapLogin.answer(kid == null ? null : new TapTapAccount(kid, "mac-" + kid));
        settle();
    }

    /** The carrier's one-tap page: the user taps login, or goes back. */
    public void answerPhone(boolean login) throws Exception {
        OneKeyLoginManager.answer(login);
        settle();
    }
}
