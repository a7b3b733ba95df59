package com.bralerix.datacollect.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.TypeConstants;
import com.bralerix.datacollect.sdk.config.EventConfig;
import com.bralerix.datacollect.sdk.config.FeatureConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import localserver.LocalServer;
import localserver.LogServer;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        Agent.sContext = null;
        Agent.init(app);
        idle();
    }

    @Test
    public void configFromServerThenEventsSentInBatches() throws Exception {
        // init fetched the server's config: event lines 5, any network
        assertEquals(5, EventConfig.getInstance().event_lines);
        assertEquals(5, app.getSharedPreferences("META_INFO", 0).getInt("event_lines", 0));
        assertTrue(LogServer.received().toString().contains("data type=meta"));
        // the interval has not passed since the last post: only the line count sends
        CommonUtil.saveLong(app, System.currentTimeMillis(), EventConfig.SP_LAST_POST_TIME);
        for (int i = 0; i < 4; i++) {
            Agent.onEvent(app, "keyboard", "show", "page", null);
        }
        idle();
        assertEquals(4, DataPoster.readLines(app, TypeConstants.OPERATE_TYPE).size());
        int before = LogServer.received().size();
        Agent.onEvent(app, "keyboard", "show", "page", null);
        idle();
        assertEquals(0, DataPoster.readLines(app, TypeConstants.OPERATE_TYPE).size());
        String sent = LogServer.received().get(before);
        assertTrue(sent, sent.startsWith("data type=operate"));
        assertEquals(5, new JSONObject(sent.substring(sent.indexOf('{'))).getJSONArray("data").length());
    }

    private void idle() {
        shadowOf(Agent.sHandler.getLooper()).idle();
    }

    private void applyEvent(String json) throws Exception {
        DataPoster.applyConfig(app, new JSONObject("{\"event\":" + json + "}"));
    }

    @Test
    public void eventsAreRecordedAsTheEventConfigSays() throws Exception {
        applyEvent("{\"switch\":1,\"interval\":3600,\"lines\":50,\"env\":{\"net\":1},\"size_threshold\":100000,"
                + "\"oid_out\":[\"theme_hidden\"],\"oid_sampling\":[\"theme_never:0\"]}");
        Agent.onEvent(app, "theme", "download", "item", Collections.singletonMap("name", "red"));
        Agent.onEvent(app, "theme", "hidden", "item", null);
        Agent.onEvent(app, "theme", "never", "item", null);
        idle();
        List<String> lines = DataPoster.readLines(app, TypeConstants.OPERATE_TYPE);
        assertEquals(1, lines.size());
        JSONObject line = new JSONObject(lines.get(0));
        assertEquals("theme_download", line.getString("oid"));
        assertEquals("red", line.getJSONObject("extra").getString("name"));

        applyEvent("{\"switch\":0}");
        Agent.onEvent(app, "theme", "download", "item", null);
        idle();
        assertEquals(1, DataPoster.readLines(app, TypeConstants.OPERATE_TYPE).size());
        assertFalse(app.getSharedPreferences("META_INFO", 0).getBoolean("event_switch", true));
    }

    @Test
    public void featuresComeFromDefaultsAndOnlineConfig() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app.getExternalFilesDir("") + "/koala");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, EventConfig.EVENT_SAMPLING_FILE));
        w.write("version_code=1\nfeaturedef.ikeyboard_petal.new_panel.expiration=4102444800000\n"
                + "featuredef.ikeyboard_petal.new_panel.eventlist=theme_download\n");
        w.close();
        FeatureConfig.getInstance().init(app);
        assertTrue(Agent.ifFeatureOpen(app, "new_panel"));
        assertFalse(Agent.ifFeatureOpen(app, "ab_dictionary"));

        DataPoster.applyConfig(app, new JSONObject("{\"feature\":{\"ab_dictionary\":{\"value\":\"1\"}}}"));
        assertTrue(Agent.ifFeatureOpen(app, "ab_dictionary"));
        assertEquals("[\"new_panel:\"]", Agent.buildLine("theme", "download", "item", new JSONObject())
                .getJSONArray("features").toString());

        DataPoster.applyConfig(app, new JSONObject("{}"));
        assertFalse(Agent.ifFeatureOpen(app, "ab_dictionary"));
    }
}
