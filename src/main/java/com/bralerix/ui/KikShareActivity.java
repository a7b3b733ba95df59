package com.bralerix.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ikeyboard.theme.petal.R;

import java.io.File;

/**
 * Sends a sticker or GIF file, or a caption for it, to Kik, then closes.
 */
public class KikShareActivity extends Activity {
    private static final String KIK_PACKAGE = "kik.android";

    public static Intent newIntent(Context context, String filePath) {
        Intent intent = new Intent(context, KikShareActivity.class);
        intent.putExtra("path", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent newIntentWithCaption(Context context, String app, String caption) {
        Intent intent = new Intent(context, KikShareActivity.class);
        intent.putExtra("app", app);
        intent.putExtra("caption", caption);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(KIK_PACKAGE);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send.setType(path.endsWith(".gif") ? "image/gif" : "image/*");
        } else {
            send.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("caption"));
            send.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("app"));
            send.setType("text/plain");
        }
        try {
            startActivity(send);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.img_share_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
