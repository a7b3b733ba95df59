package com.android.inputmethod.online;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailActivityTest {

    /** The chosen category is selected in the action bar and its themes from the server are listed. */
    @Test
    public void listsTheCategorysThemesFromTheServer() throws Exception {
        LocalServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class)
                .putExtra("category_name", "Cute")
                .putExtra("categoryNames", new String[]{"All", "Cute"});
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent)
                .setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.category_list);
        long end = System.currentTimeMillis() + 60000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getItemCount() > 0);
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Ocean", ((TextView) list.getChildAt(0).findViewById(R.id.recommend_name)).getText().toString());
    }
}
