/*
 * Holds five text values for a search configuration, each set and read as a plain string with no
 * checks.
 */
package com.bralerix.trends.pojo;

public class SearchConfigInfo {

    /**
     * Every field starts null and stays null until its setter runs. Even the option flag is kept
     * as text.
     */
    private String isImeOpt;
    private String appPkgName;
    private String appVersionCode;
    private String language;
    private String editTextFieldId;


    public void setIsImeOpt(String isImeOpt) {
        this.isImeOpt = isImeOpt;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEditTextFieldId(String editTextFieldId) {
        this.editTextFieldId = editTextFieldId;
    }

    public String getIsImeOpt() {
        return isImeOpt;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getLanguage() {
        return language;
    }

    public String getEditTextFieldId() {
        return editTextFieldId;
    }
}
