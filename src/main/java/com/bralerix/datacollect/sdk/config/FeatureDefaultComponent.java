/*
 * Holds the rules for one default feature and decides whether it applies to this device.
 * addRefAttr collects rule attributes one key at a time. addAttrs then supplies the device and app
 * attributes, after which ifLegal requires every check to pass: expiration, nation, language,
 * vendor, OS version, uid sampling and the new-user rule. verifyValue can then swap a placeholder
 * value for one of the device attributes.
 */
package com.bralerix.datacollect.sdk.config;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FeatureDefaultComponent {

    String feature_id;

    /**
     * Allowed values for each device attribute, filled from colon-separated lists. An empty set
     * places no restriction on nation or language.
     */
    Set<String> refNations = null;
    Set<String> refLangs = null;
    Set<String> refOsVersions = null;
    Set<String> refVendors = null;
    /**
     * When true, only a user whose current app version equals the first installed version passes.
     */
    boolean refNeedNewUser = false;

    String nation = null;
    String lang = null;
    String osVersion = null;
    String vendor = null;
    String deviceUid = null;
    String appVersion = null;
    String firstInstallAppVersion = null;

    /**
     * -1 means unset. divisor and mod drive sampling, and expiration is compared against
     * System.currentTimeMillis, so it is an epoch time in milliseconds.
     */
    long divisor = -1;
    long mod = -1;
    long expiration = -1;

    Set<String> events = null;
    boolean wordTrace = false;
    String value = null;

    public FeatureDefaultComponent(String featureId){
        this.feature_id = featureId;
        refNations = new HashSet<>();
        refLangs = new HashSet<>();
        refOsVersions = new HashSet<>();
        refVendors = new HashSet<>();
        events = new HashSet<>();
    }

    public String getFeature_id() {
        return feature_id;
    }

    public String getValue() {
        return value;
    }

    public Set<String> getEvents(){
        return events;
    }

    public void addRefAttr(String key, Object value){
        switch (key){
            case "divisor":
                try{
                    // An unparsable number falls back to -1. In ifModLegal, a pair where only one
                    // of divisor or mod is -1 never matches, because a remainder by 100 is never
                    // -1 and a remainder by -1 is always 0.
                    divisor = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    divisor = -1;
                }
                break;
            case "mod":
                try{
                    mod = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    mod = -1;
                }
                break;
            case "expiration":
                try{
                    expiration = Long.parseLong(value.toString());
                } catch (NumberFormatException e) {
                    expiration = -1;
                }
                break;
            case "eventlist":
                // A colon-separated list, e.g. click:view adds two event names to the set.
                String[] events = value.toString().split(":");
                Collections.addAll(this.events, events);
                break;
            case "wordtrace":
                // Only the exact string 1 enables it. Any other value disables it, including one
                // given later for the same key.
                this.wordTrace = value.toString().equals("1");
                break;
            case "value":
                this.value = value.toString();
                break;
            case "newuser":
                this.refNeedNewUser = value.toString().equals("1");
                break;

            case "nation":
                String[] nations = value.toString().split(":");
                Collections.addAll(this.refNations, nations);
                break;
            case "lang":
                String[] langs = value.toString().split(":");
                Collections.addAll(this.refLangs, langs);
                break;
            case "osversion":
                String[] osversions = value.toString().split(":");
                Collections.addAll(this.refOsVersions, osversions);
                break;
            case "vendor":
                String[] vendors = value.toString().split(":");
                Collections.addAll(this.refVendors, vendors);
                break;

            default:
                break;
        }
    }

    public boolean ifExpirationLegal(){
        // An unset expiration of -1 fails, so every default feature needs one to load at all. The
        // bound is inclusive.
        return expiration >= 0 && System.currentTimeMillis() <= expiration ;
    }

    private boolean ifNationLegal(){
        return refNations.size() == 0 || refNations.contains(nation);
    }

    private boolean ifLangLegal(){
        return refLangs.size() == 0 || refLangs.contains(lang);
    }

    private boolean ifVendorLegal(){
        // Unlike nation and language, an unknown vendor fails even when no vendor list is set.
        return vendor != null && (refVendors.size() == 0 || refVendors.contains(vendor));
    }

    private boolean ifOsVersionLegal(){
        boolean legal = true;
        if (osVersion == null) {// 未上报系统版本
            return false;
        } else if (refOsVersions.size() != 0) { // 有设定规则
            legal = false;
            // Rules are tried in turn until one matches, so several rules act as OR. A rule with
            // no known prefix never matches. Comparison is lexicographic on strings: with
            // osVersion 9 and rule gte10, 9 sorts after 10, so the rule matches. gte and lte are
            // tested before gt and lt so the longer prefix is taken.
            for (String refOsVersion : refOsVersions) {
                if (refOsVersion.startsWith("gte")) {
                    if (osVersion.compareTo(refOsVersion.substring(3)) >= 0) {
                        legal = true;
                        break;
                    }
                } else if (refOsVersion.startsWith("lte")) {
                    if (osVersion.compareTo(refOsVersion.substring(3)) <= 0) {
                        legal = true;
                        break;
                    }
                } else if (refOsVersion.startsWith("gt")) {
                    if (osVersion.compareTo(refOsVersion.substring(2)) > 0) {
                        legal = true;
                        break;
                    }
                } else if (refOsVersion.startsWith("lt")) {
                    if (osVersion.compareTo(refOsVersion.substring(2)) < 0) {
                        legal = true;
                        break;
                    }
                } else if (refOsVersion.startsWith("eq")) {
                    if (osVersion.compareTo(refOsVersion.substring(2)) == 0) {
                        legal = true;
                        break;
                    }
                }
            }
        }
        return legal;
    }

    private boolean ifModLegal(){
        // With neither divisor nor mod set, every device passes sampling.
        if((mod == -1) && (divisor == -1))// none mod & none divisor
            return true;
        // Tested before the modulo below so that a zero divisor cannot throw ArithmeticException.
        if(divisor == 0)  // divisor is 0 !
            return false;
        if(deviceUid == null || deviceUid.length() < 16)
            return false;

        // Characters 8 to 15 of the uid are read as hex. Example: the chunk 0000006b gives 107,
        // and with divisor 100 and mod 7, 107 % 100 is 7, so the device passes. A uid shorter than
        // 16 characters fails. A negative result, from a failed parse or a leading minus sign,
        // also fails.
        long deviceUIDLongValue = hex2dec(deviceUid.substring(8,16));
        if(deviceUIDLongValue < 0)
            return false;

        return  deviceUIDLongValue % divisor == mod;
    }

    private boolean ifUserMatchReq() {
        if (refNeedNewUser) {
            // Any missing version fails the new-user rule. The versions are compared as
            // lower-cased strings.
            if (appVersion == null || firstInstallAppVersion == null
                    || !appVersion.equals(firstInstallAppVersion)) {
                return false;
            }
        }
        return true;
    }

    public void addAttrs(String deviceUid, String nation, String lang, String osVersion, String vendor, String appVersion, String firstInstallAppVersion){
        this.deviceUid = deviceUid;
        // Attributes are lower-cased to match the rule values, which readProperties has
        // lower-cased. deviceUid is kept as given, since hex parsing ignores case.
        this.nation = nation==null?null:nation.toLowerCase();
        this.lang = lang==null?null:lang.toLowerCase();
        this.osVersion = osVersion==null?null:osVersion.toLowerCase();
        this.vendor = vendor==null?null:vendor.toLowerCase();
        this.appVersion = appVersion==null?null:appVersion.toLowerCase();
        this.firstInstallAppVersion = firstInstallAppVersion==null?null:firstInstallAppVersion.toLowerCase();
    }

    public boolean ifLegal(){
        CommonUtil.printLog("ifExpirationLegal:", ifExpirationLegal() + "  ifLangLegal:"+ ifLangLegal()
        +"  ifNationLegal:" + ifNationLegal() + "  ifVendorLegal:" + ifVendorLegal() + "  ifOsVersionLegal:" +
        ifOsVersionLegal() + "  ifModLegal:" + ifModLegal() + " ifUserMatchReq:" + ifUserMatchReq());
        // Evaluated left to right with short-circuit, so expiration is checked first and the
        // sampling and new-user rules last.
        return ifExpirationLegal() && ifLangLegal() && ifNationLegal() && ifVendorLegal() && ifOsVersionLegal() && ifModLegal() && ifUserMatchReq();
    }

    public void verifyValue(){
        if(value == null)
            return;
        // The value is already lower-case, so only the lower-case placeholders match. The
        // substitute is null when that device attribute is unknown, and getFeaturesOfEvent then
        // renders the feature as id:.
        switch (value){
            case "${nation}":
                value = nation;
                break;
            case "${lang}":
                value = lang;
                break;
            case "${osversion}":
                value = osVersion;
                break;
            case "${vendor}":
                value = vendor;
                break;
        }

    }
    @Override
    public String toString() {
        return "FeatureDefaultComponent{" +
                "feature_id='" + feature_id + '\'' +
                ", refNations=" + refNations +
                ", refLangs=" + refLangs +
                ", refOsVersions=" + refOsVersions +
                ", refVendors=" + refVendors +
                ", nation='" + nation + '\'' +
                ", lang='" + lang + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", vendor='" + vendor + '\'' +
                ", divisor=" + divisor +
                ", mod=" + mod +
                ", expiration=" + expiration +
                ", events=" + events +
                ", value='" + value + '\'' +
                '}';
    }


    private long hex2dec(String deviceUuid){
        // -1 tells ifModLegal that the chunk was not valid hex.
        long result = -1;
        try{
            result = Long.valueOf(deviceUuid, 16);
        }catch (NumberFormatException e){

        }
        return result;
    }
}
