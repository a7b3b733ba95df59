/*
 * Lets the user build a custom keyboard theme. It picks a base theme from intent extras, shows a
 * background image from the gallery or camera after cropping, tracks a text color and a seek-bar
 * color setting, and saves or previews the result. A per-session timestamp links the cropped
 * background temp_<timestamp>.jpg to the preview snapshot <timestamp>_prev.jpg. The static
 * saveCustomTheme reads that timestamp together with the activity's fields, so onCreate must have
 * run before a save. Sharing goes through a dialog whose text depends on whether the promotion
 * cutoff has passed.
 */
package com.android.inputmethod.latin.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.ImageFileUtils;
import com.bralerix.cropimage.CropImageActivity;
import com.bralerix.theme.ThemeInfo;
import com.bralerix.theme.ThemeManager;
import com.bralerix.theme.ThemeRefreshListener;
import com.bralerix.utils.BitmapUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

/**
 * <p>
 * Activity used to apply theme and crop theme back ground
 * </p>
 * <p>
 * Key Customization:
 * <p>
 * <ol>
 * <li>"theme_package" Optional Theme package</li>
 * <li>"theme_name" Optional Theme name</li>
 * <li>"theme_index" Optional Theme index</li>
 * </ol>
 * <p>
 * Note:if neither "theme_package" nor a valid "theme_index" is set, the default theme will be "Gorgeous"
 */
public class CustomThemeActivity extends Activity implements ThemeRefreshListener {

    // colors of the color palette
    final String[] colorPalette = { "#ff000000", "#ff373838", "#ff797979", "#ffbbbcbc",
            "#fffff5f5", "#ffff0012", "#ffff005d", "#ffff00b1", "#fff300f3", "#ffb300ff",
            "#ff5f00ff", "#ff1806ff", "#ff003dff", "#ff008fff", "#ff00e3ff", "#ff00ffd4",
            "#ff00ff7c", "#ff00ff25", "#ff28ff02", "#ff75ff00", "#ffc9ff00", "#fffce500",
            "#ffff9900", "#ffff5100", "#ffff0111" };

    // cropped image
    String selectedImagePath;

    // selected text color
    String textColor;

    // adapter of the theme list
    ThemeAdapter themeAdapter;
    /**
     * Theme name from the intent; onCreate replaces it only in its fallback branch.
     */
    private String themeName;

    // color seek bar
    SeekBar colorSeekBar;

    // background picture's ImageView
    private ImageView previewImage;

    // color palette
    ColorPanel colorPanel;

    // preview image, save and apply buttons
    private ImageView shareImage;
    private Button saveButton;
    private Button applyButton;

    // package of the selected theme
    String themePackage;

    // theme list, current selected theme pos
    private HListView themeList;
    /**
     * Position in ThemeManager's combined theme list; for presets it equals a preset index plus
     * ThemeManager.getPresetOffset().
     */
    int themePosition = 1;
    /**
     * Preset index from the intent, or -1 when a theme package selects the theme instead.
     */
    int themeIndex = -1;

    // color settings of the theme being edited
    int colorProgress;
    /**
     * When true, onCreate restores the seek bar to colorProgress; otherwise the bar keeps its
     * layout default.
     */
    boolean colorChanged;

    // theme view to capture

    View captureView;

    /**
     * The literal initializer on a final field makes this a compile-time constant, which lets it
     * serve as a case label in onActivityResult; it marks results from CropImageActivity.
     */
    final private int requestCode = 10000;

    /**
     * Static so that saveCustomTheme can read it. onCreate either takes it from the intent to
     * resume an edit or sets it to the current time in milliseconds, and it names both the cropped
     * background and the preview snapshot.
     */
    static String timeStamp;

    // dialog title
    private String dialogTitle;

    // dialog message content
    private String dialogMessage;

    private SharedPreferences prefs;

    // candidate share messages shown during the promotion

    private int[] previewImageIds = new int[] {
            R.string.share_msg_7, R.string.share_msg_8, R.string.share_msg_9,
            R.string.share_msg_10, R.string.share_msg_11, R.string.share_msg_12
    };

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * promotion end date
     */
    private String cutoffDate = "2015-2-16";

    /**
     * if current time in promotion
     */
    private boolean isPromoPeriod = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        colorPanel = new ColorPanel(findViewById(R.id.color_palette));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // initialize member variables
        previewImage = (ImageView)findViewById(R.id.background_image);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setTitle(getResources().getString(R.string.theme_custom_title));
        ThemeManager themeManager = ThemeManager.getInstance((Context) this);
        Intent intent = getIntent();
        // CHECK if a photo has been cropped from last selection
        timeStamp = intent.getStringExtra("timestamp_to_edit");
        try {
            // If parsing fails, the exception is only printed and isPromoPeriod stays false, so
            // the non-promotion dialog text is used.
            long cutoffTime = dateFormat.parse(cutoffDate).getTime();
            if (System.currentTimeMillis() < cutoffTime) {
                isPromoPeriod = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A non-empty timestamp means a cropped photo may exist from an earlier selection. If its
        // file is missing, tempUri stays null, the preview is left empty and selectedImagePath
        // keeps its earlier value.
        if (!TextUtils.isEmpty(timeStamp)) {
            // there is a cropped photo for user to edit
            String imgPath = ImageFileUtils.getThemeImageDir() + "temp_" + timeStamp + ".jpg";
            File imgFile = new File(imgPath);
            Uri tempUri = null;
            if (imgFile.exists()) {
                tempUri = Uri.fromFile(imgFile);
                selectedImagePath = imgPath;
            }
            previewImage.setImageBitmap(null);
            previewImage.setImageURI(tempUri);
        } else {
            timeStamp = System.currentTimeMillis() + "";
            previewImage.setImageBitmap(null);
        }

        colorSeekBar = (SeekBar)findViewById(R.id.color_seek_bar);
        colorSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        themeList = (HListView)findViewById(R.id.theme_list);

        themeAdapter = new ThemeAdapter(this);
        themeIndex = intent.getIntExtra("theme_index", -1);
        themePackage = intent.getStringExtra("theme_package");
        themeName = intent.getStringExtra("theme_name");
        // A non-empty package wins and resets themeIndex to -1. Otherwise an index inside the
        // preset count maps to index plus preset offset; for example index 3 with an offset of 2
        // gives position 5. Anything else falls back to the preset at offset + 1.
        if (!TextUtils.isEmpty(themePackage)) {
            themePosition = themeManager.getPositionOfPackage(themePackage);
            themeIndex = -1;
        } else if (themeIndex >= 0 && themeIndex < ThemeManager.getPresetCount()) {
            themePackage = null;
            themePosition = themeIndex + ThemeManager.getPresetOffset();
        } else {
            // nothing has been set, default is "Gorgeous"
            themePosition = ThemeManager.getPresetOffset() + 1;
            themeIndex = 1;
            themePackage = null;
            themeName = "Gorgeous";
        }
        themeList.setAdapter(themeAdapter);

        // apply the colors of the selected theme
        ThemeManager resetThemeManager = ThemeManager.getInstance((Context) this);
        // A theme with its own context (type 2) has its colors read through ThemeInfo. A preset
        // with a non-zero id (type 0) takes its background and key drawables from PresetThemes,
        // with the offset subtracted again. If neither holds, the panel keeps its defaults.
        if (resetThemeManager.getThemeContext(themePosition) != null) {

            colorPanel.setThemeType(2);
            Context themeContext = resetThemeManager.getThemeContext(themePosition);
            ThemeInfo themeInfo = new ThemeInfo(themeContext);
            applyTheme(themeInfo);
        } else if (resetThemeManager.getPresetThemeId(themePosition) != 0) {
            int index = themePosition - ThemeManager.getPresetOffset();
            int bIndex = PresetThemes.getBackgroundResource(index);
            int lIndex = PresetThemes.getKeyResource(index);
            colorPanel.setBackgroundResource(bIndex);
            colorPanel.setKeyResource(lIndex);
            colorPanel.setThemeType(0);
        }

        // restore the color settings being edited
        colorProgress = intent.getIntExtra("color_progress", 0);
        textColor = intent.getStringExtra("color_to_edit");
        colorChanged = intent.getBooleanExtra("theme_color_changed", false);
        if (colorChanged) {
            colorSeekBar.setProgress(colorProgress);
        }

        // initialize color palette
        if (!TextUtils.isEmpty(textColor)) {
            int textColorVal = Integer.parseInt(textColor);
            colorPanel.setTextColor(textColorVal);
            colorPanel.setSuggestionColor(
    				textColorVal);
        } else {
            colorPanel.setTextColor(-1);
            colorPanel.setSuggestionColor(-1);
            textColor = "-1";
        }

        shareImage = (ImageView)findViewById(R.id.preview_img);
        shareImage.setOnClickListener(new PreviewClickListener(this));
        saveButton = (Button)findViewById(R.id.save_button);
        applyButton = (Button)findViewById(R.id.apply_button);

        // The view that saveCustomTheme and the options menu snapshot as the theme preview.
        captureView = findViewById(R.id.apply_image);

        // set click listeners
        saveButton.setOnClickListener(new SaveClickListener(this));
        applyButton.setOnClickListener(new ApplyClickListener(this));
    }

    /**
     * Reads two colors from the theme, falling back to black and white, and keeps the text color
     * as a decimal string for saving. It then pushes the colors, background and key background
     * into the panel.
     */
    final void applyTheme(ThemeInfo themeInfo) {
        int textColor = themeInfo.getColor(15, Color.BLACK);
        this.textColor = String.valueOf(textColor);
        int suggestionTextColor = themeInfo.getColor(1, Color.WHITE);
        colorPanel.setTextColor(textColor);
        colorPanel.setSuggestionColor(suggestionTextColor);
        colorPanel.applyBackground(themeInfo);
        colorPanel.applyKeyBackground(themeInfo);
        colorPanel.applyTheme(themeInfo);

    }

    // stores the current customization as a custom theme and returns the preview file name
    static String saveCustomTheme(CustomThemeActivity activity) {
        // Both file names come from the static timestamp; for timestamp 1000 they are
        // temp_1000.jpg and 1000_prev.jpg.
        String itemTimeStamp = timeStamp;
        String backgroundPath = "temp_" + timeStamp + ".jpg";
        String previewPath = timeStamp + "_prev.jpg";
        String itemTextColor = activity.textColor;
        CustomThemeItem item = new CustomThemeItem();
        item.setTimeStamp(itemTimeStamp);
        item.setBackGroundPhotoPath(backgroundPath);
        item.setPreviewPhotoPath(previewPath);
        item.setTextcolor(itemTextColor);
        item.setProgress(activity.colorProgress);
        // Stores position minus preset offset; CustomThemeItem turns any value outside the preset
        // range into -1, which is the case for a theme chosen by package.
        item.setThemePreassembleIndex(activity.themePosition - ThemeManager.getPresetOffset());
        item.setThemeChooseName(ThemeManager.getInstance((Context) activity).getThemeName(activity.themePosition));
        item.setThemePackageName(ThemeManager.getInstance((Context) activity).getThemePackageName(activity.themePosition));
        item.setThemeColorChange(activity.colorChanged);
        // The steps run in order: apply the theme, snapshot the capture view to the preview file,
        // then add the item to the manager's list. The returned name is that preview file.
        ThemeManager.getInstance((Context) activity).applyCustomTheme(activity, item);
        BitmapUtils.saveViewSnapshot(activity, activity.captureView, previewPath);
        ThemeManager.getInstance((Context) activity).addCustomTheme(item);
        return previewPath;
    }

    @Override
    public final void onThemeRefresh() {

    }

    /**
     * show a dialog used to share
     *
     * @param imgPath path of the image shown in the dialog
     */
    public final void showShareDialog(String imgPath, boolean isFirst) {
        // During the promotion a random one of the share messages is shown. nextInt(6) yields 0 to
        // 5, matching the six entries of previewImageIds, so the bound must change whenever that
        // array does.
        if (isPromoPeriod) {
            dialogTitle = getString(R.string.share_msg_13);
            Random rand = new Random();
            dialogMessage = getString(previewImageIds[rand.nextInt(6)]);
        } else {
            dialogTitle = getString(R.string.share_msg_45);
            dialogMessage = getString(R.string.share_msg_46);
        }
        Bitmap imgBmp = BitmapFactory.decodeFile(imgPath);
        View view = getLayoutInflater().inflate(R.layout.share_theme_dialog, null);
        ImageView shareImg = (ImageView)view.findViewById(R.id.share_image);
        shareImg.setImageBitmap(imgBmp);
        ((TextView)view.findViewById(R.id.share_theme_dialog_text)).setText(dialogMessage);
        // The content view is set on the window after show(), because AlertDialog installs its own
        // layout when first shown and would replace a view set earlier.
        Dialog dialog = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setAttributes(p);
        TextView shareTV = (TextView)view.findViewById(R.id.dialog_share);
        TextView loveTV = (TextView)view.findViewById(R.id.dialog_yes);
        shareTV.setOnClickListener(new ShareClickListener(this, view));
        loveTV.setOnClickListener(new LoveClickListener(this, dialog, isFirst));
        // After a first-time dialog the isFirstTimeShareLove preference is set to false; commit
        // writes it synchronously.
        if (isFirst) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                    .edit();
            editor.putBoolean("isFirstTimeShareLove", false);
            editor.commit();
        }
    }

    @Override
    public void onActivityResult(int request, int resultCode, Intent data) {
        // Only successful results are routed. Codes 1001 (gallery) and 1003 (camera) both forward
        // the image to CropImageActivity with a save path of temp_<timestamp>.jpg, and its result
        // comes back under requestCode.
        if (resultCode == RESULT_OK) {
            switch (request) {
                case 1001: {// image picked from the gallery
                    if (data != null) {
                        Uri tempUri = data.getData();
                        Intent startIntent = new Intent(this, CropImageActivity.class);
                        // Prefers a file path resolved from the picked URI and falls back to the
                        // URI's raw path.
                        if (ImageFileUtils.getPathFromUri(this, tempUri) != null) {
                            startIntent.putExtra("image-path",
                                    ImageFileUtils.getPathFromUri(this, tempUri));
                        } else {
                            startIntent.putExtra("image-path", tempUri.getPath());
                        }
                        startIntent.putExtra("save-path", ImageFileUtils.getThemeImageDir() + "temp_"
                                + timeStamp + ".jpg");
                        startActivityForResult(startIntent, requestCode);
                    }
                    break;
                }
                case 1003: { // image taken with the camera
                    File imgFile = ImageFileUtils.getCameraImageFile();
                    Uri tempUri = Uri.fromFile(imgFile);
                    Intent startIntent = new Intent(this, CropImageActivity.class);
                    startIntent.putExtra("image-path", tempUri.getPath());
                    startIntent.putExtra("save-path", ImageFileUtils.getThemeImageDir() + "temp_"
                            + timeStamp + ".jpg");
                    startActivityForResult(startIntent, requestCode);
                    break;
                }
                case requestCode: {
                    if (data == null) {
                        break;
                    }
                    // The crop activity reports its output under "path", or else "path_down". An
                    // exception while loading swallows the error and leaves the preview cleared.
                    selectedImagePath = data.getStringExtra("path");
                    if (selectedImagePath == null) {
                        selectedImagePath = data.getStringExtra("path_down");
                    }
                    if (selectedImagePath != null) {
                        try {
                            File img = new File(selectedImagePath);
                            previewImage.setImageBitmap(null);
                            Uri imgUri = Uri.fromFile(img);
                            previewImage.setImageURI(imgUri);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } else if (request == requestCode) {
            try {
                Toast.makeText(this, getResources().getText(R.string.crop_fail), Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_custom_theme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Makes a fresh snapshot of the capture view and opens the share dialog as not first-time,
        // then still passes the item on to super.
        if (item.getItemId() == R.id.custom_theme_back) {
            String prefilename = timeStamp + "_prev.jpg";
            String prev_path = BitmapUtils.createViewSnapshot(this, captureView, prefilename);
            showShareDialog(prev_path, false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases ThemeManager each time the activity is paused.
        ThemeManager.getInstance((Context) this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
