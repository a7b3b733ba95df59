package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.EditText;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Sound;

/**
 * The try screen after a key sound was selected: a text field whose keys click with it.
 */
public class SoundTryActivity extends AppCompatActivity {
    private static final String EXTRA_PACKAGE = "package";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_POSITION = "position";

    public static Intent newIntent(Context context, Sound sound, String name, int position) {
        Intent intent = new Intent(context, SoundTryActivity.class);
        intent.putExtra(EXTRA_PACKAGE, sound.pkgName);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_try);
        setTitle(getIntent().getStringExtra(EXTRA_NAME));
        EditText editText = (EditText) findViewById(R.id.try_edit_text);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
