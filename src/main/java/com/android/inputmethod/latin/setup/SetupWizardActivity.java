package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.SetupFlowManager;

/**
 * The setup wizard: step 1 enables the keyboard in the system's input-method settings, step 2
 * selects it in the input-method picker. When both hold, the main navigation opens.
 */
public class SetupWizardActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView stepEnable;
    private TextView stepSelect;
    private WaterRipplesView ripples;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_wizard);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        stepEnable = (TextView) findViewById(R.id.setup_step_enable);
        stepSelect = (TextView) findViewById(R.id.setup_step_select);
        ripples = (WaterRipplesView) findViewById(R.id.setup_ripples);
        stepEnable.setOnClickListener(this);
        stepSelect.setOnClickListener(this);
        SetupFlowManager.markSetupWizardEntered();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSteps();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The picker is a window over this one: its choice shows when the focus comes back.
        if (hasFocus) {
            updateSteps();
        }
    }

    private void updateSteps() {
        boolean enabled = SetupActivity.isThisImeEnabled(this, imm);
        boolean current = enabled && SetupActivity.isThisImeCurrent(this, imm);
        if (enabled && current) {
            ripples.stop();
            startActivity(new Intent(this, NavigationActivity.class));
            finish();
            return;
        }
        stepEnable.setEnabled(!enabled);
        stepSelect.setEnabled(enabled);
        final TextView active = enabled ? stepSelect : stepEnable;
        ripples.stop();
        ripples.post(new Runnable() {
            @Override
            public void run() {
                ripples.setCenterX(active.getLeft() + active.getWidth() / 2)
                        .setCenterY(active.getTop() + active.getHeight() / 2)
                        .start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == stepEnable) {
            SetupFlowManager.openImeSettings(this);
        } else if (v == stepSelect) {
            imm.showInputMethodPicker();
        }
    }

    @Override
    protected void onDestroy() {
        ripples.stop();
        super.onDestroy();
    }
}
