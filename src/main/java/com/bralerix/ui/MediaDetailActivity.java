package com.bralerix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.petal.R;

/**
 * The detail of an online sound or emoji pack: its picture, name and description, and a button
 * that opens its store page.
 */
abstract class MediaDetailActivity extends AppCompatActivity {
    static final String EXTRA_NAME = "name";
    static final String EXTRA_DESCRIPTION = "description";
    static final String EXTRA_IMAGE = "image";
    static final String EXTRA_URL = "url";
    static final String EXTRA_SOURCE = "source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_detail);
        final Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_NAME));
        ((TextView) findViewById(R.id.text_title)).setText(intent.getStringExtra(EXTRA_NAME));
        ((TextView) findViewById(R.id.text_description)).setText(intent.getStringExtra(EXTRA_DESCRIPTION));
        String image = intent.getStringExtra(EXTRA_IMAGE);
        if (!TextUtils.isEmpty(image)) {
            Glide.with(this).load(image).into((ImageView) findViewById(R.id.image_view));
        }
        findViewById(R.id.button_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = intent.getStringExtra(EXTRA_URL);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(MediaDetailActivity.this, R.string.media_open_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
