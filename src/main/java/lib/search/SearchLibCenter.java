/*
 * Process-wide holder for a Context and an IME hook; both getters return null until init is
 * called.
 */
package lib.search;

import android.content.Context;

public class SearchLibCenter {
    private static Context context;
    private static IMEHook imeHook;

    public static void init(Context context, IMEHook imeHook){
        SearchLibCenter.context = context;
        SearchLibCenter.imeHook = imeHook;
    }

    public static Context getContext() {
        return context;
    }

    public static IMEHook getImeHook() {
        return imeHook;
    }
}
