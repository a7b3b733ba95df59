package com.bralerix.share;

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
 * Shares a sticker or GIF file to Messenger from an activity of its own, then closes.
 */
public class MessageShareActivity extends Activity {

    public static void start(Context context, String filePath, int fileType) {
        Intent intent = new Intent(context, MessageShareActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("type", fileType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage("com.facebook.orca");
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getIntent().getStringExtra("path"))));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send.setType(getIntent().getIntExtra("type", 0) == 2 ? "image/gif" : "image/*");
        try {
            startActivity(send);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.img_share_failed, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
