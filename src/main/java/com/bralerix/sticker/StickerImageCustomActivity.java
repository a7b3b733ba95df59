/*
 * Shows a sticker picture with an editable caption over it, then renders the caption area to a
 * JPEG in the app's private files and hands it to another app through a content URI. onCreate
 * reads the sticker name, caption, colour and padding from the launching intent, and replaces the
 * previous run's share file with a new timestamped name kept in default preferences. The edit
 * dialog's listeners preview typing on contentText, while text holds the confirmed caption. The
 * save and share buttons run the same click code, which writes the file and calls shareImage.
 * Sharing, a failed share and any pause all end the activity.
 */
package com.bralerix.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.DimenUtils;
import com.bralerix.utils.IntentExtras;
import com.ixvonix.lib.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class StickerImageCustomActivity extends Activity {

    /**
     * Name of the file written into the app's private files directory. onCreate replaces it with a
     * new name on each launch, and SaveClickListener reads it when writing.
     */
    static String shareFileName = "sticker_share.jpg";
    static int defaultPadding = 15;

    TextView contentText;
    /**
     * Last confirmed caption. The edit dialog starts from it, and dismissing the dialog puts
     * contentText back to it, so typed but unconfirmed changes are dropped.
     */
    String text;
    /**
     * Caption area that is rendered into the shared bitmap.
     */
    View container;
    private ImageView backImage;
    /**
     * Caption padding from the intent, 10 each when absent, converted with DimenUtils.dpToPx in
     * onCreate.
     */
    private int paddingLeft;
    private int paddingTop;
    private int textColor;
    private String extraText;

    private String pkgName;
    private String imageName;
    private ImageView stickerImage;
    private Button shareButton;
    private Button sendButton;
    private Button editButton;
    /**
     * Set at the end of onCreate and read by showEditDialog for the dialog's strings.
     */
    Resources resources;

    /**
     * Set by the first save or share tap and never cleared here, so later taps do nothing while
     * this instance lives.
     */
    boolean isShared = false;

    /**
     * Measures the view with an UNSPECIFIED spec of size 0, so it reports the size its content
     * asks for, then builds and returns its drawing cache.
     */
    public static Bitmap createBitmapFromView(View view) {
        int specMode = View.MeasureSpec.UNSPECIFIED;
        int specSize = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(specSize, specMode);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(specSize, specMode);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Shows a dialog for editing the sticker text.
     */
    static void showEditDialog(StickerImageCustomActivity activity) {
        View view = activity.getLayoutInflater().inflate(2130903347, null);
        EditText editText = (EditText) view.findViewById(2131690669);
        // The field starts from the confirmed caption, not from whatever contentText is showing.
        editText.setText(activity.text);
        // Each edit is copied straight to contentText as a live preview. text itself changes only
        // when the positive button is pressed.
        editText.addTextChangedListener(new EditTextWatcher(activity, editText));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view).setTitle(activity.resources.getString(2131231161))
                .setPositiveButton(activity.resources.getString(2131231160), new EditConfirmListener(activity, editText))
                .setNegativeButton(activity.resources.getString(2131231159), null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new EditDialogShowListener(activity, editText));
        // Dismissal also follows a confirm, after EditConfirmListener has stored the new caption,
        // so the restore then keeps the edit.
        dialog.setOnDismissListener(new EditDialogDismissListener(activity));
        dialog.show();
    }

    /**
     * share the corresponding image
     */
    public final void shareImage(String saveFilePath) {
        // A null or empty path means SaveClickListener could not write the file, so the user gets
        // a toast and the screen closes.
        if (TextUtils.isEmpty(saveFilePath)) {
            Toast.makeText(this, "Share failed", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        File imageFile = new File(saveFilePath);
        // A path that names a directory or a missing file falls through to the same failure toast.
        if (imageFile.exists() && imageFile.isFile()) {
            intent.setType("image/jpg");
            // The authority is the package name plus ".fileprovider". For a package named a.b that
            // is "a.b.fileprovider", which has to match a FileProvider declared for this app.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                boolean hasPackageShared = PackageUtils.isPackageInstalled(this, pkgName);
                // The read grant lets the receiving app open the content URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When the requested app is installed, the intent goes straight to it. Otherwise
                // the system chooser lets the user pick any app that accepts the image.
                if (hasPackageShared) {
                    intent.setPackage(pkgName);
                    startActivity(intent);
                } else {
                    startActivity(Intent.createChooser(intent, "Share"));
                }
            } catch (Exception e) {
                Toast.makeText(this, "Package not found!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Share failed", Toast.LENGTH_SHORT).show();
        }
        // Every path that reaches here closes the screen, whether or not sharing started.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_custom_activity_layout);
        stickerImage = (ImageView) findViewById(R.id.sticker_image);
        shareButton = (Button) findViewById(R.id.share_message);
        sendButton = (Button) findViewById(R.id.to_save_message);
        editButton = (Button) findViewById(R.id.edit_message);
        backImage = (ImageView) findViewById(R.id.image_back);
        backImage.setOnClickListener(new BackClickListener(this));
        Intent intent = getIntent();
        pkgName = intent.getStringExtra(IntentExtras.EXTRA_PACKAGE_NAME);
        imageName = intent.getStringExtra(IntentExtras.EXTRA_IMAGE_NAME);
        paddingLeft = intent.getIntExtra(IntentExtras.EXTRA_PADDING_LEFT, 10);
        paddingTop = intent.getIntExtra(IntentExtras.EXTRA_PADDING_TOP, 10);
        text = intent.getStringExtra(IntentExtras.EXTRA_TEXT);
        // The caption colour is opaque black when the intent has none.
        textColor = intent.getIntExtra(IntentExtras.EXTRA_TEXT_COLOR, Color.parseColor("#000000"));
        extraText = intent.getStringExtra(IntentExtras.EXTRA_ADDITIONAL_TEXT);
        if (extraText == null) {
            extraText = "";
        }

        // get last share filename
        String shareFileNameOld = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "PREF_SHARE_FILE_NAME", null);
        // delete last share file
        if (shareFileNameOld != null) {
            // deleteFile works in the same private files directory that openFileOutput writes to,
            // so this removes the previous run's JPEG. A missing file only returns false.
            try {
                deleteFile(shareFileNameOld);
            } catch (Exception e) {
            }
        }
        // set image name to timestamp
        shareFileName = Long.toString(System.currentTimeMillis()) + ".jpg";
        //set share filename
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString("PREF_SHARE_FILE_NAME", shareFileName)
                .apply();

        editButton.setOnClickListener(new EditClickListener(this));
        container = findViewById(R.id.middle_text);
        sendButton.setOnClickListener(new SaveClickListener(this));
        contentText = (TextView) findViewById(R.id.content_text);
        contentText.setText(text);
        // Left and top padding come from the intent, right is fixed at 15 and bottom at 0. Each
        // value is passed through DimenUtils.dpToPx.
        int paddingLeftdp = DimenUtils.dpToPx(this, paddingLeft);
        int paddingTopdp = DimenUtils.dpToPx(this, paddingTop);
        int paddingRightdp = DimenUtils.dpToPx(this, 15.0F);
        int paddingBottomdp = 0;
        contentText.setPadding(paddingLeftdp, paddingTopdp, paddingRightdp, paddingBottomdp);
        contentText.setTextColor(textColor);
        // The drawable is looked up by name with an "_l" suffix: imageName "cat" gives drawable
        // "cat_l". getIdentifier returns 0 when no such drawable exists.
        int resId = getResources().getIdentifier(imageName + "_l", "drawable", getPackageName());
        stickerImage.setImageResource(resId);
        shareButton.setOnClickListener(new ShareClickListener(this));
        resources = getResources();
    }

    /**
     * Finishing on every pause means that leaving this screen, including for the share target,
     * ends it. A later visit starts again from the intent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    static class BackClickListener implements View.OnClickListener {
        private final StickerImageCustomActivity activity;

        BackClickListener(StickerImageCustomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class EditClickListener implements View.OnClickListener {
        private final StickerImageCustomActivity activity;

        EditClickListener(StickerImageCustomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            showEditDialog(activity);
        }
    }

    /**
     * Saves the sticker with its caption as the share file and shares it.
     */
    static class SaveClickListener implements View.OnClickListener {
        private final StickerImageCustomActivity activity;

        SaveClickListener(StickerImageCustomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Stops a second tap, or a tap on the other button, from writing and sharing again.
            if (activity.isShared) {
                return;
            }
            activity.isShared = true;
            // path stays null if rendering or writing throws, and shareImage turns that into a
            // failure toast.
            String path = null;
            FileOutputStream out = null;
            try {
                Bitmap bitmap = createBitmapFromView(activity.container);
                // MODE_PRIVATE replaces any existing file of this name in the app's files
                // directory.
                out = activity.openFileOutput(shareFileName, MODE_PRIVATE);
                // The file is JPEG at quality 90. JPEG has no alpha, so transparent parts of the
                // view do not carry over.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                path = activity.getFileStreamPath(shareFileName).getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }
            activity.shareImage(path);
        }
    }

    /**
     * Inherits onClick unchanged, so the share button acts exactly like the save button and shares
     * the same isShared guard.
     */
    static class ShareClickListener extends SaveClickListener {
        ShareClickListener(StickerImageCustomActivity activity) {
            super(activity);
        }
    }

    static class EditTextWatcher implements TextWatcher {
        private final StickerImageCustomActivity activity;
        private final EditText editText;

        EditTextWatcher(StickerImageCustomActivity activity, EditText editText) {
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the preview changes here. activity.text keeps the last confirmed caption.
            activity.contentText.setText(editText.getText());
        }
    }

    static class EditConfirmListener implements DialogInterface.OnClickListener {
        private final StickerImageCustomActivity activity;
        private final EditText editText;

        EditConfirmListener(StickerImageCustomActivity activity, EditText editText) {
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stores the typed caption so that the dismiss listener, which runs next, keeps it.
            activity.text = editText.getText().toString();
            activity.contentText.setText(activity.text);
        }
    }

    static class EditDialogShowListener implements DialogInterface.OnShowListener {
        private final StickerImageCustomActivity activity;
        private final EditText editText;

        EditDialogShowListener(StickerImageCustomActivity activity, EditText editText) {
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            editText.requestFocus();
            // Places the cursor after the existing caption so that typing appends to it.
            editText.setSelection(editText.getText().length());
        }
    }

    /** Puts back the kept caption when the dialog closes without confirming. */
    static class EditDialogDismissListener implements DialogInterface.OnDismissListener {
        private final StickerImageCustomActivity activity;

        EditDialogDismissListener(StickerImageCustomActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // This also runs after a confirm, when text already holds the new caption.
            activity.contentText.setText(activity.text);
        }
    }
}
