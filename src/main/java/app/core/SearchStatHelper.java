/*
 * Builds one analytics event per search from the word and the result count.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

import app.util.AnalyticsUtils;

/**
 * Reports each word search with the number of recipes the server found for it, so searches that
 * find nothing can be told apart.
 */
public class SearchStatHelper {

    private static final String EVENT_SEARCH_RESULT = "sousuo_jieguo";

    private SearchStatHelper() {
    }

    public static void report(String word, int count) {
        // A null word is sent as empty text, and any count of 0 or less is no_result:
        // report("tofu", 0) sends word tofu, count 0, result no_result.
        Map<String, String> map = new HashMap<>();
        map.put("word", word == null ? "" : word);
        map.put("count", String.valueOf(count));
        map.put("result", count > 0 ? "has_result" : "no_result");
        AnalyticsUtils.sendEventWithParams(EVENT_SEARCH_RESULT, map);
    }
}
