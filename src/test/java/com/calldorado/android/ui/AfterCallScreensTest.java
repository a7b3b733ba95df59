package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calldorado.model.CallResult;
import com.calldorado.model.SearchResults;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AfterCallScreensTest {

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unknownNumberIsSavedThroughTheHelpScreen() throws Exception {
        Intent start = new Intent().putExtra("phone", "5550100").putExtra("time", "10:00");
        NoResultActivity noResult = Robolectric.buildActivity(NoResultActivity.class, start).setup().get();
        findButton(noResult.getWindow().getDecorView(), "Save").performClick();
        Intent help = Shadows.shadowOf(noResult).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("5550100", help.getStringExtra("phone"));

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        ((EditText) activity.findViewById(3521).findViewById(3534)).setText("Ann");
        ((EditText) activity.findViewById(3522).findViewById(3534)).setText("Lee");
        findButton(activity.getWindow().getDecorView(), "Submit").performClick();

        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent contact = sent.get(sent.size() - 1);
        assertEquals("com.calldorado.android.intent.CONTACT_MANUAL", contact.getAction());
        JSONObject json = new JSONObject(contact.getStringExtra("contact-manual"));
        assertEquals("5550100", json.getString("phone"));
        assertEquals("Ann", json.getString("firstName"));
        assertEquals("Private", json.getString("type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchHitsAreListedWithTheirNumbers() {
        SearchResults search = new SearchResults();
        for (String name : new String[] {"Ann Lee", "Bo Reyes"}) {
            CallResult hit = new CallResult();
            CallResult.Phone phone = new CallResult.Phone();
            ReflectionHelpers.setField(hit, "name", name);
            ReflectionHelpers.setField(phone, "number", "555010" + search.getResults().size());
            hit.getPhones().add(phone);
            search.getResults().add(hit);
        }
        Intent start = new Intent().putExtra("search", search);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, start).setup().get();
        ListView list = ReflectionHelpers.getField(activity, "listView");
        assertEquals(2, list.getChildCount());
        assertEquals("Ann Lee\n5550100", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Bo Reyes\n5550101", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void hitWithoutANumberIsListedByItsName() {
        SearchResults search = new SearchResults();
        CallResult hit = new CallResult();
        ReflectionHelpers.setField(hit, "name", "Ann Lee");
        search.getResults().add(hit);
        Intent start = new Intent().putExtra("search", search);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, start).setup().get();
        ListView list = ReflectionHelpers.getField(activity, "listView");
        assertEquals(1, list.getChildCount());
        assertEquals("Ann Lee", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void afterCallScreenOpensWithoutASearchResult() {
        Intent start = new Intent().putExtra("time", "10:00");
        AfterCallActivity activity = Robolectric.buildActivity(AfterCallActivity.class, start).setup().get();
        ArrayList<View> header = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(header, "Call ended", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, header.size());
    }
}
