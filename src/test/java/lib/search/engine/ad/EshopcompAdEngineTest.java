package lib.search.engine.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lib.search.AdResult;
import lib.search.OnAdListener;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EshopcompAdEngineTest {

    @Test
    public void typedWordsGetTheFeedsAnswerOfNoOffers() throws Exception {
        LocalServer.start();
        final CountDownLatch done = new CountDownLatch(1);
        final List<AdResult> got = new ArrayList<>();
        final String[] query = new String[1];
        EshopcompAdEngine engine = new EshopcompAdEngine();
        engine.setAdListener(new OnAdListener() {
            @Override
            public void onAdResult(String queryWord, List<AdResult> ads) {
                query[0] = queryWord;
                got.addAll(ads);
                done.countDown();
            }
        });
        engine.search("snow boots");
        engine.start();
        assertTrue(done.await(30, TimeUnit.SECONDS));
        engine.close();

        assertEquals("snow boots", query[0]);
        assertEquals(0, got.size());
    }
}
