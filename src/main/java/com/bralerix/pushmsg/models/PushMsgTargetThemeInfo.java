/*
 * Holds one theme's description as a Sugar ORM record. The plain fields map to table columns. The
 * preview array is marked @Ignore, so it is stored instead as one joined string in previewsStr.
 * The full constructor fills every field and derives previewsStr from the array through
 * StringArrayUtils.join. The no-argument constructor leaves everything at defaults, which is the
 * form the ORM builds for rows it reads back. Each getter and setter reads or writes a single
 * field without touching any other.
 */
package com.bralerix.pushmsg.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.bralerix.pushmsg.StringArrayUtils;

@Table
public class PushMsgTargetThemeInfo extends SugarRecord {
    private String categoryName;
    /**
     * Not a column, so only previewsStr reaches the database; a record the ORM builds from a row
     * starts with this array null until setPreviews is called.
     */
    @Ignore
    private String[] previews;
    /**
     * Joined form of previews that the ORM persists; only the full constructor keeps it in step
     * with the array.
     */
    private String previewsStr;
    private String themeAuthName;
    private String themeDesc;
    private int themeDownloadCount;
    private String themeIcon;
    private String themeMark;
    private String themeName;
    private String themePkgName;
    private String themeSize;

    public PushMsgTargetThemeInfo() {
    }

    public PushMsgTargetThemeInfo(String themeName, String themePkgName, String themeAuthName, String themeSize, String themeDesc, String themeIcon, String themeMark, String categoryName, int themeDownloadCount, String[] previews) {
        this.themeName = themeName;
        this.themePkgName = themePkgName;
        this.themeAuthName = themeAuthName;
        this.themeSize = themeSize;
        this.themeDesc = themeDesc;
        this.themeIcon = themeIcon;
        this.themeMark = themeMark;
        this.categoryName = categoryName;
        this.themeDownloadCount = themeDownloadCount;
        this.previews = previews;
        // Derived once here. Later calls to setPreviews leave previewsStr unchanged, and
        // setPreviewsStr leaves the array unchanged, so a caller changing one must set the other
        // too.
        this.previewsStr = StringArrayUtils.join(this.previews);
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String[] getPreviews() {
        return this.previews;
    }

    public String getPreviewsStr() {
        return this.previewsStr;
    }

    public String getThemeAuthName() {
        return this.themeAuthName;
    }

    public String getThemeDesc() {
        return this.themeDesc;
    }

    public int getThemeDownloadCount() {
        return this.themeDownloadCount;
    }

    public String getThemeIcon() {
        return this.themeIcon;
    }

    public String getThemeMark() {
        return this.themeMark;
    }

    public String getThemeName() {
        return this.themeName;
    }

    public String getThemePkgName() {
        return this.themePkgName;
    }

    public String getThemeSize() {
        return this.themeSize;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Changes only the in-memory array; what gets saved still comes from previewsStr.
     */
    public void setPreviews(String[] previews) {
        this.previews = previews;
    }

    public void setPreviewsStr(String previewsStr) {
        this.previewsStr = previewsStr;
    }

    public void setThemeAuthName(String themeAuthName) {
        this.themeAuthName = themeAuthName;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public void setThemeDownloadCount(int themeDownloadCount) {
        this.themeDownloadCount = themeDownloadCount;
    }

    public void setThemeIcon(String themeIcon) {
        this.themeIcon = themeIcon;
    }

    public void setThemeMark(String themeMark) {
        this.themeMark = themeMark;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemePkgName(String themePkgName) {
        this.themePkgName = themePkgName;
    }

    public void setThemeSize(String themeSize) {
        this.themeSize = themeSize;
    }

    public String toJsonString() {
        return null;
    }
}
