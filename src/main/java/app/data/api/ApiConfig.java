/*
 * Every value is read once, when the class is first loaded, so a system property set afterwards
 * changes nothing. Static fields start in the order written, which lets PRIVACY_URL and
 * USER_PROTOCOL_URL build on WEB_BASE_URL after dir has given it its closing slash.
 */
package app.data.api;

/**
 * The app's server settings, in one place. Each address and the HTTP key can be set by a system
 * property; the defaults point at the stub server (stubs/server) on 127.0.0.1:8975, so no run or
 * test reaches another host.
 */
public final class ApiConfig {

    /**
     * The stub server reads the key from the same property with the same default; keep them
     * equal.
     */
    public static final String HTTP_KEY_PROPERTY = "recipe.http.key";

    /**
     * AES key of the request and response bodies: 16, 24 or 32 bytes.
     */
    public static final String HTTP_KEY = System.getProperty(HTTP_KEY_PROPERTY, "0123456789abcdef");

    /**
     * The app's own API (IAppService), used by app.net.ApiClient.
     */
    public static final String BASE_URL = dir(System.getProperty("recipe.api.url", "http://127.0.0.1:8975/"));

    /**
     * The calorie service of the second client.
     */
    public static final String CALORIE_BASE_URL = dir(System.getProperty("recipe.calorie.url", "http://127.0.0.1:8975/"));

    /**
     * Where the web pages are served.
     */
    public static final String WEB_BASE_URL = dir(System.getProperty("recipe.web.url", "http://127.0.0.1:8975/web/"));

    public static final String PRIVACY_URL = WEB_BASE_URL + "privacy.html";

    public static final String USER_PROTOCOL_URL = WEB_BASE_URL + "protocol.html";

    /**
     * The code of a successful answer; any other code is a failure. The stub server uses the
     * same value.
     */
    public static final int SUCCESS_CODE = 1;

    private ApiConfig() {
    }

    /**
     * Retrofit needs a base URL ending in "/".
     */
    private static String dir(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
