/*
 * Builds share links by adding Base64-encoded query parameters to a base URL. create returns a
 * builder, each with method encodes and stores one named value, and build assembles the URL.
 * Parameters are kept in a HashMap, so setting the same one twice keeps the last value and their
 * order in the query is not fixed.
 */
package app.share;

import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ShareUrlFactory {

    private ShareUrlFactory() {
    }


    public static ShareUrlBuilder create(String baseUrl) {
        return new ShareUrlBuilder(baseUrl);
    }


    public static class ShareUrlBuilder {

        private Map<String, String> params;
        private String baseUrl;

        private ShareUrlBuilder(String baseUrl) {
            params = new HashMap<>();
            this.baseUrl = baseUrl;
        }

        private String encodeParam(String param){
            String encodeParam = param;
            try {
                // The UTF-8 bytes are Base64-encoded with NO_WRAP, so no line breaks enter the
                // value; if the charset were unsupported, the raw text would be kept. A null value
                // throws here, since only the encoding exception is caught.
                encodeParam = new String(Base64.encode(encodeParam.getBytes("utf-8"), Base64.NO_WRAP));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return encodeParam;
        }


        public String build() {

            // buildUpon keeps any query already present in the base URL, and the new parameters
            // are appended after it.
            Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // appendQueryParameter URL-encodes the Base64 text once: "ab" becomes "YWI=", and
                // the query holds "YWI%3D".
                builder.appendQueryParameter(entry.getKey(),entry.getValue());
            }
            return builder.toString();
        }

        public ShareUrlBuilder withFrom(String from) {
            params.put("from", encodeParam(from));
            return this;
        }

        public ShareUrlBuilder withXiaoguotu(String xiaoguotu) {
            params.put("xiaoguotu", encodeParam(xiaoguotu));
            return this;
        }

        public ShareUrlBuilder withTitle(String title) {
            params.put("title", encodeParam(title));
            return this;
        }

        public ShareUrlBuilder withVideo(String video) {
            params.put("video", encodeParam(video));
            return this;
        }
    }
}
