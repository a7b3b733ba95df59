/*
 * Describes where a notification points: an int target type, a string value and optional theme
 * details held as an object plus a long id. The constructor copies and saves non-null theme info
 * and keeps its id, storing -1 otherwise. getTargetThemeInfoFromDB reloads the theme by that id
 * when none is held and rebuilds its previews from their stored string with
 * PushMsgUtils.parsePreviews. deleteSubData removes that theme row by id.
 */
package com.bralerix.pushmsg.models;

import com.orm.a.b_2;
import com.orm.a.d;
import com.bralerix.pushmsg.PushMsgUtils;

@d
public class PushMsgTargetInfo extends com.orm.d
{
    private int targetType;
    private String targetValue;
    @b_2
    private PushMsgTargetThemeInfo targetThemeInfo;
    private long targetThemeInfoId;

    public PushMsgTargetInfo()
    {
    }

    /**
     * The theme is copied field by field, previews included, and saved here so targetThemeInfoId
     * can be read from the copy.
     */
    public PushMsgTargetInfo(int targetType, String targetValue, PushMsgTargetThemeInfo targetThemeInfo)
    {
        this.targetType = targetType;
        this.targetValue = targetValue;
        if(targetThemeInfo != null)
        {
            PushMsgTargetThemeInfo targetThemeInfoTmp= new PushMsgTargetThemeInfo(targetThemeInfo.getThemeName(),
                                            targetThemeInfo.getThemePkgName(), targetThemeInfo.getThemeAuthName(),
                                            targetThemeInfo.getThemeSize(), targetThemeInfo.getThemeDesc(),
                                            targetThemeInfo.getThemeIcon(),targetThemeInfo.getThemeMark(),
                                            targetThemeInfo.getCategoryName(), targetThemeInfo.getThemeDownloadCount(),
                                            targetThemeInfo.getPreviews());
            // save() must precede getId() so the id read next belongs to the saved copy.
            targetThemeInfoTmp.save();
            this.targetThemeInfo = targetThemeInfoTmp;
            targetThemeInfoId = targetThemeInfoTmp.getId();
        }
        else
        {
            this.targetThemeInfo = null;
            this.targetThemeInfoId = -1;
        }
    }

    /**
     * Deletes only the theme row found by targetThemeInfoId; this object's own row is left for the
     * caller to delete.
     */
    public void deleteSubData() {
        PushMsgTargetThemeInfo info = PushMsgTargetThemeInfo.findById(PushMsgTargetThemeInfo.class, targetThemeInfoId);
        if(info != null)
        {
            info.delete();
        }
    }

    public PushMsgTargetThemeInfo getTargetThemeInfo() {
        return targetThemeInfo;
    }

    /**
     * The previews are parsed only on the path where this call loads the theme; a theme already
     * held, or one whose previews string is null, is returned as it is. A null lookup result is
     * not cached, so later calls look it up again.
     */
    public PushMsgTargetThemeInfo getTargetThemeInfoFromDB()
    {
        if(targetThemeInfo == null) {
            targetThemeInfo = PushMsgTargetThemeInfo.findById(PushMsgTargetThemeInfo.class,targetThemeInfoId);
            if(targetThemeInfo != null && targetThemeInfo.getPreviewsStr() != null)
            {
                targetThemeInfo.setPreviews(PushMsgUtils.parsePreviews(targetThemeInfo.getPreviewsStr()));
            }
        }
        return targetThemeInfo;
    }

    public long getTargetThemeInfoId() {
        return targetThemeInfoId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetThemeInfo(PushMsgTargetThemeInfo targetThemeInfo) {
        this.targetThemeInfo = targetThemeInfo;
    }

    public void setTargetThemeInfoId(long targetThemeInfoId) {
        this.targetThemeInfoId = targetThemeInfoId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }
}
