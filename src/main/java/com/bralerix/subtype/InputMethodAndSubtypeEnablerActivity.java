/*
 * Hosts an InputMethodSubtypeFragment that fills the content area, and asks it to refresh each
 * time the screen returns to the front.
 */
package com.bralerix.subtype;

import android.os.Bundle;

public class InputMethodAndSubtypeEnablerActivity  extends BaseActivity  {
    private InputMethodSubtypeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the fragment. After recreation the fragment manager has restored
        // it, so it is looked up instead of adding a second copy.
        if (savedInstanceState == null) {
            fragment = new InputMethodSubtypeFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        } else {
            fragment = (InputMethodSubtypeFragment) getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.refresh();
    }
}
