// Stand-in for the Calldorado caller-ID SDK's FirstTimeDialog (the SDK can't be had): the note shown on its
// first screen, once; showing it records "first_time_dialog_shown".
package core;

import android.app.Activity;
import android.app.AlertDialog;

public class FirstTimeDialog {
    private final Activity activity;

    public FirstTimeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        activity.getSharedPreferences("calldorado", 0).edit().putBoolean("first_time_dialog_shown", true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(StringTable.getInstance().headerText)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
