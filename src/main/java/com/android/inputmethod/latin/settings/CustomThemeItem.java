/*
 * Holds one saved custom theme: its timestamp, color settings, background and preview file names
 * and the chosen base theme. Almost every member is a plain property; the exceptions are the
 * preset-index setter, which limits its value to the preset range, and clearTmpPic, which deletes
 * the background file.
 */
package com.android.inputmethod.latin.settings;

import com.ixvonix.lib.ThemeManager;

import java.io.File;

public class CustomThemeItem {
    private String timeStamp;

    private int progress;

    private boolean themeColorChange;

    private String textcolor;

    private String backGroundPhotoPath;

    private String previewPhotoPath;

    private int themeChooseIndex;

    private String themeChooseName;

    private String themePackageName;

    /**
     * Deletes the background file only when a path is set and the file exists; the result of
     * delete is ignored and the preview file is kept.
     */
    public void clearTmpPic() {
        if (backGroundPhotoPath != null) {
            File file = new File(backGroundPhotoPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public String getBackGroundPhotoPath() {
        return backGroundPhotoPath;
    }

    public String getPreviewPhotoPath() {
        return previewPhotoPath;
    }

    public int getProgress() {
        return progress;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public String getThemeChooseName() {
        return themeChooseName;
    }

    public String getThemePackageName() {
        return themePackageName;
    }

    /**
     * Returns the value kept by setThemePreassembleIndex; -1 means no preset.
     */
    public int getThemePreassembleIndex() {
        return themeChooseIndex;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isThemeColorChange() {
        return themeColorChange;
    }

    public void setBackGroundPhotoPath(String backGroundPhotoPath) {
        this.backGroundPhotoPath = backGroundPhotoPath;
    }

    public void setPreviewPhotoPath(String previewPhotoPath) {
        this.previewPhotoPath = previewPhotoPath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public void setThemeChooseName(String themeChooseName) {
        this.themeChooseName = themeChooseName;
    }

    public void setThemeColorChange(boolean themeColorChange) {
        this.themeColorChange = themeColorChange;
    }

    public void setThemePackageName(String themePackageName) {
        this.themePackageName = themePackageName;
    }

    /**
     * Keeps an index only within 0 to getPresetCount()-1 and stores -1 otherwise; with ten
     * presets, 9 stays 9 while 10 and -2 both become -1.
     */
    public void setThemePreassembleIndex(int themePreassembleIndex) {
        if (themePreassembleIndex >= 0
                && themePreassembleIndex < ThemeManager.getInstance().getPresetCount()) {
            this.themeChooseIndex = themePreassembleIndex;
        } else {
            this.themeChooseIndex = -1;
        }
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
