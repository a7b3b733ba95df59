package com.bralerix.sugartable.pushmsg.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMsgTargetInfoTest {

    @Test
    public void savedTargetIsFoundWithItsThemeAndDeletedWithIt() {
        PushMsgTargetThemeInfo theme = new PushMsgTargetThemeInfo("key1", "Rose", "com.example.rose", "Ann", "2M",
                "red", "icon.png", "new", "flowers", 42, Arrays.asList("a.png", "b.png"));
        PushMsgTargetInfo target = new PushMsgTargetInfo(3, "com.example.rose", theme);
        target.save();

        List<PushMsgTargetInfo> found = PushMsgTargetInfo.find(PushMsgTargetInfo.class,
                "TARGET_TYPE = ? AND TARGET_VALUE = ?", "3", "com.example.rose");
        assertEquals(1, found.size());
        PushMsgTargetInfo loaded = found.get(0);
        assertEquals(target.getId(), loaded.getId());
        PushMsgTargetThemeInfo loadedTheme = loaded.getTargetThemeInfoFromDB();
        assertEquals("Rose", loadedTheme.getThemeName());
        assertEquals(42, loadedTheme.getThemeDownloadCount());
        assertEquals(Arrays.asList("a.png", "b.png"), loadedTheme.getPreviews());

        loaded.deleteSubData();
        loaded.delete();
        assertNull(PushMsgTargetThemeInfo.findById(PushMsgTargetThemeInfo.class, loaded.getTargetThemeInfoId()));
        assertNull(PushMsgTargetInfo.findById(PushMsgTargetInfo.class, loaded.getId()));
    }
}
