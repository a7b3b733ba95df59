package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.bralerix.Launcher;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardActivityTest {

    @Test
    public void enableThenSelectOpensTheMainNavigation() {
        ActivityController<SetupWizardActivity> controller = Robolectric.buildActivity(SetupWizardActivity.class).setup();
        SetupWizardActivity wizard = controller.get();
        assertTrue(wizard.findViewById(R.id.setup_step_enable).isEnabled());
        assertFalse(wizard.findViewById(R.id.setup_step_select).isEnabled());

        // step 1: the system's input-method settings, where the user enables the keyboard
        wizard.findViewById(R.id.setup_step_enable).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
        Launcher.enableIme(RuntimeEnvironment.getApplication());
        controller.pause().resume();
        assertFalse(wizard.findViewById(R.id.setup_step_enable).isEnabled());
        assertTrue(wizard.findViewById(R.id.setup_step_select).isEnabled());

        // step 2: the picker, where the user selects it
        wizard.findViewById(R.id.setup_step_select).performClick();
        Launcher.selectIme(RuntimeEnvironment.getApplication());
        controller.windowFocusChanged(true);
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void keyboardOfAnotherPackageDoesNotCount() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        android.view.inputmethod.InputMethodInfo other = new android.view.inputmethod.InputMethodInfo(
                "com.other.keyboard", "com.other.keyboard.Ime", "Other", null);
        shadowOf(imm).setInputMethodInfoList(java.util.Collections.singletonList(other));
        shadowOf(imm).setEnabledInputMethodInfoList(java.util.Collections.singletonList(other));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, other.getId());
        assertFalse(SetupActivity.isThisImeEnabled(RuntimeEnvironment.getApplication(), imm));
        assertFalse(SetupActivity.isThisImeCurrent(RuntimeEnvironment.getApplication(), imm));
    }
}
