package com.bralerix.subtype;

import android.os.Bundle;

public class InputMethodAndSubtypeEnablerActivity  extends BaseActivity  {
    private InputMethodSubtypeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new InputMethodSubtypeFragment();
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.refresh();
    }
}
