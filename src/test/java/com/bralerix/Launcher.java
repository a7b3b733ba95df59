package com.bralerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;

import com.bralerix.inputmethod.keyboard.KeyboardView;
import com.ixvonix.lib.KeyInfo;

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

/**
 * Plays the host's part for the README's start command:
 * <pre>mvn -B test -Dtest=Launcher -Dstart="SEGMENT | SEGMENT | ..."</pre>
 * Segments, in order:
 * <ul>
 * <li>host state, before or after the start: {@code enable-ime}, {@code select-ime} (what the
 * system's input-method settings and picker hold);</li>
 * <li>the start (default: the manifest's launcher): {@code launcher}, {@code activity CLASS
 * [key=value ...]}, {@code broadcast ACTION [key=value ...]}, {@code service CLASS [key=value ...]},
 * {@code ime [LOCALE,LOCALE...]} (the keyboard service on a text field, with these subtypes
 * enabled; by default the first);</li>
 * <li>steps: {@code tap ID_NAME|TEXT}, {@code longpress ID_NAME|TEXT}, {@code type TEXT},
 * {@code key LABEL|CODE}, {@code back}, {@code wait MS}, {@code pickimage}.</li>
 * </ul>
 * Extras: {@code key=true|false} boolean, {@code key=12} int, {@code key=12L} long,
 * {@code key=s:text} or any other value a string. After each segment it prints the foreground
 * screen, its visible texts with their id names, the text field, the app's log lines, and saves
 * target/start/NN.png. The local server (stubs/server) runs for the whole start. Without
 * -Dtest=Launcher it is not run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launcher.EnabledSubtypes.class)
public class Launcher {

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
    /** The keyboard's window: the strip's words and the panes over the keys are looked up in it. */
    private View inputView;

    /** The languages enabled for the keyboard in the system's settings. */
    @Implements(value = InputMethodManager.class, isInAndroidSdk = false)
    public static class EnabledSubtypes extends ShadowInputMethodManager {
        static List<String> locales = new ArrayList<>();

        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo imi,
                boolean allowsImplicitlySelectedSubtypes) {
            List<InputMethodSubtype> list = new ArrayList<>();
            for (int i = 0; i < imi.getSubtypeCount(); i++) {
                InputMethodSubtype subtype = imi.getSubtypeAt(i);
                if (locales.isEmpty() ? i == 0 : locales.contains(subtype.getLocale())) {
                    list.add(subtype);
                }
            }
            return list;
        }
    }
    @Test
    public void start() throws Exception {
        LocalServer.start();
        String script = System.getProperty("start", "").trim();
        boolean started = false;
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
        return command.equals("enable-ime") || command.equals("select-ime") || command.equals("server");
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
    @SuppressWarnings("unchecked")
    private void startIme(String arg) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EnabledSubtypes.locales = arg.isEmpty() ? new ArrayList<String>() : Arrays.asList(arg.split(","));
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod").setPackage(context.getPackageName()),
                PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(context, service);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        stack.add(host);
        EditText field = new EditText(host.get());
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        host.get().setContentView(field);
        field.requestFocus();

        Class<? extends InputMethodService> cls = (Class<? extends InputMethodService>)
                Class.forName(service.serviceInfo.name);
        InputMethodService ime = Robolectric.buildService(cls).create().get();
        View inputView = ime.onCreateInputView();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(editorInfo);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        ime.onStartInputView(editorInfo, false);
        inputView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, 1080, inputView.getMeasuredHeight());
        keyboardView = (KeyboardView) inputView.findViewById(idOf("keyboard_view"));
        this.inputView = inputView;
        settle();
    }

    /** Taps a key of the keyboard shown, found by its label or else by its code, at its centre. */
    private void tapKey(String what) {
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
        int x = found.x + found.width / 2;
        int y = found.y + found.height / 2;
        long now = SystemClock.uptimeMillis();
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the key labelled so of a pane shown over the keyboard (the more-suggestions pane). */
    private boolean tapPaneKey(View view, String label) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof KeyboardView && view != keyboardView && ((KeyboardView) view).getKeyboard() != null) {
            for (KeyInfo key : ((KeyboardView) view).getKeyboard().keys) {
                if (label.equals(key.getLabel())) {
                    long now = SystemClock.uptimeMillis();
                    int x = key.x + key.width / 2;
                    int y = key.y + key.height / 2;
                    view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapPaneKey(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    private void runStep(String command, String arg) throws Exception {
        switch (command) {
            case "enable-ime":
                enableIme(RuntimeEnvironment.getApplication());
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
            case "tap":
                if (!tapPaneKey(inputView, arg)) {
                    find(arg).performClick();
                }
                break;
            case "longpress":
                find(arg).performLongClick();
                break;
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

    public static void enableIme(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = Collections.singletonList(imeInfo(context));
        shadowOf(imm).setInputMethodInfoList(list);
        shadowOf(imm).setEnabledInputMethodInfoList(list);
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
        File file = new File("target/start/picked.png");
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
        int id = idOf(what);
        if (id != 0) {
            view = root.findViewById(id);
        }
        if (view == null) {
            view = findText(root, what);
        }
        if (view == null && inputView != null) {
            view = id != 0 ? inputView.findViewById(id) : null;
            view = view != null ? view : findText(inputView, what);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing to tap: " + what);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int idOf(String name) {
        Context context = RuntimeEnvironment.getApplication();
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "id", "android");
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
            printTexts(root, "  ");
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
            System.out.println("keyboard window:");
            printTexts(inputView, "  ");
            printPanes(inputView);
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

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(indent + "[" + idName(view) + "] " + ((TextView) view).getText() + state
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof CompoundButton) {
            System.out.println(indent + "[" + idName(view) + "]" + (((CompoundButton) view).isChecked() ? " [on]" : " [off]"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
            } else {
                // %20 stands for a space, which separates the words of a segment
                extras.putString(key, (value.startsWith("s:") ? value.substring(2) : value).replace("%20", " "));
            }
        }
        intent.putExtras(extras);
    }
}
