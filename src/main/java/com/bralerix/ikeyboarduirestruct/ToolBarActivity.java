/*
 * Adds a toolbar to BaseActivity: after the base setup it inflates the subclass's getLayoutResId
 * layout and installs the view with id toolbar as the action bar if one exists. The up arrow is
 * enabled on whichever support action bar is present.
 */
package com.bralerix.ikeyboarduirestruct;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;

import com.facebook.ads.R;

/**
 * BaseActivity which supports toolbar
 */

public abstract class ToolBarActivity extends BaseActivity {
    private Toolbar toolbar;

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutResId = getLayoutResId();
        setContentView(layoutResId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
