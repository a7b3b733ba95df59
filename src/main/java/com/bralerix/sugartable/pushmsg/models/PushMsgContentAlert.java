package com.bralerix.sugartable.pushmsg.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * The alert part of a pushed message: texts, images and the two button labels. The icon is
 * cached locally and its path kept in iconPath.
 */
@Table
@JsonObject
public class PushMsgContentAlert extends SugarRecord {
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
    private String leftStr;
    @JsonField
    private String rightStr;

    private String iconPath;

    public PushMsgContentAlert() {
    }

    public PushMsgContentAlert(String title, String subTitle, String icon, String img1, String img2,
                               String img3, String img4, String img5, String leftStr, String rightStr) {
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.img4 = img4;
        this.img5 = img5;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
    }

    public String getTitle() {
        return title;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImg1() {
        return img1;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
