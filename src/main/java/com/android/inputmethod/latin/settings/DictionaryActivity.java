/*
 * Settings screen that shows a DictionaryFragment filling the activity content, logs a show event
 * on every creation, and closes on the action-bar home item; start() opens it from any Context.
 */
package com.android.inputmethod.latin.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.ixvonix.lib.AnalyticsLogger;

public class DictionaryActivity extends FragmentActivity {

    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, DictionaryActivity.class);
        // NEW_TASK lets callers holding a non-activity Context start it; CLEAR_TOP reuses an
        // instance already in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        // Only a fresh start adds the fragment; after recreation the restored one is kept, which
        // avoids a duplicate.
        if (savedInstances == null) {
            DictionaryFragment fragment = new DictionaryFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,fragment).commit();
        }
        AnalyticsLogger.logEvent(getBaseContext(), "settings_lang_dict", "show", "item");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
