package com.android.inputmethod.latin.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.SetupFlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardDialogActivityTest {

    @Test
    public void applyGateAsksToSetUpAndOpensTheWizard() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SetupFlowManager.getInstance().isImeSetupPending(app));
        SetupFlowManager.getInstance().showSetupDialog(app);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupWizardDialogActivity.class.getName(), request.getComponent().getClassName());

        SetupWizardDialogActivity dialog = Robolectric.buildActivity(SetupWizardDialogActivity.class, request).setup().get();
        dialog.findViewById(R.id.setup_dialog_action).performClick();
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void enableDialogOpensTheSystemSettingsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SetupFlowManager manager = SetupFlowManager.getInstance();
        manager.resetFlags();
        manager.needEnableIme = true;
        manager.showEnableImeDialog(app);
        Intent request = shadowOf(app).getNextStartedActivity();
        SetupWizardDialogActivity dialog = Robolectric.buildActivity(SetupWizardDialogActivity.class, request).setup().get();
        dialog.findViewById(R.id.setup_dialog_action).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // shown once: a second ask does nothing
        manager.showEnableImeDialog(app);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        manager.resetFlags();
    }
}
