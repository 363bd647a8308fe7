/*
 * Exercises ApiClient and the IAppService it builds against an in-process StubServer. The server
 * listens on the port of ApiConfig.BASE_URL and holds ApiConfig.HTTP_KEY. The server starts once
 * for the class and stops after the last test. Before every test the client singleton is cleared
 * by reflection and initialised again, so a test that switches to another key cannot leak into the
 * next. Service calls are made synchronous with blockingFirst. The private Retrofit is read back
 * to reach the same call factory and converters the app uses.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.http.IAppService;
import com.melvetro.recipe.main.entity.CatalogResponseEntity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.search.HotWordEntity;
import com.melvetro.recipe.setting.PrefSettingEntity;
import com.google.gson.reflect.TypeToken;
import com.melvetro.stubserver.StubServer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.ApiResponse;
import app.base.ListResponse;
import app.config.AppConfig;
import app.data.api.ApiConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * app.net.ApiClient, initialised as InitHelper does, and IAppService against the stub server
 * started in-process at the address the settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // The port comes from BASE_URL, so the client, built on that same URL, reaches the stub
        // without any rewriting, and the shared key lets the server read requests and encrypt
        // answers.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initClient() throws Exception {
        initClient(ApiConfig.HTTP_KEY);
    }

    /** A new ApiClient, as at app start, initialised with the given key. */
    private static void initClient(String key) throws Exception {
        // Clearing the private static instance field makes getInstance build a new client, so init
        // runs with the given key instead of returning the client an earlier test made.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiClient.getInstance().init(key);
    }

    private static IAppService service() {
        return ApiClient.getInstance().getService(IAppService.class);
    }

    /** The Retrofit that ApiClient.init built. */
    private static Retrofit retrofit() throws Exception {
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        // Read from whatever singleton is current, so it only reflects a client after initClient
        // has run.
        return (Retrofit) retrofit.get(ApiClient.getInstance());
    }

    @Test
    public void searchByWordPagesThroughItsResults() {
        // An empty preference set under userPreferences, so taste does not narrow the search.
        Map<String, Set<String>> taste = Collections.singletonMap("userPreferences", new HashSet<>());
        // The response code is checked against SUCCESS_CODE before data is trusted.
        ApiResponse<FoodListEntity> first = service().listFood("蛋", 1, "", 0, taste).blockingFirst();
        assertEquals(ApiConfig.SUCCESS_CODE, first.code);
        FoodListEntity.Info info = first.data.info;
        assertTrue(info.count > 0);
        // Image URLs point back at the stub on the loopback address.
        assertTrue(info.imageHost.startsWith("http://127.0.0.1:"));
        // count and pageNum count recipes; a page may also hold an ad item
        int seen = (int) first.data.list.stream().filter(item -> !item.isAd()).count();
        assertTrue(seen <= info.pageNum);
        // Fetches page after page until the non-ad total reaches count, and an empty page fails at
        // once instead of looping forever; for example, count 25 with pageNum 10 needs pages 2 and
        // 3 after the first.
        for (int page = 2; seen < info.count; page++) {
            FoodListEntity next = service().listFood("蛋", page, "", 0, taste).blockingFirst().data;
            assertFalse(next.list.isEmpty());
            seen += next.list.stream().filter(item -> !item.isAd()).count();
        }
        // Exact equality also catches a server that hands out more recipes than it announced.
        assertEquals(info.count, seen);
        for (FoodListEntity.Item item : first.data.list) {
            // Only the non-ad items are required to carry a name.
            assertTrue(item.isAd() || item.name != null);
        }
    }

    @Test
    public void searchBySortIdAndVideoList() {
        // Descends from the first top-level catalog through two levels of son to a leaf id, which
        // listFood takes as a string sort id alongside an empty search word.
        CatalogResponseEntity top = service().getClassifyList(0).blockingFirst().data.get(0);
        String sortId = String.valueOf(top.son.get(0).son.get(0).id);
        FoodListEntity bySort = service().listFood("", 1, sortId, 0,
                Collections.singletonMap("userPreferences", new HashSet<>())).blockingFirst().data;
        assertFalse(bySort.list.isEmpty());
        // VIDEO_LIST_TYPE selects the video feed, whose entries must all be videos or ads.
        FoodListEntity videos = service().getVideoList("", 1, "", AppConfig.VIDEO_LIST_TYPE).blockingFirst().data;
        assertFalse(videos.list.isEmpty());
        for (FoodListEntity.Item item : videos.list) {
            assertTrue(item.isVideo() || item.isAd());
        }
    }

    @Test
    public void catalogsHotWordsAndPreference() {
        ListResponse<CatalogResponseEntity> catalogs = service().getClassifyList(0).blockingFirst();
        assertEquals(ApiConfig.SUCCESS_CODE, catalogs.code);
        assertFalse(catalogs.data.get(0).son.isEmpty());
        HotWordEntity hot = service().getHotWord(0).blockingFirst().data;
        assertFalse(hot.content.isEmpty());
        PrefSettingEntity pref = service().getPref(0).blockingFirst().data;
        // get(0) throws if the stub returns no questions, which fails the test as well.
        assertFalse(pref.content.get(0).answer.isEmpty());
    }

    @Test
    public void operateChangesTheCountThatTheDetailShows() {
        // Recipe 1001 must exist on the stub, and its collection count arrives as a string, hence
        // the parse.
        RecipeDetailEntity before = service().getRecipeDetail(1001).blockingFirst().data;
        assertNotNull(before.detail.name);
        int favourites = Integer.parseInt(before.detail.collection);
        // The count is compared before and after within this test, so it holds however often the
        // stub's state was changed earlier; the detail fetched next must show exactly one more.
        ApiResponse<Object> done = service().operate("u1", 1, 1001).blockingFirst();
        assertEquals(ApiConfig.SUCCESS_CODE, done.code);
        RecipeDetailEntity after = service().getRecipeDetail(1001).blockingFirst().data;
        assertEquals(favourites + 1, Integer.parseInt(after.detail.collection));
    }

    @Test
    public void unknownIdAndWrongKeyTakeTheErrorPaths() throws Exception {
        // An id the stub does not know still yields a decoded response, only with a code other
        // than SUCCESS_CODE.
        ApiResponse<RecipeDetailEntity> unknown = service().getRecipeDetail(987654321L).blockingFirst();
        assertNotEquals(ApiConfig.SUCCESS_CODE, unknown.code);

        // The server can't read the request, and its answer does not decrypt: passed on as it came,
        // it is no JSON
        initClient("fedcba9876543210");
        // materialize wraps the error in a notification, so blockingFirst returns it instead of
        // throwing; String.valueOf(error) becomes the failure message, which names any null or
        // other error type.
        Throwable error = service().getHotWord(0).materialize().blockingFirst().getError();
        assertTrue(String.valueOf(error), error instanceof IOException);
    }

    @Test
    public void aPlainAnswerComesThroughAsItWasSent() throws Exception {
        // A body that is not encrypted, as the server's web pages, through ApiClient's client
        OkHttpClient client = (OkHttpClient) retrofit().callFactory();
        // PRIVACY_URL is fetched through ApiClient's own OkHttpClient, so whatever that client
        // does to bodies must leave this unencrypted HTML readable.
        try (Response page = client.newCall(new Request.Builder().url(ApiConfig.PRIVACY_URL).build()).execute()) {
            assertTrue(page.body().string().contains("<h1>隐私政策</h1>"));
        }
    }

    @Test
    public void valuesOfAnotherTypeWithSeveralMembersBecomeNull() throws Exception {
        // The converter Retrofit would choose for ApiResponse<HotWordEntity>, asked for directly
        // so a hand-written body can be fed in without the server.
        Converter<ResponseBody, ApiResponse<HotWordEntity>> converter = retrofit().responseBodyConverter(
                new TypeToken<ApiResponse<HotWordEntity>>() { }.getType(), new Annotation[0]);
        // msg is an object with two members and name an array of two strings, neither of the type
        // the fields expect; the converter must null them rather than fail, while code and id
        // still parse.
        ApiResponse<HotWordEntity> answer = converter.convert(ResponseBody.create(null, "{\"code\":1,"
                + "\"msg\":{\"text\":\"ok\",\"lang\":\"zh\"},"
                + "\"data\":{\"content\":[{\"name\":[\"红烧肉\",\"番茄\"],\"id\":7}]}}"));
        assertEquals(ApiConfig.SUCCESS_CODE, answer.code);
        assertNull(answer.msg);
        assertNull(answer.data.content.get(0).name);
        assertEquals(7, answer.data.content.get(0).id);
    }
}
