package lib.search;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SuggestionAdapterTest {

    @Test
    public void suggestionRowShowsTheWordAndReportsItsClick() {
        ArrayList<SearchResult> data = new ArrayList<>();
        data.add(new SearchResult("hello", "hel<b>lo</b>"));
        data.add(new SearchResult("help", "hel<b>p</b>"));
        AbstractHermesManager manager = new AbstractHermesManager() {
            @Override
            public boolean hasAd() {
                return false;
            }
        };
        SuggestionAdapter adapter = new SuggestionAdapter(manager, data);
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new SuggestionAdapter.OnItemClickListener() {
            @Override
            public void onSearchResultClick(android.view.View view, int position) {
                clicked[0] = position;
            }

            @Override
            public void onItemLongClick(android.view.View view, int position) {
            }
        });
        SuggestionAdapter.MyViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals("help", holder.title.getText().toString());
        assertEquals("hel<b>p</b>", holder.title.getTag());
        holder.title.performClick();
        assertEquals(1, clicked[0]);
    }
}
