package com.android.inputmethod.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.MainKeyboardView;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AudioHapticManager;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.SubtypeContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/**
 * Tests' host of the keyboard: a text field in an activity, and the keyboard service bound to it
 * as the system binds it, its input view in a window of its own. Tests using it run with
 * {@link ShadowEnabledSubtypes}.
 */
public final class KeyboardHost {
    public final EditText field;
    public final LatinIME ime;
    public final View inputView;

    /**
     * Forgets the keyboard's singletons of an earlier test, as with a new process, and enables
     * the input method with the given locales.
     */
    public static void reset(String... locales) throws Exception {
        ReflectionHelpers.setStaticField(SubtypeContainer.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardSwitcher.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.ixvonix.lib.Config.class, "instance", null);
        ReflectionHelpers.setStaticField(com.ixvonix.lib.ThemeManager.class, "instance", null);
        // the sound player takes this test's audio manager again
        ReflectionHelpers.setField(AudioHapticManager.getInstance(), "audioManager", null);
        enable(locales);
    }

    /**
     * The system's settings: the input method (read from the manifest) enabled, with these
     * locales (none: its first subtype).
     */
    public static void enable(String... locales) throws Exception {
        ShadowEnabledSubtypes.locales = Arrays.asList(locales);
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(context, service);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(info));
    }

    /** A focused field of the given input type holding text, the cursor at its end, and the keyboard on it. */
    public static KeyboardHost start(int inputType, String text) {
        return start(null, inputType, text);
    }

    /** The same in an app of this package name, as the editor tells the keyboard. */
    public static KeyboardHost start(String packageName, int inputType, String text) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        EditText field = new EditText(host);
        field.setInputType(inputType);
        host.setContentView(field);
        field.setText(text);
        field.setSelection(text.length());
        field.requestFocus();
        // the field's window has the focus, so the key events that the keyboard sends reach it
        controller.windowFocusChanged(true);
        return on(field, packageName);
    }

    /** The keyboard on a focused field (of an app of this package name, or null: its own), as the input method manager binds it. */
    public static KeyboardHost on(EditText field, String packageName) {
        return new KeyboardHost(field, packageName);
    }

    private KeyboardHost(EditText field, String packageName) {
        this.field = field;
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        // the keyboard's window: the input view is attached, so its posted work runs
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(inputView);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(editorInfo);
        if (packageName != null) {
            editorInfo.packageName = packageName;
        }
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        ime.onStartInputView(editorInfo, false);
        layout();
    }

    /** Lays the input view out on a 1080 pixel wide screen, as after a change of its panels. */
    public void layout() {
        inputView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, 1080, inputView.getMeasuredHeight());
    }

    public MainKeyboardView keyboardView() {
        return (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
    }

    /** The shown keyboard's key of this label (" " for the space bar). */
    public KeyInfo key(String label) {
        for (KeyInfo key : keyboardView().getKeyboard().keys) {
            if (label.equals(key.getLabel()) || label.equals(" ") && key.getCode() == ' ') {
                return key;
            }
        }
        throw new AssertionError("no key " + label + " on " + keyboardView().getKeyboard().keys);
    }

    /** Touches each key at its centre, as a finger does, and lets the posted work run. */
    public void tap(String... labels) {
        for (String label : labels) {
            KeyInfo key = key(label);
            int x = key.x + key.width / 2;
            int y = key.y + key.height / 2;
            long now = SystemClock.uptimeMillis();
            keyboardView().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboardView().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The first view of the type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view showing this text in the tree under root, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
