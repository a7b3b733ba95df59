/*
 * Holds the descriptive fields of one theme entry and its list of preview images, each read and
 * written through a plain getter and setter pair. Every value, counts, sizes and ratings included,
 * is kept as text, and nothing here parses or checks it. The owner reference ties the entry to the
 * DataEntity that created it.
 */
package com.bralerix.model;

import java.util.List;

public class ThemeDetailRecommendEntry$DataEntity$RethemeEntity {
	/**
	 * Set once in the constructor and never changed; no method in this class reads it.
	 */
	final ThemeDetailRecommendEntry$DataEntity owner;
    /**
     * Field names with a capital letter or an underscore, such as ReIcon, Star and star_num, are
     * matched exactly by their accessor names, so renaming one means renaming its getter and
     * setter as well.
     */
    private String ReIcon;
    private String Star;
    private String downNum;
    /**
     * Null until setPreviewImgs is called; the getter returns the same list object it was given,
     * so later changes to that list show here.
     */
    private List<ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity> previewImgs;
    private String priority;
    private String star_num;
    private String themeAuthName;
    private String themeDesc;
    private String themeIcon;
    private String themeId;
    private String themeName;
    private String themePkgName;
    private String themeSize;
    private String typeName;
    
    public ThemeDetailRecommendEntry$DataEntity$RethemeEntity(ThemeDetailRecommendEntry$DataEntity owner) {
    	this.owner = owner;
    }
    

	
	public String getDownNum(){
		return this.downNum;
	}
	public List<ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity> getPreviewImgs(){
		return this.previewImgs;
	}
	public String getPriority(){
		return this.priority;
	}
	public String getReIcon(){
		return this.ReIcon;
	}
	public String getStar(){
		return this.Star;
	}
	public String getStar_num(){
		return this.star_num;
	}
	public String getThemeAuthName(){
		return this.themeAuthName;
	}
	public String getThemeDesc(){
		return this.themeDesc;
	}
	public String getThemeIcon(){
		return this.themeIcon;
	}
	public String getThemeId(){
		return this.themeId;
	}
	public String getThemeName(){
		return this.themeName;
	}
	public String getThemePkgName(){
		return this.themePkgName;
	}
	public String getThemeSize(){
		return this.themeSize;
	}
	public String getTypeName(){
		return this.typeName;
	}
	public void setDownNum(String downNum){
		this.downNum = downNum;
	}
	public void setPreviewImgs(List<ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity> previewImgs){
		this.previewImgs = previewImgs;
	}
	public void setPriority(String priority){
		this.priority = priority;
	}
	public void setReIcon(String ReIcon){
		this.ReIcon = ReIcon;
	}
	public void setStar(String Star){
		this.Star = Star;
	}
	public void setStar_num(String star_num){
		this.star_num = star_num;
	}
	public void setThemeAuthName(String themeAuthName){
		this.themeAuthName = themeAuthName;
	}
	public void setThemeDesc(String themeDesc){
		this.themeDesc = themeDesc;
	}
	public void setThemeIcon(String themeIcon){
		this.themeIcon = themeIcon;
	}
	public void setThemeId(String themeId){
		this.themeId = themeId;
	}
	public void setThemeName(String themeName){
		this.themeName = themeName;
	}
	public void setThemePkgName(String themePkgName){
		this.themePkgName = themePkgName;
	}
	public void setThemeSize(String themeSize){
		this.themeSize = themeSize;
	}
	public void setTypeName(String typeName){
		this.typeName = typeName;
	}
}
