/*
 * A Sugar ORM table and LoganSquare JSON model for a notification: title, subtitle, icon, five
 * image strings and three int options are both JSON fields and table columns. The six Path strings
 * are columns but not JSON fields, so only their setters fill them. targetInfo is read from JSON,
 * but @Ignore keeps it out of the table. Instead, the twelve-argument constructor saves a copy and
 * stores its id in targetInfoId, and getTargetInfoFromDB reloads the target by that id.
 * deleteSubData removes the target info and its theme by id.
 */
package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.dsl.Ignore;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

@Table
@JsonObject
public class PushMsgContentNotification extends SugarRecord
{
    @JsonField
    private String title;
    @JsonField
    private String subTitle;
    @JsonField
    private String icon;
    @JsonField
    private String img1;
    @JsonField
    private String img2;
    @JsonField
    private String img3;
    @JsonField
    private String img4;
    @JsonField
    private String img5;
    @JsonField
    private int remindShock;
    @JsonField
    private int remindRing;
    @JsonField
    private int force;

    private String iconPath;
    private String img1Path;
    private String img2Path;
    private String img3Path;
    private String img4Path;
    private String img5Path;

    /**
     * Not stored in the row; after findById only targetInfoId remains, so read the target through
     * getTargetInfoFromDB.
     */
    @Ignore
    @JsonField
    private PushMsgTargetInfo targetInfo;
    /**
     * Not a JSON field, so after LoganSquare parsing it stays 0 until the constructor or
     * setTargetInfoId sets it.
     */
    private long targetInfoId;

    /**
     * Saves nothing and leaves targetInfoId at 0; Sugar ORM and LoganSquare both build instances
     * through a no-argument constructor.
     */
    public PushMsgContentNotification()
    {
    }

    /**
     * Copies targetInfo through PushMsgTargetInfo's constructor, which saves the theme, and then
     * saves the copy itself. Building one notification can therefore write two rows even if the
     * notification is never saved.
     */
    public PushMsgContentNotification(String title, String subTitle, String icon, String img1,
									  String img2, String img3, String img4, String img5,
									  int remindShock, int remindRing, int force, PushMsgTargetInfo targetInfo)
    {
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.remindShock = remindShock;
        this.remindRing = remindRing;
        this.force = force;
        if(targetInfo != null)
        {
            PushMsgTargetInfo targetInfoTmp = new PushMsgTargetInfo(targetInfo.getTargetType(),targetInfo.getTargetValue(),targetInfo.getTargetThemeInfo());
            // save() assigns the id; calling getId() before it would return null, and unboxing
            // that into targetInfoId would throw.
            targetInfoTmp.save();
            this.targetInfo = targetInfoTmp;
            targetInfoId = targetInfoTmp.getId();
        }
        else
        {
            this.targetInfo = null;
            // -1 stands for no target; getTargetInfoFromDB and deleteSubData then look up -1.
            targetInfoId = -1;
        }
    }

    /**
     * Removes the target info found by targetInfoId, after its own deleteSubData has deleted the
     * theme row. This notification's row is left for the caller.
     */
    public void deleteSubData() {

        PushMsgTargetInfo info = PushMsgTargetInfo.findById(PushMsgTargetInfo.class, targetInfoId);
        if(info != null)
        {
            info.deleteSubData();
            info.delete();
        }
    }

    public int getForce() {
        return force;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg1Path() {
        return img1Path;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg2Path() {
        return img2Path;
    }

    public String getImg3() {
        return img3;
    }

    public String getImg3Path() {
        return img3Path;
    }

    public String getImg4() {
        return img4;
    }

    public String getImg4Path() {
        return img4Path;
    }

    public String getImg5() {
        return img5;
    }

    public String getImg5Path() {
        return img5Path;
    }

    public int getRemindRing() {
        return remindRing;
    }

    public int getRemindShock() {
        return remindShock;
    }

    public PushMsgTargetInfo getTargetInfo() {
        return targetInfo;
    }

    /**
     * A notification parsed from JSON already holds targetInfo, so it is returned without a
     * lookup. One loaded from the table has it null and is looked up by targetInfoId, and a null
     * result is not cached.
     */
    public PushMsgTargetInfo getTargetInfoFromDB()
    {
        if(targetInfo == null)
            targetInfo = PushMsgTargetInfo.findById(PushMsgTargetInfo.class, targetInfoId);
        return targetInfo;
    }

    public long getTargetInfoId() {
        return targetInfoId;
    }

    public String getTitle() {
        return title;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg1Path(String img1Path) {
        this.img1Path = img1Path;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setImg2Path(String img2Path) {
        this.img2Path = img2Path;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public void setImg3Path(String img3Path) {
        this.img3Path = img3Path;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public void setImg4Path(String img4Path) {
        this.img4Path = img4Path;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public void setImg5Path(String img5Path) {
        this.img5Path = img5Path;
    }

    public void setRemindRing(int remindRing) {
        this.remindRing = remindRing;
    }

    public void setRemindShock(int remindShock) {
        this.remindShock = remindShock;
    }

    /**
     * targetInfoId stays as it was, and that id is what deleteSubData and getTargetInfoFromDB use
     * after a reload.
     */
    public void setTargetInfo(PushMsgTargetInfo targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTargetInfoId(long targetInfoId) {
        this.targetInfoId = targetInfoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
