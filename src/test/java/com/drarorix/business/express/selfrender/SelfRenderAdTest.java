/*
 * Checks one self-render load end to end. startServer adds a slot to the stub server's ad list,
 * and startApp brings the app up before each test. The test builds a SelfRenderConfig whose
 * callback logs every outcome as a string. The first logged entry must be the data callback with
 * the expected title and description, so an error, fail or notShow arriving first fails the
 * assertion.
 */
package com.drarorix.business.express.selfrender;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.drarorix.business.AdTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melvetro.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A self-render ad: SelfRenderAd on a slot of the stub server's api/ad/config with a GDT source,
 * whose texts and view go to the caller's onDataLoadSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfRenderAdTest {
    private static final String SLOT = "gdt_self_render";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdTestSupport.startServer();
        // StubServer's ads JsonArray is private, so the slot is added through reflection. The slot
        // has one source and a requestTime of 3000. Because the server runs from startServer until
        // stopServer, the slot stays for every test in the class.
        Field ads = StubServer.class.getDeclaredField("ads");
        ads.setAccessible(true);
        ((JsonArray) ads.get(server)).addAll(JsonParser.parseString("[{\"ad_name\":\"" + SLOT + "\",\"is_show\":true,"
                + "\"requestTime\":3000,\"content\":[{\"ad_id\":\"g_self\",\"advertiser\":\"tencent\"}]}]").getAsJsonArray());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        AdTestSupport.startApp();
    }

    @Test
    public void theAdsTextsReachTheCallerInTheirPlaces() throws Exception {
        List<String> log = new ArrayList<>();
        SelfRenderConfig config = new SelfRenderConfig();
        config.adName = SLOT;
        config.activity = Robolectric.buildActivity(Activity.class).setup().get();
        config.container = new FrameLayout(config.activity);
        config.callback = new ISelfReaderCallback() {
            public void onDataLoadSuccess(String title, String desc, String imageUrl, String sourceUrl, View sourceView) {
                log.add("title " + title + ", desc " + desc);
            }
            public void notShowAd() { log.add("notShow"); }
            public void onAdShow(String from, int firmType, String codeId) { log.add("show"); }
            public void onAdClick(String from, String codeId) { log.add("click"); }
            public void onError(int code, String msg, String codeId) { log.add("error " + code); }
            public void onFail(int code, String msg, String codeId) { log.add("fail " + code); }
        };
        SelfRenderAd.loadAd(config);
        // Loading completes asynchronously, so waitFor polls until the callback has logged
        // anything. Only log.get(0) is checked, so later callbacks such as show do not affect the
        // result.
        AdTestSupport.waitFor("the ad's data", () -> !log.isEmpty());
        assertEquals("title AD, desc 广告", log.get(0));
    }
}
