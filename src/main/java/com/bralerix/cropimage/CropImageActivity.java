package com.bralerix.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.ImageUtils;
import com.ixvonix.lib.KeyboardDimens;

import java.io.File;

/**
 * Crops the picture at extra "image-path" to the keyboard's shape and saves it as a JPEG at extra
 * "save-path"; the seek bar moves the crop window along the picture's longer side. The result
 * carries the saved file as extra "path".
 */
public class CropImageActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int MAX_SIDE = 1440;

    private Bitmap source;
    private ImageView preview;
    private SeekBar position;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savePath = getIntent().getStringExtra("save-path");
        source = decode(getIntent().getStringExtra("image-path"));
        if (source == null || savePath == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_crop_image);
        preview = (ImageView) findViewById(R.id.crop_preview);
        position = (SeekBar) findViewById(R.id.crop_position);
        position.setMax(100);
        position.setProgress(50);
        position.setOnSeekBarChangeListener(this);
        findViewById(R.id.crop_save).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);
        preview.setImageBitmap(crop());
    }

    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile())
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest part of the picture with the keyboard's width to height ratio. */
    private Bitmap crop() {
        float ratio = (float) KeyboardDimens.getScreenWidth(getResources())
                / KeyboardDimens.getDefaultKeyboardHeight(getResources());
        int w = source.getWidth(), h = source.getHeight();
        int cw = w, ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.min(w, Math.round(h * ratio));
        }
        int x = (w - cw) * position.getProgress() / 100;
        int y = (h - ch) * position.getProgress() / 100;
        return Bitmap.createBitmap(source, x, y, Math.max(1, cw), Math.max(1, ch));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_save
                && ImageUtils.compressToFile(crop(), new File(savePath), Bitmap.CompressFormat.JPEG, 90) != null) {
            setResult(RESULT_OK, new Intent().putExtra("path", savePath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setImageBitmap(crop());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
