package lib.search.engine;

import static org.junit.Assert.assertEquals;

import com.ixvonix.lib.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lib.search.ISearchEngine;
import lib.search.SearchResult;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleSearchEngineTest {

    @Test
    public void typedLettersGetSuggestionsFromTheServer() throws Exception {
        LocalServer.start();
        final CountDownLatch done = new CountDownLatch(1);
        final List<SearchResult> got = new ArrayList<>();
        ISearchEngine.OnSearchListener listener = new ISearchEngine.OnSearchListener() {
            @Override
            public void onSearchResult(String queryWord, List<SearchResult> data) {
                got.addAll(data);
                done.countDown();
            }
        };
        GoogleSearchEngine engine = new GoogleSearchEngine();
        engine.setSearchListener(listener);
        engine.search("hel");
        engine.start();
        // the results come on the main thread
        Waits.waitFor(() -> done.getCount() == 0);
        engine.close();

        assertEquals(3, got.size());
        assertEquals("hello", got.get(0).getWord());
        assertEquals("hel<b>lo</b>", got.get(0).getDisplayWord());
    }
}
