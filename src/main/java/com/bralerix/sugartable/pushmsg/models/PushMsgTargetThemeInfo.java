/*
 * Holds the details of one theme that a push message can point to. It is stored as a Sugar ORM
 * row, read and written as JSON through its generated mapper, and passed between Android
 * components as a Parcelable. The previews list is @Ignore, so the table keeps it only in
 * previewsStr, a single string converted by PushMsgUtils. The full constructor fills both forms,
 * while getPreviews and the Parcel constructor rebuild the list from the string. writeToParcel and
 * the Parcel constructor handle the same fields in the same order, and previewsStr carries the
 * previews.
 */
package com.bralerix.sugartable.pushmsg.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.dsl.Ignore;
import com.ixvonix.lib.PushMsgUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.List;

@Table
@JsonObject
public class PushMsgTargetThemeInfo extends SugarRecord implements Parcelable {

    @JsonField
    private String themeKey;
    @JsonField
    private String themeName;
    @JsonField
    private String themePkgName;
    @JsonField
    private String themeAuthName;
    @JsonField
    private String themeSize;
    @JsonField
    private String themeDesc;
    @JsonField
    private String themeIcon;
    @JsonField
    private String themeMark;
    @JsonField
    private String categoryName;
    @JsonField
    private int themeDownloadCount;
    /**
     * Persisted form of previews; it is not a JSON field, so JSON parsing never sets it.
     */
    private String previewsStr;

    @Ignore
    @JsonField
    private List<String> previews;

    public PushMsgTargetThemeInfo() {
    }

    public PushMsgTargetThemeInfo(String themeKey, String themeName, String themePkgName, String themeAuthName, String themeSize, String themeDesc, String themeIcon, String themeMark, String categoryName, int themeDownloadCount, List<String> previews) {
        this.themeKey = themeKey;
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
        // Keeps the column in step with the list passed in, so a later save stores the previews.
        this.previewsStr = PushMsgUtils.joinList(previews);
    }

    public String getPreviewsStr() {
        return previewsStr;
    }

    public void setPreviewsStr(String previewsStr) {
        this.previewsStr = previewsStr;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemePkgName() {
        return themePkgName;
    }

    public void setThemePkgName(String themePkgName) {
        this.themePkgName = themePkgName;
    }

    public String getThemeAuthName() {
        return themeAuthName;
    }

    public void setThemeAuthName(String themeAuthName) {
        this.themeAuthName = themeAuthName;
    }

    public String getThemeSize() {
        return themeSize;
    }

    public void setThemeSize(String themeSize) {
        this.themeSize = themeSize;
    }

    public String getThemeDesc() {
        return themeDesc;
    }

    public void setThemeDesc(String themeDesc) {
        this.themeDesc = themeDesc;
    }

    public String getThemeIcon() {
        return themeIcon;
    }

    public void setThemeIcon(String themeIcon) {
        this.themeIcon = themeIcon;
    }

    public String getThemeMark() {
        return themeMark;
    }

    public void setThemeMark(String themeMark) {
        this.themeMark = themeMark;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getThemeDownloadCount() {
        return themeDownloadCount;
    }

    public void setThemeDownloadCount(int themeDownloadCount) {
        this.themeDownloadCount = themeDownloadCount;
    }

    public List<String> getPreviews() {
        // Derived once: when the list is null it is built from previewsStr and cached, so a later
        // setPreviewsStr is not reflected while a list is held.
        if (previews == null) {
            previews = PushMsgUtils.splitList(previewsStr);
        }
        return previews;
    }

    public void setPreviews(List<String> previews) {
        // Sets only the list; previewsStr keeps its old value, and that old string is what a later
        // save writes.
        this.previews = previews;
    }

    public String getThemeKey() {
        return themeKey;
    }

    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
    }

    public String toJsonString() {
        return null;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.themeKey);
        dest.writeString(this.themeName);
        dest.writeString(this.themePkgName);
        dest.writeString(this.themeAuthName);
        dest.writeString(this.themeSize);
        dest.writeString(this.themeDesc);
        dest.writeString(this.themeIcon);
        dest.writeString(this.themeMark);
        dest.writeString(this.categoryName);
        dest.writeInt(this.themeDownloadCount);
        dest.writeString(this.previewsStr);
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<PushMsgTargetThemeInfo> CREATOR = new Creator<PushMsgTargetThemeInfo>() {
        @Override
        public PushMsgTargetThemeInfo createFromParcel(Parcel source) {
            return new PushMsgTargetThemeInfo(source);
        }

        @Override
        public PushMsgTargetThemeInfo[] newArray(int size) {
            return new PushMsgTargetThemeInfo[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected PushMsgTargetThemeInfo(Parcel in) {
        this.themeKey = in.readString();
        this.themeName = in.readString();
        this.themePkgName = in.readString();
        this.themeAuthName = in.readString();
        this.themeSize = in.readString();
        this.themeDesc = in.readString();
        this.themeIcon = in.readString();
        this.themeMark = in.readString();
        this.categoryName = in.readString();
        this.themeDownloadCount = in.readInt();
        this.previewsStr = in.readString();
        // Rebuilds the list at once from the carried string instead of leaving it to getPreviews.
        this.previews = PushMsgUtils.splitList(this.previewsStr);
    }

    @Override
    public String toString() {
        return "PushMsgTargetThemeInfo{" +
                "themeKey='" + themeKey + '\'' +
                ", themeName='" + themeName + '\'' +
                ", themePkgName='" + themePkgName + '\'' +
                ", themeAuthName='" + themeAuthName + '\'' +
                ", themeSize='" + themeSize + '\'' +
                ", themeDesc='" + themeDesc + '\'' +
                ", themeIcon='" + themeIcon + '\'' +
                ", themeMark='" + themeMark + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", themeDownloadCount=" + themeDownloadCount +
                ", previews=" + previews +
                ", previewsStr='" + previewsStr + '\'' +
                '}';
    }
}
