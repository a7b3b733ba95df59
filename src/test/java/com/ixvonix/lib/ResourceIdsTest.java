package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Each hard-coded id equals aapt's id for the same name and resolves to that name. */
    @Test
    public void pinnedIdsMatchTheGeneratedOnes() throws Exception {
        check(ResourceIds.Dimen.class, com.ikeyboard.theme.petal.R.dimen.class, "dimen");
        check(ResourceIds.Id.class, com.ikeyboard.theme.petal.R.id.class, "id");
        check(ResourceIds.Color.class, com.ikeyboard.theme.petal.R.color.class, "color");
        check(ResourceIds.Drawable.class, com.ikeyboard.theme.petal.R.drawable.class, "drawable");
        check(ResourceIds.StringRes.class, com.ikeyboard.theme.petal.R.string.class, "string");
        check(ResourceIds.Layout.class, com.ikeyboard.theme.petal.R.layout.class, "layout");
        check(ResourceIds.Attr.class, com.ikeyboard.theme.petal.R.attr.class, "attr");
        check(ResourceIds.Style.class, com.ikeyboard.theme.petal.R.style.class, "style");
        check(ResourceIds.Bool.class, com.ikeyboard.theme.petal.R.bool.class, "bool");
        check(ResourceIds.IntegerRes.class, com.ikeyboard.theme.petal.R.integer.class, "integer");
        check(com.obtetix.lib.memory.R.string.class, com.ikeyboard.theme.petal.R.string.class, "string");
    }

    private static void check(Class<?> pinned, Class<?> generated, String type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        for (Field f : pinned.getDeclaredFields()) {
            if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            int value = f.getInt(null);
            assertEquals(type + "/" + f.getName(), generated.getField(f.getName()).getInt(null), value);
            String name = "style".equals(type) ? f.getName().replace('_', '.') : f.getName();
            assertEquals(context.getPackageName() + ":" + type + "/" + name, res.getResourceName(value));
        }
    }
}
