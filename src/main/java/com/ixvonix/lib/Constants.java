/*
 * Gathers shared constants. Nested interfaces hold numeric codes for tabs, sort orders, categories
 * and pages. The class also holds default names and indexes, string keys, and numeric limits.
 * Interface fields are implicitly public static final, so a code is read as, for example,
 * Constants.TabType.tabOne.
 */
package com.ixvonix.lib;

@SuppressWarnings("CanBeFinal")
public class Constants {

    public interface TabType {
        int tabOne = 1;
        int tabTwo = 2;
        int tabThree = 3;
    }

    public interface SortType {
        int sortOne = 1;
        int sortTwo = 2;
        int sortThree = 3;
    }

    public interface CategoryType {
        int categoryOne = 1;
        int categoryTwo = 2;
        int categoryThree = 3;
        int categoryFour = 4;
        int categoryFive = 5;
        int categorySix = 6;
        int categorySeven = 7;
        int categoryEight = 8;
        int categoryNine = 9;
    }
    public static final String defaultName = "Default";

    /**
     * These indexes start at zero, while the TabType and CategoryType codes start at 1.
     */
    public static final int defaultTabIndex = 0;
    public static final int defaultCategoryIndex = 0;

    /**
     * Page codes are not contiguous: 8 and 9 are absent and pageOne is declared after pageSeven,
     * so refer to them by name rather than assume a range.
     */
    public interface PageType {
        int pageTwo = 2;
        int pageThree = 3;
        int pageFour = 4;
        int pageFive = 5;
        int pageSix = 6;
        int pageSeven = 7;
        int pageOne = 1;
        int pageTen = 10;
    }
    /**
     * 24 * 3600 = 86,400 in int, then the trailing L makes the last multiplication long: 86,400 *
     * 1000L = 86,400,000 ms.
     */
    public static final long oneDayMillis = 24*3600*1000L;

    public static final String keyTabCurrent = "key_tab_current";

    public static final String keyCategory = "key_category";

    public static final String keyCategoryKey = "key_category_key";

    public static final String keyTheme = "key_theme";

    public static final String keyEmoji = "key_emoji";

    public static final String keyItem = "key_item";

    public static final String keySound = "key_sound";

    public static final String keyFont = "key_font";

    public static final String keyDesigner = "key_designer";

    public static final String keySource = "key_source";

    public static final String keyPush = "key_push";

    public static final String keySourceButton = "key_source_button";

    public static final String unknownValue = "unknown";

    public static final int maxTaskCount = 300;

    /**
     * %1$s takes the first format argument, the application id, as in
     * String.format(playStoreUrlFormat, id).
     */
    public static final String playStoreUrlFormat = "http://play.google.com/store/apps/details?id=%1$s";

    public static final int batchSize = 200;

    public static final String monotypeFontPackage = "com.monotype.android.font";

    public static final String adCode = "AD";

    public static final String bbmPackage = "com.bbm";

    /**
     * Booleans stored as strings: "0" means false and "1" means true.
     */
    public static final String valueFalse = "0";
    public static final String valueTrue = "1";
}
