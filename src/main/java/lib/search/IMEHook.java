package lib.search;

/** What the keyboard tells the search library about itself. */
public interface IMEHook {
    String getAppVersionCode();

    String getDuid();

    String getCountry();

    String getLanguage();

    String getDpiType();
}
