package com.bralerix.ikeyboarduirestruct;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ixvonix.lib.HomeCategoryFragment;
import com.ixvonix.lib.LocalEmojiFragment;
import com.ixvonix.lib.LocalFontFragment;
import com.ixvonix.lib.MainSettingsFragment;
import com.ixvonix.lib.SoundLocalFragment;
import com.ixvonix.lib.ThemeLocalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void extrasNameTheTab() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("home", NavigationActivity.tabFor(new Intent(context, NavigationActivity.class)));
        assertEquals("theme", NavigationActivity.tabFor(NavigationActivity.newIntent(context, "theme_more")));
        assertEquals("emoji", NavigationActivity.tabFor(NavigationActivity.newIntent(context, "emoji_more")));
        assertEquals("settings", NavigationActivity.tabFor(NavigationActivity.newIntent(context, "keyboard_setting")));
        // the popup's more button: the currentFragment extra wins over the source
        assertEquals("theme", NavigationActivity.tabFor(NavigationActivity.newIntent(context, "emoji_more")
                .putExtra("currentFragment", "theme")));
        // push messages: open_page, or push_type as the push target's ordinal
        assertEquals("fonts", NavigationActivity.tabFor(new Intent().putExtra("open_page", 4)));
        assertEquals("theme", NavigationActivity.tabFor(new Intent().putExtra("open_page", 5)));
        assertEquals("emoji", NavigationActivity.tabFor(new Intent().putExtra("push_type", 2)));
        assertEquals("home", NavigationActivity.tabFor(new Intent().putExtra("push_type", 0)));
        // a theme package's own screen
        assertEquals("theme", NavigationActivity.tabFor(new Intent().putExtra("from_third", true)));
        assertEquals("emoji", NavigationActivity.tabFor(new Intent().putExtra("from_third_emoji", true)));
    }

    @Test
    public void opensWithTheHomeTabShown() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                        .putExtra("open_page", 1)).setup().get();
        assertEquals("home", activity.getCurrentTab());
        boolean shown = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof HomeCategoryFragment && fragment.isResumed();
        }
        assertTrue(shown);
    }

    /** Each tab that the extras name opens with its page: the online lists and the settings. */
    @Test
    public void opensEachTabWithItsPage() {
        String[] tabs = { "theme", "emoji", "fonts", "sound", "settings" };
        Class<?>[] pages = { ThemeLocalFragment.class, LocalEmojiFragment.class, LocalFontFragment.class,
                SoundLocalFragment.class, MainSettingsFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                            .putExtra("currentFragment", tabs[i])).setup().get();
            assertEquals(tabs[i], activity.getCurrentTab());
            boolean shown = false;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                shown |= pages[i].isInstance(fragment) && fragment.isResumed() && fragment.getView() != null
                        && fragment.getUserVisibleHint();
            }
            assertTrue(tabs[i], shown);
        }
    }
}
