package com.bralerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.inputmethod.latin.KeyboardHost;
import com.android.inputmethod.latin.ShadowEnabledSubtypes;
import com.android.inputmethod.latin.SystemProviders;
import com.bralerix.application.IMEApplication;
import com.bralerix.inputmethod.keyboard.KeyboardView;
import com.calldorado.model.CallResult;
import com.calldorado.model.SearchResults;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.PlayServices;

import localserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plays the host's part for the README's start command:
 * <pre>mvn -B test -Dtest=Launcher -Dstart="SEGMENT | SEGMENT | ..."</pre>
 * Segments, in order:
 * <ul>
 * <li>host state, before or after the start: {@code enable-ime}, {@code select-ime} (what the
 * system's input-method settings and picker hold), {@code voice-ime} (another app's voice input
 * method enabled too);</li>
 * <li>the start (default: the manifest's launcher): {@code launcher}, {@code activity CLASS
 * [key=value ...]}, {@code broadcast ACTION [key=value ...]}, {@code service CLASS [key=value ...]},
 * {@code ime [LOCALE,LOCALE...]} (the keyboard service on a text field, with these subtypes
 * enabled; by default the first);</li>
 * <li>steps: {@code tap ID_NAME|TEXT}, {@code longpress ID_NAME|TEXT}, {@code type TEXT},
 * {@code key LABEL|CODE}, {@code holdkey LABEL}, {@code back}, {@code wait MS}, {@code clock 13h},
 * {@code pickimage}, {@code broadcast ACTION [key=value ...]}, {@code contact NAME} (a contact added).</li>
 * </ul>
 * Extras: {@code key=true|false} boolean, {@code key=12} int, {@code key=12L} long,
 * {@code key=s:text} or any other value a string; {@code search=NAME/NUMBER;NAME/NUMBER} the after-call
 * SDK's search result. After each segment it prints the foreground
 * screen, its visible texts with their id names, the text field, the app's log lines, and saves
 * target/start/NN.png. The local server (stubs/server) runs for the whole start. The host has the
 * system's user dictionary and contacts, Play services and mounted external storage. Without
 * -Dtest=Launcher it is not run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowEnabledSubtypes.class, Launcher.MediaScanner.class},
        application = Launcher.ServedApplication.class, instrumentedPackages = Launcher.DAY_GATED)
public class Launcher {
    /**
     * The classes of the day-gated jobs (the push pull): Robolectric gives the classes it
     * instruments SystemClock's time as their wall clock (System.currentTimeMillis), which the
     * clock step moves on. The app's other classes stay uninstrumented (their native methods run).
     */
    static final String DAY_GATED = "com.ixvonix.lib.PushManager";

    /** The app, started once the local server is up, as the app's servers are when it starts. */
    public static class ServedApplication extends IMEApplication {
        @Override
        public void onCreate() {
            // SystemClock starts at today's date, which the day-gated classes read as the time
            ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
            LocalServer.start();
            // the GCM registration id's report, printed as the server receives it
            LocalServer.route("stat.service.example", "/stat/addStat", exchange -> {
                System.out.println("server received: stat/addStat " + LocalServer.params(exchange));
                LocalServer.sendJson(exchange, 200, "{\"errorMsg\":\"ok\"}");
            });
            // the device's Play services and its mounted external storage
            try {
                PlayServices.install(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    private static final String DEFAULT_IME_CLASS = "com.android.inputmethod.latin.LatinIME";
    /** Log tags of the host (Robolectric and the test runner), not of the app. */
    private static final List<String> HOST_TAGS = java.util.Arrays.asList(
            "LifecycleMonitor", "SystemFonts", "OverlayConfig", "WindowOnBackDispatcher", "ActivityThread");

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Intent outside;
    private Activity outsideCaller;
    private int step;
    private int logsShown;
    private KeyboardView keyboardView;
    private android.widget.Toast toastShown;
    private KeyboardHost ime;
    private View imeView;
    /** A finger held on the keyboard (holdkey): its down time and place. */
    private long[] held;

    /**
     * The system's media scanner: a file handed to a camera (EXTRA_OUTPUT, by apps targeting
     * below R) is answered with its own Uri.
     */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Test
    public void start() throws Exception {
        String script = System.getProperty("start", "").trim();
        boolean started = false;
        // the system's user dictionary and contacts
        SystemProviders.install();
        for (String segment : script.isEmpty() ? new String[0] : script.split("\\|")) {
            segment = segment.trim();
            String command = segment.split("\\s+", 2)[0];
            String arg = segment.length() > command.length() ? segment.substring(command.length()).trim() : "";
            if (!started && !isHostState(command)) {
                started = true;
                if (!startCommand(command, arg)) {
                    startLauncher();
                    report("launcher");
                } else {
                    report(segment);
                    continue;
                }
            }
            runStep(command, arg);
            report(segment);
        }
        if (!started) {
            startLauncher();
            report("launcher");
        }
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private static boolean isHostState(String command) {
        return command.equals("enable-ime") || command.equals("select-ime") || command.equals("voice-ime")
                || command.equals("server")
                || command.equals("package") || command.equals("contact");
    }

    private boolean startCommand(String command, String arg) throws Exception {
        String[] words = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        Context context = RuntimeEnvironment.getApplication();
        switch (command) {
            case "launcher":
                startLauncher();
                return true;
            case "activity": {
                Intent intent = new Intent();
                intent.setClassName(context, words[0]);
                putExtras(intent, words);
                launch(intent);
                return true;
            }
            case "broadcast": {
                Intent intent = new Intent(words[0]);
                try {
                    // a receiver of the manifest named by class: sent to it alone
                    ComponentName receiver = new ComponentName(context, words[0]);
                    context.getPackageManager().getReceiverInfo(receiver, 0);
                    intent = new Intent().setComponent(receiver);
                } catch (PackageManager.NameNotFoundException byAction) {
                    // an action
                }
                putExtras(intent, words);
                context.sendBroadcast(intent);
                settle();
                return true;
            }
            case "service": {
                Intent intent = new Intent();
                intent.setClassName(context, words[0]);
                putExtras(intent, words);
                runService(intent);
                settle();
                return true;
            }
            case "ime":
                startIme(arg);
                return true;
            default:
                return false;
        }
    }

    private void startLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("The manifest has no launcher activity");
        }
        main.setClassName(context, found.get(0).activityInfo.name);
        launch(main);
    }

    /**
     * Binds the manifest's input method to a text field of a plain host activity, as the input
     * method manager does when the field takes focus.
     */
    private void startIme(String arg) throws Exception {
        // "password": the field is a password field
        boolean password = (" " + arg + " ").contains(" password ");
        arg = (" " + arg + " ").replace(" password ", " ").trim();
        String[] words = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        KeyboardHost.enable(words.length == 0 ? new String[0] : words[0].split(","));
        if (imeView != null) {
            // the keyboard shown before goes with its field
            imeView.getRootView().setVisibility(View.GONE);
        }
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        stack.add(host);
        EditText field = new EditText(host.get());
        field.setInputType(InputType.TYPE_CLASS_TEXT | (password
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
        host.get().setContentView(field);
        field.requestFocus();
        // the field's window has the focus, so the key events that the keyboard sends reach it
        host.windowFocusChanged(true);
        // the second word: the field's app, as the editor tells the keyboard
        ime = KeyboardHost.on(field, words.length > 1 ? words[1] : null);
        imeView = ime.inputView;
        keyboardView = ime.keyboardView();
        settle();
    }

    /** Taps a key of the keyboard shown, found by its label or else by its code, at its centre. */
    private void tapKey(String what) {
        KeyInfo found = key(what);
        int x = found.x + found.width / 2;
        int y = found.y + found.height / 2;
        long now = SystemClock.uptimeMillis();
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Holds a key of the keyboard at its centre for the long-press delay (the settings' delay, at
     * least the system's); the finger stays down until the next step.
     */
    private void holdKey(String what) {
        KeyInfo found = key(what);
        held = new long[]{SystemClock.uptimeMillis(), found.x + found.width / 2, found.y + found.height / 2};
        keyboardView.onTouchEvent(MotionEvent.obtain(held[0], held[0], MotionEvent.ACTION_DOWN, held[1], held[2], 0));
        Context context = keyboardView.getContext();
        int delay = com.ixvonix.lib.Config.readLongPressTimeout(
                PreferenceManager.getDefaultSharedPreferences(context), context.getResources());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(delay, ViewConfiguration.getLongPressTimeout())));
    }

    /**
     * Lifts the held finger: slid onto the given key of a pane or popup keyboard (its place taken
     * on the keyboard's view), or else where it was.
     */
    private void release(Map.Entry<View, KeyInfo> onto) {
        float x = held[1];
        float y = held[2];
        if (onto != null) {
            int[] pane = new int[2];
            int[] keys = new int[2];
            onto.getKey().getLocationOnScreen(pane);
            keyboardView.getLocationOnScreen(keys);
            x = pane[0] - keys[0] + onto.getValue().x + onto.getValue().width / 2f;
            y = pane[1] - keys[1] + onto.getValue().y + onto.getValue().height / 2f;
        }
        long now = SystemClock.uptimeMillis();
        keyboardView.onTouchEvent(MotionEvent.obtain(held[0], now, MotionEvent.ACTION_MOVE, x, y, 0));
        keyboardView.onTouchEvent(MotionEvent.obtain(held[0], now, MotionEvent.ACTION_UP, x, y, 0));
        held = null;
        settle();
    }

    /** The key of the keyboard shown, found by its label or else by its code. */
    private KeyInfo key(String what) {
        if (keyboardView == null) {
            throw new IllegalStateException("No keyboard: start with ime");
        }
        KeyInfo found = null;
        for (KeyInfo key : keyboardView.getKeyboard().keys) {
            if (what.equals(key.getLabel())) {
                found = key;
                break;
            }
        }
        for (int i = 0; found == null && what.matches("-?[0-9]+") && i < keyboardView.getKeyboard().keys.size(); i++) {
            if (keyboardView.getKeyboard().keys.get(i).getCode() == Integer.parseInt(what)) {
                found = keyboardView.getKeyboard().keys.get(i);
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("No key " + what + " on the keyboard");
        }
        return found;
    }

    /** Taps the key of a pane or popup keyboard shown over the keyboard (more suggestions, more keys). */
    private static void tapPaneKey(Map.Entry<View, KeyInfo> found) {
        View view = found.getKey();
        KeyInfo key = found.getValue();
        long now = SystemClock.uptimeMillis();
        int x = key.x + key.width / 2;
        int y = key.y + key.height / 2;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The key labelled so of a pane or popup keyboard shown in the windows, or null. */
    private Map.Entry<View, KeyInfo> paneKey(String label) {
        for (View window : windows()) {
            Map.Entry<View, KeyInfo> found = paneKey(window, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Map.Entry<View, KeyInfo> paneKey(View view, String label) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof KeyboardView && view != keyboardView && ((KeyboardView) view).getKeyboard() != null) {
            for (KeyInfo key : ((KeyboardView) view).getKeyboard().keys) {
                if (label.equals(key.getLabel())) {
                    return new java.util.AbstractMap.SimpleEntry<>(view, key);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Map.Entry<View, KeyInfo> found = paneKey(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void runStep(String command, String arg) throws Exception {
        if (held != null && !command.equals("tap")) {
            release(null);
        }
        switch (command) {
            case "enable-ime":
                enableIme(RuntimeEnvironment.getApplication());
                break;
            case "voice-ime":
                enableVoiceIme(RuntimeEnvironment.getApplication());
                break;
            case "select-ime":
                selectIme(RuntimeEnvironment.getApplication());
                // the picker was a window over the screen: the focus comes back to it
                if (!stack.isEmpty() && outside == null) {
                    top().windowFocusChanged(false);
                    top().windowFocusChanged(true);
                }
                break;
            case "server":
                LocalServer.start();
                break;
            case "package": {
                // a package installed on the host, announced as the system announces it
                Context context = RuntimeEnvironment.getApplication();
                PackageInfo info = new PackageInfo();
                info.packageName = arg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = arg;
                shadowOf(context.getPackageManager()).installPackage(info);
                context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + arg)));
                break;
            }
            case "broadcast":
                startCommand(command, arg);
                break;
            case "contact": {
                // a contact added as the Contacts app adds it: a raw contact, then its name
                ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
                Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
                ContentValues name = new ContentValues();
                name.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
                name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, arg);
                resolver.insert(ContactsContract.Data.CONTENT_URI, name);
                break;
            }
            case "tap": {
                Map.Entry<View, KeyInfo> pane = paneKey(arg);
                if (held != null) {
                    // the held finger slides onto the key and lifts; a popup still shown is tapped
                    boolean onto = pane != null;
                    release(pane);
                    pane = paneKey(arg);
                    if (onto && pane == null) {
                        break;
                    }
                }
                Notification shown = notification(arg);
                if (pane != null) {
                    tapPaneKey(pane);
                } else if (shown != null) {
                    // a shown notification: its tap sends its content intent
                    shown.contentIntent.send();
                } else {
                    tap(find(arg));
                }
                break;
            }
            case "longpress":
                find(arg).performLongClick();
                break;
            case "swipeup": {
                View view = find(arg);
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 60, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
                break;
            }
            case "type": {
                EditText field = textField();
                if (field == null) {
                    throw new IllegalStateException("No text field on the screen");
                }
                field.getText().insert(Math.max(field.getSelectionStart(), 0), arg);
                break;
            }
            case "key":
                tapKey(arg);
                break;
            case "holdkey":
                holdKey(arg);
                break;
            case "clock": {
                // the host's clock moves on (13h, 30m, 10s, 2d); what falls due runs: the looper's
                // tasks as they come due, then the alarms due
                long ms = Long.parseLong(arg.substring(0, arg.length() - 1))
                        * new long[]{86400000L, 3600000L, 60000L, 1000L}["dhms".indexOf(arg.charAt(arg.length() - 1))];
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.ALARM_SERVICE));
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    // the wall clock: the app's (the real one) or else the host's, which went on
                    boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                    long now = wallClock ? Math.max(System.currentTimeMillis(), SystemClock.uptimeMillis())
                            : SystemClock.elapsedRealtime();
                    if (alarm.getTriggerAtMs() <= now && alarms.getScheduledAlarms().contains(alarm)) {
                        System.out.println("-> alarm: " + (alarm.operation != null
                                ? shadowOf(alarm.operation).getSavedIntent() : alarm.getTag()));
                        alarms.fireAlarm(alarm);
                    }
                }
                break;
            }
            case "back":
                if (outside != null) {
                    closeOutside(Activity.RESULT_CANCELED, null);
                } else if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                    ShadowDialog.getLatestDialog().onBackPressed();
                } else if (!stack.isEmpty()) {
                    top().get().onBackPressed();
                }
                break;
            case "wait":
                // the app's background threads get real time too (up to 3 s)
                Thread.sleep(Math.min(Long.parseLong(arg), 3000));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            case "pickimage":
                pickImage();
                break;
            default:
                if (!startCommand(command, arg)) {
                    throw new IllegalArgumentException("Unknown step: " + command);
                }
        }
        settle();
    }

    // ---- host state (as the system's settings hold it) ----

    /** The keyboard as the system's input-method settings list it once enabled. */
    public static InputMethodInfo imeInfo(Context context) {
        Intent intent = new Intent("android.view.InputMethod").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        String name = services.isEmpty() ? DEFAULT_IME_CLASS : services.get(0).serviceInfo.name;
        return new InputMethodInfo(context.getPackageName(), name, "Petal Keyboard", null);
    }

    /** The system's settings: the manifest's input method enabled, with its first language. */
    public static void enableIme(Context context) {
        try {
            KeyboardHost.enable();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another app's input method with a voice subtype, enabled beside the ones already enabled. */
    public static void enableVoiceIme(Context context) {
        ResolveInfo voice = new ResolveInfo();
        voice.serviceInfo = new ServiceInfo();
        voice.serviceInfo.packageName = "com.example.voice";
        voice.serviceInfo.name = "com.example.voice.VoiceInputService";
        voice.serviceInfo.applicationInfo = new ApplicationInfo();
        voice.serviceInfo.applicationInfo.packageName = voice.serviceInfo.packageName;
        InputMethodSubtype subtype = new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeMode("voice").setSubtypeLocale("en_US").build();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabled = new ArrayList<>(imm.getEnabledInputMethodList());
        enabled.add(new InputMethodInfo(voice, false, null, Collections.singletonList(subtype), 0, false));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled);
    }

    public static void selectIme(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                imeInfo(context).getId());
    }

    // ---- activities ----

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No such activity: " + intent.getComponent());
        }
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        settle();
    }

    /**
     * Follows what the app started: its own activities open on top, others (system screens) stand
     * outside until back; finished activities close and the one below comes back.
     */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        for (int guard = 0; guard < 20; guard++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                runService(service);
            }
            if (next != null) {
                ComponentName own = ownActivity(next);
                if (own != null) {
                    next.setComponent(own);
                    launch(next);
                } else {
                    outside = next;
                    outsideCaller = stack.isEmpty() ? null : top().get();
                    System.out.println("-> outside the app: " + next);
                    if (!stack.isEmpty()) {
                        top().pause();
                    }
                }
                continue;
            }
            boolean closed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    ActivityController<? extends Activity> done = stack.remove(i);
                    if (i > 0) {
                        handBack(stack.get(i - 1).get(), done.get());
                    }
                    done.pause().stop().destroy();
                    closed = true;
                }
            }
            if (closed && !stack.isEmpty() && outside == null) {
                top().resume();
            }
            if (service == null && !closed) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = ime != null ? (ViewGroup) ReflectionHelpers.getField(ime.ime, "mInputFrame") : null;
        if (frame != null && frame.getChildCount() > 0) {
            // the keyboard set a new input view: its window shows it, started on the field
            View next = frame.getChildAt(0);
            frame.removeView(next);
            ViewGroup content = (ViewGroup) imeView.getRootView().findViewById(android.R.id.content);
            content.removeAllViews();
            content.addView(next);
            imeView = next;
            ime.ime.onStartInputView(ime.ime.getCurrentInputEditorInfo(), true);
            keyboardView = (KeyboardView) imeView.findViewById(idOf("keyboard_view"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (imeView != null) {
            // the keyboard's window lays out its panels and menus as they change
            imeView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            imeView.layout(0, 0, 1080, imeView.getMeasuredHeight());
        }
    }

    private ComponentName ownActivity(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !context.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, 0);
            return new ComponentName(context.getPackageName(), info.name);
        } catch (Exception e) {
            return null;
        }
    }

    private void closeOutside(int resultCode, Intent data) {
        Intent request = outside;
        Activity caller = outsideCaller;
        outside = null;
        outsideCaller = null;
        if (caller != null && !stack.isEmpty() && top().get() == caller) {
            try {
                shadowOf(caller).receiveResult(request, resultCode, data);
            } catch (RuntimeException notForResult) {
                // started without a request code: nothing to hand back
            }
            top().resume();
        }
    }

    /** An own activity that finishes hands its result to the one that started it for a result. */
    private static void handBack(Activity caller, Activity done) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request code: nothing to hand back
        }
    }

    private void runService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            System.out.println("-> service started: " + cls.getName());
        } catch (Exception e) {
            System.out.println("-> service " + intent + " failed: " + e);
        }
    }

    /** Answers the screen's image request with a picture made for it. */
    private void pickImage() throws IOException {
        if (outside == null) {
            throw new IllegalStateException("No image request is open");
        }
        // a camera writes where the request says (EXTRA_OUTPUT)
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = output != null ? new File(output.getPath()) : new File("target/start/picked.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 140, 0));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        closeOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // ---- views ----

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        if (stack.isEmpty()) {
            throw new IllegalStateException("No screen is open");
        }
        return top().get().getWindow().getDecorView();
    }

    private View find(String what) {
        View root = screen();
        View view = null;
        if (what.matches("[A-Za-z_][A-Za-z0-9_]*:[0-9]+")) {
            // the N-th view of that id: the screen's, then the other windows'
            List<View> found = new ArrayList<>();
            int id = idOf(what.substring(0, what.indexOf(':')));
            findIds(root, id, found);
            for (View window : windows()) {
                findIds(window, id, found);
            }
            int n = Integer.parseInt(what.substring(what.indexOf(':') + 1));
            if (n < 1 || n > found.size()) {
                throw new IllegalArgumentException("Nothing to tap: " + what + " (" + found.size() + " shown)");
            }
            view = found.get(n - 1);
        }
        int id = idOf(what);
        if (id != 0 && view == null) {
            view = root.findViewById(id);
        }
        if (view == null) {
            view = findText(root, what);
        }
        for (int i = 0; view == null && i < 100 && scrollLists(root); i++) {
            // a row below the shown part of a list: the list scrolls on until it makes the row
            view = id != 0 && root.findViewById(id) != null ? root.findViewById(id) : findText(root, what);
        }
        for (View window : view == null ? windows() : new ArrayList<View>()) {
            // the other windows, the topmost first: the keyboard's with its panels and menus, popups
            view = id != 0 && window.findViewById(id) != null ? window.findViewById(id) : findText(window, what);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + what);
        }
        View touched = view;
        while (!view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        // a view that acts on touches, or with no clickable view around it, is touched itself
        boolean clickable = view.isClickable() || view.getParent() instanceof android.widget.AdapterView;
        return touchOnly(touched) || !clickable ? touched : view;
    }

    /** The windows shown besides the screen (the keyboard's, popups), the topmost first. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        for (Object window : (List<?>) ReflectionHelpers.getField(global, "mViews")) {
            View root = (View) window;
            if (root.isShown() && (stack.isEmpty() || root != top().get().getWindow().getDecorView())) {
                windows.add(0, root);
            }
        }
        return windows;
    }

    /** Scrolls the shown lists on by half their height; false when none could scroll further. */
    private static boolean scrollLists(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean scrolled = false;
        if (view instanceof android.widget.AbsListView && view.canScrollVertically(1)) {
            ((android.widget.AbsListView) view).scrollListBy(view.getHeight() / 2);
            scrolled = true;
        } else if (view instanceof android.support.v7.widget.RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            scrolled = true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrolled |= scrollLists(((ViewGroup) view).getChildAt(i));
        }
        return scrolled;
    }

    private static void findIds(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 && view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findIds(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    // A row or cell of a list or grid is tapped as the list hands on its tap
    private static void tap(View view) {
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view.isClickable() && !touchOnly(view)) {
            view.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /** A view that acts on touches alone (the emoji panel's delete key, the strip's number row). */
    private static boolean touchOnly(View view) {
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        return !view.hasOnClickListeners() && listeners != null
                && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
    }

    private static int idOf(String name) {
        Context context = RuntimeEnvironment.getApplication();
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        id = id != 0 ? id : context.getResources().getIdentifier(name, "id", "android");
        // the ids that the code keeps as legacy array items (@array/help_email)
        return id != 0 ? id : context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private EditText textField() {
        if (stack.isEmpty()) {
            return null;
        }
        View focus = top().get().getCurrentFocus();
        if (focus instanceof EditText) {
            return (EditText) focus;
        }
        return firstEditText(screen());
    }

    /** The shown notification with this title, or null. */
    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- report ----

    private void report(String segment) throws IOException {
        step++;
        System.out.println();
        System.out.println("=== " + step + ": " + segment);
        if (outside != null) {
            System.out.println("foreground: outside the app: " + outside);
        } else if (stack.isEmpty()) {
            System.out.println("foreground: none");
        } else {
            System.out.println("foreground: " + top().get().getClass().getName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + dialog.getClass().getName());
            }
            View root = screen();
            printTexts(root, "  ", false);
            EditText field = textField();
            if (field != null) {
                System.out.println("text field: \"" + field.getText() + "\"");
            }
            screenshot(root);
        }
        if (keyboardView != null) {
            StringBuilder labels = new StringBuilder();
            for (KeyInfo key : keyboardView.getKeyboard().keys) {
                labels.append(key.getLabel() != null ? key.getLabel() : "#" + key.getCode()).append(' ');
            }
            System.out.println("keyboard: " + labels.toString().trim());
            for (View window : windows()) {
                // the keyboard's window with its strip, menu and panels and their shown marks (red dots), popups
                printTexts(window, "  ", true);
            }
            for (View window : windows()) {
                // panes over the keys and popup keyboards (more suggestions, more keys)
                printPanes(window);
            }
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastShown) {
            toastShown = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsShown; i < logs.size(); i++) {
            ShadowLog.LogItem item = logs.get(i);
            if (HOST_TAGS.contains(item.tag)) {
                continue;
            }
            System.out.println("log " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + "/" + item.tag + ": " + item.msg
                    + (item.throwable != null ? " " + item.throwable : ""));
        }
        logsShown = logs.size();
    }

    /** The words of a pane shown over the keys (the more suggestions). */
    private void printPanes(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof KeyboardView && view != keyboardView && ((KeyboardView) view).getKeyboard() != null) {
            StringBuilder words = new StringBuilder();
            for (KeyInfo key : ((KeyboardView) view).getKeyboard().keys) {
                if (key.getLabel() != null) {
                    words.append(words.length() > 0 ? " | " : "").append(key.getLabel());
                }
            }
            System.out.println("pane over the keys: " + words);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printPanes(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void printTexts(View view, String indent, boolean marks) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(indent + "[" + idName(view) + "] " + ((TextView) view).getText() + state
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "[" + idName(view) + "]" + (((CompoundButton) view).isChecked() ? " [on]" : " [off]"));
        } else if (marks && view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println(indent + "[" + idName(view) + "]");
        } else if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "[" + idName(view) + "] web page: "
                    + org.robolectric.Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent, marks);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    private void screenshot(View root) throws IOException {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        // the keyboard's window (its input view), when it is up, below the screen
        View keys = keyboardView != null && imeView.getHeight() > 0 ? imeView : null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), keys != null ? keyboardView.getWidth() : 0),
                root.getHeight() + (keys != null ? keys.getHeight() : 0), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (keys != null) {
            // laid out wider than the screen: the part under the keys is drawn
            int[] view = new int[2];
            int[] board = new int[2];
            keys.getLocationInWindow(view);
            keyboardView.getLocationInWindow(board);
            canvas.translate(view[0] - board[0], root.getHeight());
            keys.draw(canvas);
        }
        File file = new File(String.format("target/start/%02d.png", step));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private static void putExtras(Intent intent, String[] words) {
        Bundle extras = new Bundle();
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("Extra without '=': " + words[i]);
            }
            String key = words[i].substring(0, eq);
            String value = words[i].substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                extras.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                extras.putInt(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d+L")) {
                extras.putLong(key, Long.parseLong(value.substring(0, value.length() - 1)));
            } else if (key.equals("search")) {
                // the after-call SDK's search result: its hits NAME/NUMBER;NAME/NUMBER
                SearchResults results = new SearchResults();
                for (String hit : value.replace("%20", " ").split(";")) {
                    CallResult result = new CallResult();
                    CallResult.Phone phone = new CallResult.Phone();
                    ReflectionHelpers.setField(result, "name", hit.split("/")[0]);
                    ReflectionHelpers.setField(phone, "number", hit.split("/")[1]);
                    result.getPhones().add(phone);
                    results.getResults().add(result);
                }
                extras.putSerializable(key, results);
            } else {
                // %20 stands for a space, which separates the words of a segment
                extras.putString(key, (value.startsWith("s:") ? value.substring(2) : value).replace("%20", " "));
            }
        }
        intent.putExtras(extras);
    }
}
