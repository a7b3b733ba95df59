package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.EmojiLocalFragment;
import com.ixvonix.lib.FontLocalFragment;
import com.ixvonix.lib.SoundListFragment;
import com.ixvonix.lib.ThemeLocalFragment2;

/**
 * The installed items of one category, opened from the bottom button of its online page: 0
 * themes, 1 emoji styles, 3 sounds, 4 fonts.
 */
public class CategoryLocalActivity extends AppCompatActivity {
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_TITLE = "title";

    public static Intent createIntent(Context context, int category, String title) {
        Intent intent = new Intent(context, CategoryLocalActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_local);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent().getIntExtra(EXTRA_CATEGORY, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.category_container, fragment).commit();
        }
    }

    private static Fragment createFragment(int category) {
        switch (category) {
            case 1:
                return new EmojiLocalFragment();
            case 3:
                return new SoundListFragment();
            case 4:
                return new FontLocalFragment();
            default:
                return new ThemeLocalFragment2();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
