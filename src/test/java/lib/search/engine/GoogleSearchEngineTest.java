package lib.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        assertTrue(done.await(20, TimeUnit.SECONDS));
        engine.close();

        assertEquals(3, got.size());
        assertEquals("hello", got.get(0).getWord());
        assertEquals("hel<b>lo</b>", got.get(0).getDisplayWord());
    }
}
