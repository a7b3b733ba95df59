/*
 * Stores a push message's target as a Sugar ORM row holding a type, a value and a link to a
 * PushMsgTargetThemeInfo row. The theme object itself is marked @Ignore, so only targetThemeInfoId
 * is persisted. The constructor saves a copy of the theme to get that id, getTargetThemeInfoFromDB
 * loads the theme by id on first use, and deleteSubData removes that row. The same fields are read
 * and written as JSON through the generated mapper.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.dsl.Ignore;
import com.ixvonix.lib.PushMsgUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table
@JsonObject
public class PushMsgTargetInfo extends SugarRecord {
    @JsonField
    private int targetType;
    @JsonField
    private String targetValue;
    @Ignore
    @JsonField
    private PushMsgTargetThemeInfo targetThemeInfo;
    /**
     * Row id of the theme record and the persisted link; -1 when built without a theme. Only the
     * three-argument constructor and setTargetThemeInfoId set it.
     */
    private long targetThemeInfoId;

    public PushMsgTargetInfo() {
    }

    public PushMsgTargetInfo(int targetType, String targetValue, PushMsgTargetThemeInfo targetInfo) {
        this.targetType = targetType;
        this.targetValue = targetValue;
        if (targetInfo != null) {
            // Copies the given theme into a new record instead of saving the caller's object; the
            // copy's constructor fills previewsStr from the previews list, so the list survives
            // the save even though it is @Ignore.
            PushMsgTargetThemeInfo temp = new PushMsgTargetThemeInfo(
                    targetInfo.getThemeKey(),
                    targetInfo.getThemeName(),
                    targetInfo.getThemePkgName(),
                    targetInfo.getThemeAuthName(),
                    targetInfo.getThemeSize(),
                    targetInfo.getThemeDesc(),
                    targetInfo.getThemeIcon(),
                    targetInfo.getThemeMark(),
                    targetInfo.getCategoryName(),
                    targetInfo.getThemeDownloadCount(),
                    targetInfo.getPreviews());
            // save must come before getId, because Sugar assigns the id on insert.
            temp.save();
            this.targetThemeInfo = temp;
            this.targetThemeInfoId = temp.getId();
        } else {
            this.targetThemeInfo = null;
            this.targetThemeInfoId = -1L;
        }
    }

    public void deleteSubData(){
        // Looks the theme up by the stored id instead of using the in-memory field, so the row is
        // found even when targetThemeInfo was never loaded.
        PushMsgTargetThemeInfo info = PushMsgTargetThemeInfo.findById(PushMsgTargetThemeInfo.class, targetThemeInfoId);
        if (info != null){
            info.delete();
        }
    }

    public long getTargetThemeInfoId() {
        return targetThemeInfoId;
    }

    public void setTargetThemeInfoId(long targetThemeInfoId) {
        this.targetThemeInfoId = targetThemeInfoId;
    }

    public PushMsgTargetThemeInfo getTargetThemeInfoFromDB() {
        // Loads only once: a theme already present (from the constructor, the setter or JSON
        // parsing) is returned without a query.
        if (targetThemeInfo == null) {
            targetThemeInfo = PushMsgTargetThemeInfo.findById(PushMsgTargetThemeInfo.class, targetThemeInfoId);
            // previews is @Ignore in the theme table, so it is rebuilt here from the persisted
            // previewsStr.
            if (targetThemeInfo != null && targetThemeInfo.getPreviewsStr() != null) {
                targetThemeInfo.setPreviews(PushMsgUtils.splitList(targetThemeInfo.getPreviewsStr()));
            }

        }
        return targetThemeInfo;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public PushMsgTargetThemeInfo getTargetThemeInfo() {
        return targetThemeInfo;
    }

    public void setTargetThemeInfo(PushMsgTargetThemeInfo targetThemeInfo) {
        this.targetThemeInfo = targetThemeInfo;
    }

    @Override
    public String toString() {
        return "PushMsgTargetInfo{" +
                "targetType=" + targetType +
                ", targetValue='" + targetValue + '\'' +
                ", targetThemeInfo=" + targetThemeInfo +
                ", targetThemeInfoId=" + targetThemeInfoId +
                '}';
    }
}
