package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.SetupFlowManager;

/**
 * A small dialog over the current screen that asks to enable (TYPE_ENABLE_IME), select
 * (TYPE_SWITCH_IME) or set up (TYPE_SETUP_WIZARD) the keyboard before an apply goes on.
 */
public class SetupWizardDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXTRA_TYPE = "setup_type";

    private int type;

    public static void show(Context context, int type) {
        Intent intent = new Intent(context, SetupWizardDialogActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_dialog);
        type = getIntent().getIntExtra(EXTRA_TYPE, SetupFlowManager.TYPE_SETUP_WIZARD);
        TextView message = (TextView) findViewById(R.id.setup_dialog_message);
        TextView action = (TextView) findViewById(R.id.setup_dialog_action);
        if (type == SetupFlowManager.TYPE_ENABLE_IME) {
            message.setText(R.string.setup_dialog_enable);
            action.setText(R.string.setup_step_enable);
            SetupFlowManager.getInstance().enableDialogShown = true;
        } else if (type == SetupFlowManager.TYPE_SWITCH_IME) {
            message.setText(R.string.setup_dialog_switch);
            action.setText(R.string.setup_step_select);
            SetupFlowManager.getInstance().switchDialogShown = true;
        } else {
            message.setText(R.string.setup_dialog_setup);
            action.setText(R.string.setup_dialog_go);
        }
        action.setOnClickListener(this);
        findViewById(R.id.setup_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setup_dialog_action) {
            if (type == SetupFlowManager.TYPE_ENABLE_IME) {
                SetupFlowManager.openImeSettings(this);
            } else if (type == SetupFlowManager.TYPE_SWITCH_IME) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
            } else {
                startActivity(new Intent(this, SetupWizardActivity.class));
            }
        }
        finish();
    }
}
