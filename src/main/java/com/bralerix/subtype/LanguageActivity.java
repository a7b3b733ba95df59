/*
 * Shows the language choices from LanguageAdapter in a scrolling list, titled with the language
 * setting string when an action bar exists.
 */
package com.bralerix.subtype;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.petal.R;

public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_recyclerview_language);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // LinearLayoutManager with its default orientation stacks the rows vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LanguageAdapter(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.setting_language_setting));
        }
    }
}
