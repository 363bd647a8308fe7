/*
 * Forwards analytics events, with or without a map of string parameters, to MobclickAgent through
 * the shared application context in RecipeApp.appContext. An empty or null event id is dropped
 * before any call is made.
 */
package app.util;

import android.text.TextUtils;

import com.melvetro.recipe.RecipeApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

	/**
	 * 向umeng发送event
	 *
	 * @param eventId
	 */
	public static void sendEvent(String eventId) {
		if (TextUtils.isEmpty(eventId)) return;
		MobclickAgent.onEvent(RecipeApp.appContext, eventId);
	}

	/**
	 * 向umeng发送event
	 *
	 * @param eventId
	 * @param map
	 */
	public static void sendEventWithParams(String eventId, Map<String, String> map) {
		if (TextUtils.isEmpty(eventId)) return;
		MobclickAgent.onEvent(RecipeApp.appContext, eventId, map);
	}

}
