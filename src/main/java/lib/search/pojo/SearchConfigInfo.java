/*
 * Holds the host app's search settings as plain string properties (version code, language, package
 * name, an IME option flag and an edit-text field id), each read and written through its own
 * getter and setter pair with no checks or conversion.
 */
package lib.search.pojo;

public class SearchConfigInfo {
    private String appVersionCode;  //app版本
    private String language;    //程序语言
    /**
     * Kept as text rather than a boolean, so readers must compare its string value; like every
     * field here it stays null until its setter is called.
     */
    private String isImeOpt;
    private String appPkgName;  //程序包名
    /**
     * Also a string, so a numeric view id has to be converted by whoever reads it.
     */
    private String editTextFieldId;

    public String getAppPkgName() {
        return appPkgName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getEditTextFieldId() {
        return editTextFieldId;
    }

    public String getIsImeOpt() {
        return isImeOpt;
    }

    public String getLanguage() {
        return language;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setEditTextFieldId(String editTextFieldId) {
        this.editTextFieldId = editTextFieldId;
    }

    public void setIsImeOpt(String isImeOpt) {
        this.isImeOpt = isImeOpt;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
