package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.EditText;

import com.ikeyboard.theme.petal.R;

/**
 * The try screen after a theme or a font was applied: a text field that brings up the keyboard
 * in its new look.
 */
public class ThemeTryActivity extends AppCompatActivity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_POSITION = "position";

    public static Intent createIntent(Context context, String type, String name, int position) {
        Intent intent = new Intent(context, ThemeTryActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_try);
        EditText editText = (EditText) findViewById(R.id.try_edit_text);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
