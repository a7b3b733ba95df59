package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralerix.application.IMEApplication;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots;
import com.bralerix.sugartable.pushmsg.models.PushMsgRedDots.RedDotsType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private IMEApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (IMEApplication) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** A cool font saved by the menu bar is the one the font mapper types with. */
    @Test
    public void savedCoolFontStylesTypedLetters() {
        FontMapper.getInstance().init();
        Config.saveCoolFont(prefs, FontMapper.INDIA_CODE);
        assertTrue(FontMapper.getInstance().mapChar('a', false).endsWith("."));
        prefs.edit().putString(Config.PREF_COOL_FONT, "").commit();
        assertEquals("a", FontMapper.getInstance().mapChar('a', false));
    }

    /** Red dots start pending; one marked seen is kept under the pref "msg". */
    @Test
    public void redDotsStartPendingAndStaySeen() {
        assertEquals(1, PushMsgRedDots.getRedDot(RedDotsType.RD_MENU_COOLFONT));
        PushMsgRedDots.setRedDot(RedDotsType.RD_MENU_COOLFONT, 2);
        assertEquals(2, PushMsgRedDots.getRedDot(RedDotsType.RD_MENU_COOLFONT));
        assertEquals('2', prefs.getString("msg", "").charAt(RedDotsType.RD_MENU_COOLFONT.ordinal()));
        assertEquals(1, PushMsgRedDots.getRedDot(RedDotsType.RD_KB_THEME));
    }

    /** In one-handed mode the keyboard takes the saved one-handed width, else the screen width. */
    @Test
    public void oneHandedModeNarrowsTheKeyboard() {
        int screenWidth = KeyboardDimens.getScreenWidth(app.getResources());
        assertEquals(screenWidth, KeyboardDimens.getKeyboardWidth(app.getResources(), app));
        Config.setOneHandEnabled(app, true);
        Config.saveKeyboardWidth(app, screenWidth / 2);
        assertEquals(screenWidth / 2, KeyboardDimens.getKeyboardWidth(app.getResources(), app));
    }
}
