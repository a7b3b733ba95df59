package com.bralerix.ikeyboarduirestruct;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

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
            boolean shown = false;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                shown |= pages[i].isInstance(fragment) && fragment.isResumed() && fragment.getView() != null
                        && fragment.getUserVisibleHint();
            }
            assertTrue(tabs[i], shown);
        }
    }
}
