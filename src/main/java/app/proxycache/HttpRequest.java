/*
 * Parses the head of a player request to the cache proxy into a path and an optional range start,
 * and recovers the source url from a full proxy url. read collects lines up to the first blank
 * line, takes the path from the GET request line and strips the cache prefix, leaving the path
 * still encoded. parseUrl locates the prefix in a whole url and decodes the rest through UrlUtils.
 */
package app.proxycache;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request the player sends to the cache proxy: GET /videoproxy_cache/&lt;encoded source url&gt;,
 * maybe with a "Range: bytes=N-" header.
 */
public class HttpRequest {

    /**
     * Path prefix of proxy urls (HttpProxyCacheServer's URL_FORMAT with its cache path).
     */
    static final String PATH_PREFIX = "videoproxy_cache/";

    /**
     * Captures only the start of an open-ended range; an end value after the dash is not read.
     */
    private static final Pattern RANGE_HEADER_PATTERN = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");

    /**
     * The still-encoded source url (or "ping" for a ping).
     */
    public final String uri;
    public final long rangeOffset;
    public final boolean partial;

    public HttpRequest(String uri, long rangeOffset, boolean partial) {
        this.uri = uri;
        this.rangeOffset = rangeOffset;
        this.partial = partial;
    }

    /**
     * Reads the request head. Returns null when the stream ends before a request line.
     */
    public static HttpRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder head = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null && !TextUtils.isEmpty(line)) {
            head.append(line).append('\n');
        }
        if (head.length() == 0) {
            return null;
        }
        String request = head.toString();
        Matcher url = URL_PATTERN.matcher(request);
        if (!url.find()) {
            throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
        }
        String path = url.group(1);
        if (path.startsWith(PATH_PREFIX)) {
            path = path.substring(PATH_PREFIX.length());
        }
        long offset = -1;
        Matcher range = RANGE_HEADER_PATTERN.matcher(request);
        if (range.find()) {
            String value = range.group(1);
            // "Range: bytes=-" has an empty start and is read as offset 0; with no Range header
            // the offset stays -1.
            offset = TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        }
        // partial is true only when a Range header matched: "Range: bytes=500-" gives rangeOffset
        // 500 and partial true, while no header gives rangeOffset 0 and partial false.
        return new HttpRequest(path, Math.max(0, offset), offset >= 0);
    }

    /**
     * The source url of a full proxy url (http://127.0.0.1:port/videoproxy_cache/&lt;encoded&gt;).
     */
    public static String parseUrl(String proxyUrl) {
        int index = proxyUrl.indexOf("/" + PATH_PREFIX);
        if (index < 0) {
            throw new IllegalArgumentException("Not a proxy url: " + proxyUrl);
        }
        // The +1 skips the slash matched by indexOf, so ".../videoproxy_cache/abc" yields "abc"
        // before decoding.
        return UrlUtils.decode(proxyUrl.substring(index + PATH_PREFIX.length() + 1));
    }

    @Override
    public String toString() {
        return "HttpRequest{rangeOffset=" + rangeOffset + ", partial=" + partial + ", uri='" + uri + "'}";
    }
}
