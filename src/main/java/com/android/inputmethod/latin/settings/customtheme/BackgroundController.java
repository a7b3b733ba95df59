package com.android.inputmethod.latin.settings.customtheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.utils.ImagePathUtils;
import com.bralerix.model.CustomTheme2;
import com.ikeyboard.theme.petal.R;

/**
 * The background tab: a photo from the gallery (request 1001) or the camera (1003), which the
 * activity then crops, or one of the default backgrounds.
 */
public class BackgroundController implements View.OnClickListener {
    final Activity activity;
    final CustomTheme2 theme;
    final OnThemeChangedListener listener;
    final View contentView;
    AsyncTask<?, ?, ?> loadTask;
    private final View wallpaperButton;

    public BackgroundController(Activity activity, CustomTheme2 theme, OnThemeChangedListener listener) {
        this.activity = activity;
        this.theme = theme;
        this.listener = listener;
        contentView = LayoutInflater.from(activity).inflate(R.layout.custom_theme_tab_background, null);
        contentView.findViewById(R.id.bg_btn_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.bg_btn_camera).setOnClickListener(this);
        wallpaperButton = contentView.findViewById(R.id.bg_btn_wallpaper);
        wallpaperButton.setOnClickListener(this);
        LinearLayout colors = (LinearLayout) contentView.findViewById(R.id.bg_colors);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.custom_theme_swatch_size);
        for (int i = 0; i < CustomTheme2.sDefaultBackgrounds.length; i++) {
            View swatch = new View(activity);
            swatch.setBackgroundDrawable(CustomTheme2.sDefaultBackgrounds[i].getConstantState().newDrawable());
            swatch.setTag(i);
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 4;
            colors.addView(swatch, lp);
        }
    }

    public void setWallpaperAppInstalled(boolean installed) {
        wallpaperButton.setVisibility(installed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bg_btn_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1001);
        } else if (id == R.id.bg_btn_camera) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImagePathUtils.getCameraTempFile()));
            activity.startActivityForResult(intent, 1003);
        } else if (id == R.id.bg_btn_wallpaper) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.zalrara.wallpaper");
            if (intent != null) {
                activity.startActivity(intent);
            }
        } else if (v.getTag() instanceof Integer) {
            theme.backgroundIndex = (Integer) v.getTag();
            theme.backgroundImagePath = null;
            theme.backgroundResId = -1;
            listener.onThemeChanged(theme, ResetType.BACKGROUND);
        }
    }
}
