package com.bralerix.ikeyboarduirestruct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ikeyboard.theme.petal.R;
import com.bralerix.config.PushTypes;
import com.bralerix.model.app.Theme;
import com.bralerix.sugartable.pushmsg.models.PushMsgTargetThemeInfo;
import com.bralerix.ui.SettingsActivity;
import com.bralerix.ui.ThemeDetailActivity;
import com.ixvonix.lib.AdvancedSettingsFragment;
import com.ixvonix.lib.HomeCategoryFragment;
import com.ixvonix.lib.LocalEmojiFragment;
import com.ixvonix.lib.LocalFontFragment;
import com.ixvonix.lib.MainSettingsFragment;
import com.ixvonix.lib.SoundLocalFragment;
import com.ixvonix.lib.ThemeLocalFragment;
import com.ixvonix.lib.ToolbarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a toolbar over the tabs (home, themes, emoji, fonts, sounds, settings). The
 * extras of the intent name the tab that opens first.
 */
public class NavigationActivity extends AppCompatActivity implements ToolbarFragment.NavigationListener,
        MainSettingsFragment.SettingsPreferenceClickListener {

    public static final String TAB_HOME = "home";
    public static final String TAB_THEME = "theme";
    public static final String TAB_EMOJI = "emoji";
    public static final String TAB_FONTS = "fonts";
    public static final String TAB_SOUND = "sound";
    public static final String TAB_SETTINGS = "settings";

    private static final String EXTRA_SOURCE = "source";

    private final List<String> tabKeys = new ArrayList<>();
    private final List<Fragment> tabFragments = new ArrayList<>();
    private final List<CharSequence> tabTitles = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * source: "theme_more" and "emoji_more" open those tabs, "keyboard_setting" the settings.
     */
    public static Intent newIntent(Context context, String source) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        addTabs();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent);
    }

    private void addTabs() {
        addTab(TAB_HOME, R.string.tab_home, HomeCategoryFragment.newInstance());
        addTab(TAB_THEME, R.string.tab_theme, ThemeLocalFragment.newInstance());
        addTab(TAB_EMOJI, R.string.tab_emoji, LocalEmojiFragment.newInstance());
        addTab(TAB_FONTS, R.string.tab_fonts, LocalFontFragment.newInstance());
        addTab(TAB_SOUND, R.string.tab_sound, SoundLocalFragment.newInstance());
        addTab(TAB_SETTINGS, R.string.tab_settings, MainSettingsFragment.newInstance());
    }

    private void addTab(String key, int titleRes, Fragment fragment) {
        tabKeys.add(key);
        tabTitles.add(getString(titleRes));
        tabFragments.add(fragment);
    }

    private void selectTab(Intent intent) {
        int index = tabKeys.indexOf(tabFor(intent));
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
        if (intent.getIntExtra("push_type", -1) == PushTypes.pushType - 1) {
            openPushedTheme(intent.getStringExtra("push_data"));
        }
    }

    /** A pushed theme target (its info as JSON in push_data) opens that theme's detail screen. */
    private void openPushedTheme(String data) {
        try {
            PushMsgTargetThemeInfo info = LoganSquare.parse(data, PushMsgTargetThemeInfo.class);
            Theme theme = new Theme();
            theme.key = info.getThemeKey();
            theme.name = info.getThemeName();
            theme.pkgName = info.getThemePkgName();
            theme.icon = info.getThemeIcon();
            theme.preview = info.getPreviews() == null || info.getPreviews().isEmpty() ? null : info.getPreviews().get(0);
            theme.size = info.getThemeSize();
            theme.description = info.getThemeDesc();
            startActivity(ThemeDetailActivity.createIntent(this, theme, "push"));
        } catch (Exception e) {
            // no theme in the data: the themes tab stays
        }
    }

    /**
     * The tab that the extras name: currentFragment, open_page (1 home, 2 and 5 themes, 3 emoji,
     * 4 fonts), push_type (the push target's ordinal), from_third(_emoji), or the source.
     */
    static String tabFor(Intent intent) {
        String current = intent.getStringExtra("currentFragment");
        if (current != null) {
            return current;
        }
        switch (intent.getIntExtra("open_page", 0)) {
            case 1:
                return TAB_HOME;
            case 2:
            case 5:
                return TAB_THEME;
            case 3:
                return TAB_EMOJI;
            case 4:
                return TAB_FONTS;
        }
        if (intent.hasExtra("push_type")) {
            switch (intent.getIntExtra("push_type", 0)) {
                case 1:
                case 4:
                    return TAB_THEME;
                case 2:
                    return TAB_EMOJI;
                case 3:
                    return TAB_FONTS;
                default:
                    return TAB_HOME;
            }
        }
        if (intent.getBooleanExtra("from_third_emoji", false)) {
            return TAB_EMOJI;
        }
        if (intent.getBooleanExtra("from_third", false)) {
            return TAB_THEME;
        }
        String source = intent.getStringExtra(EXTRA_SOURCE);
        if ("theme_more".equals(source)) {
            return TAB_THEME;
        } else if ("emoji_more".equals(source)) {
            return TAB_EMOJI;
        } else if ("keyboard_setting".equals(source)) {
            return TAB_SETTINGS;
        }
        return TAB_HOME;
    }

    /**
     * A tab's own toolbar is up: the menu of the screen is built again for it.
     */
    public void onToolbarReady() {
        supportInvalidateOptionsMenu();
    }

    /** The settings tab's advanced item opens the advanced settings in the settings screen. */
    @Override
    public boolean onPreferenceItemClick(Fragment fm, Preference preference) {
        startActivity(new Intent(this, SettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT, AdvancedSettingsFragment.class.getName()));
        return true;
    }

    @Override
    public void onNavigationClick(View v) {
        onBackPressed();
    }
}
