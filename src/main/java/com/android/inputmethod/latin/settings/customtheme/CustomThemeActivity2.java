/*
 * Edits a custom keyboard theme held in one CustomTheme2 and previews it live. Three tabs,
 * background, font and button, each get a controller built with that theme and this activity, and
 * onThemeChanged redraws only the part of the ThemePreview that changed. The theme is loaded by
 * position in edit mode, restored from saved state, or created new, and a passed-in wallpaper may
 * first go through CropImageActivity, as do pictures picked or shot for the background. Saving
 * snapshots the preview, stores the theme in ThemeManager and opens a share popup whose dismissal
 * closes the editor, while leaving with unsaved changes asks first.
 */
package com.android.inputmethod.latin.settings.customtheme;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import com.android.inputmethod.latin.settings.ThemePreview;
import com.android.inputmethod.latin.utils.ImagePathUtils;
import com.android.inputmethod.latin.utils.MenuDialogView;
import com.ikeyboard.theme.petal.R;
import com.bralerix.ad.AdSlots;
import com.bralerix.cropimage.CropImageActivity;
import com.bralerix.cropimage.ViewCapture;
import com.ixvonix.lib.AnalyticsLogger;
import com.bralerix.model.CustomTheme2;
import com.ixvonix.lib.ThemeManager;
import com.bralerix.utils.BitmapUtils;
import com.ixvonix.lib.PackageUtils;
import com.zendanex.adsdk.nativeads.BannerAdConfig;
import com.zendanex.adsdk.nativeads.KoalaBannerAdView;

public class CustomThemeActivity2 extends Activity implements View.OnClickListener, OnThemeChangedListener {

    /**
     * Background tab; onActivityResult reaches through it to its activity, theme and listener, and
     * onStop cancels its loadTask.
     */
    private BackgroundController themeController;

    private FontController fontController;

    private ButtonController btnController;

    ThemeManager themeManager;

    private ViewGroup tabContainer;

    private CustomThemeTab[] tabs;

    /**
     * Index into tabs of the shown tab; -1 until the first selectTab, which then deselects every
     * tab.
     */
    private int currentTab = -1;

    /**
     * True when the intent names a saved theme by position; then confirming exit keeps that theme
     * instead of calling cleanUp, and onCreate starts with no unsaved changes.
     */
    private boolean editMode = false;

    /**
     * Created on first use and reused by later saves; any dismissal finishes the activity.
     */
    Dialog sharePopup; // 分享到

    /**
     * Unsaved-change flag: onThemeChanged sets it, a finished save clears it, and onBackPressed
     * asks before leaving while it is set.
     */
    private boolean themeChanged = false;

    ThemePreview previewView; // 预览版本

    Dialog exitDialog; // 退出提示框
    /**
     * Wraps the exit dialog's content; created with exitDialog, after which every back press sets
     * its message again.
     */
    private MenuDialogView dialogHelper;

    CustomTheme2 themeItem; // 主题对象

    /**
     * On the first call (currentTab -1) every tab is deselected. Choosing the tab already shown
     * does nothing; otherwise the old tab's content leaves tabContainer, the old tab is
     * deselected, and the new one shows content, indicator and icon, hides its label and puts its
     * content in the container. Example: from tab 0, selectTab(2) swaps the background
     * controller's view for the button controller's.
     */
    private void selectTab(int which) {
        if (currentTab < 0) {
            for (CustomThemeTab tabItem : tabs) {
                tabItem.deselect();
            }
        }
        if (which != currentTab) {
            tabContainer.removeAllViews();
            if (currentTab >= 0) {
                tabs[currentTab].deselect();
            }
            currentTab = which;
            CustomThemeTab selected = tabs[currentTab];
            selected.contentView.setVisibility(View.VISIBLE);
            selected.indicator.setVisibility(View.VISIBLE);
            selected.label.setVisibility(View.GONE);
            selected.icon.setVisibility(View.VISIBLE);
            View tabView = tabs[currentTab].contentView;
            if (tabView != null) {
                tabContainer.addView(tabView);
            }
        }
    }

    // 显示带预览截图的分享弹窗
    static void showSharePopup(CustomThemeActivity2 activity, View view) {
        if (view != null) {
            View contentView = LayoutInflater.from(activity).inflate(2130903105, null);
            if (activity.sharePopup == null) {
                activity.sharePopup = new Dialog(activity, 2131427564);
                activity.sharePopup.setContentView(contentView);
            }
            // Whether package com.facebook.katana is installed decides both the share button's
            // look, an image without text or a plain button with a label, and where
            // ShareClickListener sends the image.
            boolean facebookInstalled = PackageUtils.isPackageInstalled(activity, "com.facebook.katana");
            Button shareButton = (Button) contentView.findViewById(2131689998);
            if (facebookInstalled) {
                shareButton.setBackgroundResource(2130838807);
                shareButton.setText("");
            } else {
                shareButton.setBackgroundResource(2130837580);
                shareButton.setText(activity.getString(2131231536));
            }
            Button closeButton = (Button) contentView.findViewById(2131689999);
            ImageView snapshotView = (ImageView) contentView.findViewById(2131689996);
            View shareContent = contentView.findViewById(2131689995);
            // Draws the given view, on save the preview, into the popup's image.
            ViewCapture.capture(view, snapshotView);
            // Listeners are set on every call and carry this call's facebookInstalled flag and
            // share area.
            activity.sharePopup.setOnDismissListener(new SharePopupDismissListener(activity));
            shareButton.setOnClickListener(new ShareClickListener(activity, shareContent, facebookInstalled));
            closeButton.setOnClickListener(new SharePopupCloseListener(activity));
            // Shows and logs only when the popup is not already on screen.
            if (!activity.sharePopup.isShowing()) {
                AnalyticsLogger.logEvent(activity, "theme_cstm_popup", "show", "page");
                activity.sharePopup.show();
            }
        }
    }

    /**
     * Picks the preview background by priority: an image file that exists at the theme's path,
     * else a resource id other than -1, else the built-in default at backgroundIndex. Example: no
     * file, id -1 and index 2 with three or more defaults shows sDefaultBackgrounds[2]; an index
     * out of range leaves the current picture. Any exception while loading is swallowed, leaving
     * the preview as it was.
     */
    private void applyBackground(CustomTheme2 theme) {
        String picturePath = theme.backgroundImagePath;
        if (BitmapUtils.exists(picturePath)) {
            try {

                ((ImageView) previewView.getView()
                        .findViewById(R.id.custom_background))
                        .setImageDrawable(Drawable
                                .createFromPath(picturePath));
            } catch (Exception e) {
            }
        } else if (themeItem.backgroundResId != -1) {
            try {

                ((ImageView) previewView.getView().findViewById(
                        R.id.custom_background)).setImageResource(themeItem.backgroundResId);
            } catch (Exception e) {
            }
        } else {
            int index = themeItem.backgroundIndex;
            if (index >= 0 && index < CustomTheme2.sDefaultBackgrounds.length) {
                try {
                    ((ImageView) previewView.getView()
                            .findViewById(R.id.custom_background))
                            .setImageDrawable(CustomTheme2.sDefaultBackgrounds[index]);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Every onThemeChanged branch ends here: the first key background of the theme goes onto the
     * preview keys, with preview type 2 set first.
     */
    private void applyGradient(CustomTheme2 theme) {
        final GradientDrawable gd = theme.getKeyBackgrounds()[0];
        previewView.setPreviewType(2);
        previewView.setKeyBackground(gd);
    }

    /**
     * Called by onCreate with ALL and by onActivityResult with BACKGROUND, and is the listener
     * handed to the tab controllers; it always sets the unsaved flag, then refreshes only what
     * resetType names, each branch also re-applying the key gradient. A type matching none of the
     * branches only sets the flag.
     */
    @Override
    public final void onThemeChanged(CustomTheme2 theme, int resetType) {
        themeChanged = true;

        if (resetType == ResetType.ALL) {
            applyBackground(theme);
            previewView.setKeyTextColor(theme.textColor);
            previewView.setHintTextColor(theme.textColor);
            previewView.setIconColor(theme.textColor);
            applyGradient(theme);
            previewView.setFont(theme.font);
            previewView.setButtonStyle(theme.buttonStyle);
        } else if (resetType == ResetType.KEY_STYLE) {
            applyGradient(theme);
        } else if (resetType == ResetType.BACKGROUND) {
            applyBackground(theme);
            applyGradient(theme);
        } else if (resetType == ResetType.FONT) {
            previewView.setFont(theme.font);
            applyGradient(theme);
        } else if (resetType == ResetType.TEXT_COLOR) {
            previewView.setKeyTextColor(theme.textColor);
            previewView.setHintTextColor(theme.textColor);
            previewView.setIconColor(theme.textColor);
            applyGradient(theme);
        } else if (resetType == ResetType.BUTTON) {
            previewView.setButtonStyle(theme.buttonStyle);
            applyGradient(theme);
        }
    }

    /**
     * Handles two flows. 5541322 is the crop onCreate starts for a passed-in wallpaper. Any other
     * code belongs to the background tab: 1001 (picked image) and 1003 (camera) both start
     * CropImageActivity with code 1000, and a 1000 result applies the cropped file. Each crop
     * writes temp_<timeStamp>.jpg in the temp dir, so timestamp 42 gives temp_42.jpg; in this
     * second flow a result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5541322) {
            // 启动时裁剪壁纸的结果
            if (resultCode == RESULT_OK) {
                String savePath = ImagePathUtils.getTempDirPath() + "temp_"
                        + themeItem.timeStamp + ".jpg";
                // If the crop left no file, the new theme gets cleanUp and the editor closes.
                if (BitmapUtils.exists(savePath)) {
                    themeItem.backgroundImagePath = savePath;
                    applyBackground(themeItem);
                } else {
                    themeItem.cleanUp();
                    finish();
                }
            } else {
                // 如果需要裁剪的话，取消直接结束整个流程
                if (getIntent().getBooleanExtra("need_crop", false)) {
                    finish();
                }
            }
        } else {
            BackgroundController tmp = themeController;// 从背景选图页面返回来
            if (resultCode == RESULT_OK) {
                if (requestCode == 1001) {
                    // A picker result without data is ignored.
                    if (data != null) {
                        Uri selectedImageUri = data.getData();
                        Intent it = new Intent(tmp.activity, CropImageActivity.class);
                        // Prefers a file path resolved from the returned URI, falling back to the
                        // URI's own path when none resolves.
                        if (ImagePathUtils.getPathFromUri(tmp.activity, selectedImageUri) != null) {
                            it.putExtra("image-path",
                                    ImagePathUtils.getPathFromUri(tmp.activity, selectedImageUri));
                        } else {
                            it.putExtra("image-path", selectedImageUri.getPath());
                        }
                        // The crop target is stored on the theme before cropping; the 1000 result
                        // sets the same path again once the file exists.
                        tmp.theme.backgroundImagePath = ImagePathUtils.getTempDirPath() + "temp_" + tmp.theme.timeStamp + ".jpg";
                        it.putExtra("save-path", tmp.theme.backgroundImagePath);
                        tmp.activity.startActivityForResult(it, 1000);
                    }
                } else if (requestCode == 1003) {// 拍照
                    String savePath = ImagePathUtils.getTempDirPath() + "temp_" + tmp.theme.timeStamp + ".jpg";
                    // The crop input is the camera temp file from ImagePathUtils; the result
                    // intent is not read here.
                    Uri selectedImageUri = Uri.fromFile(ImagePathUtils.getCameraTempFile());
                    Intent it = new Intent(tmp.activity, CropImageActivity.class);
                    it.putExtra("image-path", selectedImageUri.getPath());
                    it.putExtra("save-path", savePath);
                    tmp.activity.startActivityForResult(it, 1000);
                } else if (requestCode == 1000) {// 从cropImage返回来
                    if (data != null) {
                        String savePath = ImagePathUtils.getTempDirPath() + "temp_" + tmp.theme.timeStamp + ".jpg";
                        // Applied only when the cropped file exists, and through the listener with
                        // BACKGROUND, so the preview and the unsaved flag both update.
                        if (BitmapUtils.exists(savePath)) {
                            tmp.theme.backgroundImagePath = savePath;
                            tmp.listener.onThemeChanged(tmp.theme, ResetType.BACKGROUND);
                        }
                    }
                }
            }
        }
    }

    /**
     * With unsaved changes, shows a confirm dialog built on first use and reused; without,
     * finishes at once. setContent receives this activity, whose onClick handles the dialog's OK
     * and cancel ids.
     */
    @Override
    public void onBackPressed() {
        if (themeChanged) {
            if (exitDialog == null) {
                // A translucent, titleless full-window dialog; ExitDialogTouchListener on its
                // content closes it on touch.
                exitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                View contentView = LayoutInflater.from(this).inflate(
                        R.layout.popup_menu_edittheme, null);
                contentView.setOnTouchListener(new ExitDialogTouchListener(this));
                contentView.setPadding(10, 10, 10, 10);
                View titleLine = contentView.findViewById(R.id.line_new);
                int btnheigth = (int) getResources().getDimension(
                        R.dimen.semitransparent_dialog_btn_height);
                titleLine.setBackgroundResource(R.drawable.bg_menu_back_title_skin);
                titleLine.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                exitDialog.setContentView(contentView);
                dialogHelper = new MenuDialogView(null,
                        contentView);
                dialogHelper.setTitle("Exit");
                TextView ok = (TextView) contentView
                        .findViewById(R.id.menu_btn_ok);
                TextView cancel = (TextView) contentView
                        .findViewById(R.id.menu_btn_cancel);
                ok.setText(android.R.string.ok);
                cancel.setText(android.R.string.no);
                ok.getLayoutParams().height = btnheigth;
                cancel.getLayoutParams().height = btnheigth;
                ok.setBackgroundResource(R.drawable.dialog_button);
                cancel.setBackgroundResource(R.drawable.dialog_button);
            }

            AnalyticsLogger.logEvent(CustomThemeActivity2.this, "theme_cstm_popup",
                    "pop", "page");
            dialogHelper.setContent(R.string.menu_back_tip_custom_theme_saved, this);
            exitDialog.show();
        } else {
            this.finish();
        }
    }

    /**
     * One handler for the tab buttons, back, save and the exit dialog. Tab ids map to the tabs
     * array order: background 0, font 1, button 2. OK leaves without storing anything; for a new
     * theme it first calls cleanUp, while an edited theme keeps its stored version.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.menu_btn_cancel == id) {
            if (exitDialog != null) {
                exitDialog.dismiss();
                AnalyticsLogger.logEvent(v.getContext(), "theme_cstm_popup",
                        "cancel", "item");
            }
        } else if (R.id.menu_btn_ok == id) {
            if (!editMode) {
                AnalyticsLogger.logEvent(v.getContext(), "theme_cstm_popup", "ok",
                        "item");
                themeItem.cleanUp();
            }

            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            finish();
        } else if (R.id.ct_btn_back == id) {
            onBackPressed();
        } else if (R.id.bg_tab_btn == id) {
            selectTab(0);
            AnalyticsLogger.logEvent(v.getContext(), "theme_customized", "bg", "item");
        } else if (R.id.btn_tab_btn == id) {
            selectTab(2);
            AnalyticsLogger.logEvent(v.getContext(), "theme_customized", "btn", "item");
        } else if (R.id.font_tab_btn == id) {
            selectTab(1);
            AnalyticsLogger.logEvent(v.getContext(), "theme_customized", "font",
                    "item");
        } else if (R.id.ct_btn_save == id) {
            // This path skips the preview snapshot and the share popup.
            if (!themeChanged) {
                // 如果没有改变什么内容，直接设置
                ThemeManager.getInstance().addOrUpdateCustomTheme(themeItem);
                finish();
                return;
            }
            // Capture mode is switched on first and the snapshot is posted to the preview's view,
            // so it runs on a later turn of the UI thread after the mode change has reached the
            // view; SaveAndShareRunnable switches it off.
            previewView.setCaptureMode(true);
            previewView.getView().post(new SaveAndShareRunnable(this, v));

        }
    }

    /**
     * Chooses the theme first: in edit mode the custom theme at sKeyEditThemePos from
     * ThemeManager, finishing on a negative position, a missing item or another type; else one
     * saved by onSaveInstanceState; else a new one stamped with the current time, which later
     * names its temp, preview and share files.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        editMode = (intent.hasExtra("sKeyEditThemePos"));
        if (editMode) {
            int pos = intent.getIntExtra("sKeyEditThemePos", -1);
            if (pos < 0) {
                finish();
                return;
            }

            Object obj = ThemeManager.getInstance().getItem(ThemeManager.TYPE_CUSTOM, pos);
            if (obj == null) {
                finish();
                return;
            }
            if (!(obj instanceof CustomTheme2)) {
                finish();
                return;
            }
            themeItem = (CustomTheme2) obj;
        } else if (savedInstanceState != null
                && savedInstanceState.getSerializable("outitem") != null) {
            themeItem = (CustomTheme2) savedInstanceState
                    .getSerializable("outitem");
        } else {
            themeItem = new CustomTheme2();
            themeItem.timeStamp = System.currentTimeMillis();
            boolean needcrop = intent.hasExtra("need_crop");
            // A wallpaper_path that exists becomes the background and, if need_crop is present,
            // goes to CropImageActivity first; a path to no file is cleared. Only the presence of
            // need_crop counts here, not its value.
            if (intent.hasExtra("wallpaper_path")) {
                themeItem.backgroundImagePath = intent
                        .getStringExtra("wallpaper_path");
                if (BitmapUtils.exists(themeItem.backgroundImagePath)) {
                    if (needcrop) {
                        Intent it = new Intent();
                        it.setClass(this, CropImageActivity.class);
                        it.putExtra("image-path", themeItem.backgroundImagePath);
                        String savePath = ImagePathUtils.getTempDirPath() + "temp_"
                                + themeItem.timeStamp + ".jpg";
                        it.putExtra("save-path", savePath);
                        startActivityForResult(it, 5541322);

                    }
                } else {
                    themeItem.backgroundImagePath = null;
                }
            }
        }

        setContentView(R.layout.theme_customization_new);

        // 广告初始化
        KoalaBannerAdView adView = (KoalaBannerAdView) findViewById(R.id.wallpaper_list_ad_container);
        adView.loadAd(BannerAdConfig.create(AdSlots.CUSTOM_THEME_BANNER));

        previewView = new ThemePreview(findViewById(
                R.id.custom_theme_container));
        previewView.setCaptureMode(false);

        tabContainer = (ViewGroup) findViewById(R.id.tab_container);

        // bind actions
        int[] actionIds = new int[] {
                R.id.font_tab_btn, // 字体
                R.id.btn_tab_btn, // 按钮
                R.id.bg_tab_btn, // 背景
                R.id.ct_btn_save, // 保存
                R.id.ct_btn_back // 返回
        };
        for (int id : actionIds) {
            findViewById(id).setOnClickListener(this);
        }

        // init tab
        // 初始化编辑区
        themeController = new BackgroundController(this, themeItem,
                this);
        fontController = new FontController(this, themeItem, this);
        btnController = new ButtonController(this, themeItem, this);

        // The order here fixes the indices selectTab and onClick use: 0 background, 1 font, 2
        // button. Each tab pairs its header views with its controller's content view.
        tabs = new CustomThemeTab[] {
                new CustomThemeTab(findViewById(R.id.bg_tab),
                        themeController.contentView,
                        (TextView) findViewById(R.id.bg_tab_text),
                        (ImageView) findViewById(R.id.bg_tab_image)),
                new CustomThemeTab(
                        findViewById(R.id.font_tab),
                        fontController.contentView,
                        (TextView) findViewById(R.id.font_tab_text),
                        (ImageView) findViewById(R.id.font_tab_image)),
                new CustomThemeTab(findViewById(R.id.btn_tab),
                        btnController.contentView,
                        (TextView) findViewById(R.id.btn_tab_text),
                        (ImageView) findViewById(R.id.btn_tab_image)) };
        // Needs tabs built; opens on the background tab.
        selectTab(0);

        themeManager = ThemeManager.getInstance();

        // Draws the whole theme into the preview. Because this call sets themeChanged, the next
        // line must follow it: a new theme starts as unsaved, an edited one as saved.
        onThemeChanged(themeItem, ResetType.ALL);
        themeChanged = !editMode;

    }

    /**
     * Closes a share popup still on screen while the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(this, "theme_customized", "show", "page");
    }

    /**
     * Saves the theme so a recreated activity outside edit mode restores it instead of making a
     * new one; in edit mode onCreate reloads it from ThemeManager.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("outitem", themeItem);
    }

    /**
     * On every start, tells the background tab whether a specific wallpaper app package is
     * installed, so the answer follows installs done while the editor was stopped.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(themeController!=null){
            boolean isAppInstalled = PackageUtils.isPackageInstalled(this,
                    "com.zalrara.wallpaper");
            themeController.setWallpaperAppInstalled(isAppInstalled);
        }
    }

    /**
     * Cancels the background tab's loadTask if it is still live and drops the reference, and
     * closes the exit dialog; onBackPressed shows it again when needed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (themeController != null) {
            if (themeController.loadTask != null
                    && !themeController.loadTask.isCancelled()) {
                themeController.loadTask.cancel(true);
                themeController.loadTask = null;
            }
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    // 保存: 截图预览, 保存并应用主题, 再弹出分享窗
    static class SaveAndShareRunnable implements Runnable {
        private final CustomThemeActivity2 activity;
        private final View view;

        SaveAndShareRunnable(CustomThemeActivity2 activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        /**
         * Snapshots the preview, now in capture mode, to preview_<timeStamp>.jpg, keeping the old
         * previewImagePath when that returns null. Then stores the theme, clears the unsaved flag,
         * opens the share popup with a picture of the preview and leaves capture mode. Since the
         * popup's dismissal finishes the activity, a save ends the editor once the popup closes.
         */
        @Override
        public void run() {
            CustomTheme2 theme = activity.themeItem;
            String path = BitmapUtils.createViewSnapshot(activity, activity.previewView.getView(),
                    "preview_" + theme.timeStamp + ".jpg");
            if (path != null) {
                theme.previewImagePath = path;
            }
            ThemeManager.getInstance().addOrUpdateCustomTheme(theme);
            activity.themeChanged = false;
            AnalyticsLogger.logEvent(view.getContext(), "theme_customized", "save", "item");
            showSharePopup(activity, activity.previewView.getView());
            activity.previewView.setCaptureMode(false);
        }
    }

    static class SharePopupDismissListener implements DialogInterface.OnDismissListener {
        private final CustomThemeActivity2 activity;

        SharePopupDismissListener(CustomThemeActivity2 activity) {
            this.activity = activity;
        }

        /**
         * Any dismissal, by close, share or the back key, finishes the editor.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.finish();
        }
    }

    static class SharePopupCloseListener implements View.OnClickListener {
        private final CustomThemeActivity2 activity;

        SharePopupCloseListener(CustomThemeActivity2 activity) {
            this.activity = activity;
        }

        /**
         * Logs the close; the dismissal then finishes the editor through
         * SharePopupDismissListener.
         */
        @Override
        public void onClick(View v) {
            AnalyticsLogger.logEvent(v.getContext(), "theme_cstm_popup", "close", "item");
            activity.sharePopup.dismiss();
        }
    }

    // 分享截图: 装了 Facebook 就直接发给它, 否则让用户选应用
    static class ShareClickListener implements View.OnClickListener {
        private final CustomThemeActivity2 activity;
        private final View shareContent;
        private final boolean facebookInstalled;

        ShareClickListener(CustomThemeActivity2 activity, View shareContent, boolean facebookInstalled) {
            this.activity = activity;
            this.shareContent = shareContent;
            this.facebookInstalled = facebookInstalled;
        }

        /**
         * Snapshots the popup's share area to share_<timeStamp>.jpg; if that returns null nothing
         * is sent and the popup stays open. Otherwise the file goes out as a content URI from the
         * app's <package>.fileprovider authority with read permission for the receiver, straight
         * to com.facebook.katana when it was installed at popup time, else through a chooser, and
         * the popup's dismissal then finishes the editor.
         */
        @Override
        public void onClick(View v) {
            String path = BitmapUtils.createViewSnapshot(activity, shareContent,
                    "share_" + activity.themeItem.timeStamp + ".jpg");
            if (path == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AnalyticsLogger.logEvent(v.getContext(), "theme_cstm_popup", "share", "item");
            if (facebookInstalled) {
                intent.setPackage("com.facebook.katana");
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, null));
            }
            activity.sharePopup.dismiss();
        }
    }

    // 点到提示框外面时关掉它
    static class ExitDialogTouchListener implements View.OnTouchListener {
        private final CustomThemeActivity2 activity;

        ExitDialogTouchListener(CustomThemeActivity2 activity) {
            this.activity = activity;
        }

        /**
         * Dismisses the exit dialog when a touch on its content view ends; returning true consumes
         * every touch event there.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && activity.exitDialog != null) {
                activity.exitDialog.dismiss();
            }
            return true;
        }
    }
}
