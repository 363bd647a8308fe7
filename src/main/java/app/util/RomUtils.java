/*
 * Identifies the device vendor and the vendor system version from build constants and a hidden
 * system property. Brand checks match substrings of the lowercased Build.BRAND, and board checks
 * compare Build.BOARD ignoring case. Version checks read the property by reflection and fall back
 * to an empty string.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import com.melvetro.recipe.RecipeApp;

import java.lang.reflect.Method;

public class RomUtils {

	private static final String XIAOMI_BRAND = "xiaomi";
	private static final String MEIZU_BRAND = "meizu";
	/**
	 * Computed once when the class loads. Lowercasing lets the contains checks below match any
	 * capitalization of the brand.
	 */
	private static final String BRAND = Build.BRAND.toLowerCase();

	/**
	 * 获取EMUI系统版本信息
	 *
	 * @return
	 */
	public static String getEmuiVersion() {
		return getSystemProperty("ro.build.version.emui", "");
	}

	/**
	 * 判断是否为华为Emotion UI系统
	 *
	 * @return
	 */
	public static boolean isEmui() {
		String buildVersionInfo = getSystemProperty("ro.build.version.emui", "");
		return !TextUtils.isEmpty(buildVersionInfo);
	}

	/**
	 * 判断当前版本是否为华为 EMUI 3.x版本
	 *
	 * @return
	 */
	public static boolean isEmui3() {
		boolean emui3 = false;
		String emuiVersion = getEmuiVersion();
		if (TextUtils.isEmpty(emuiVersion)) {
			return emui3;
		}
		// Accepts three spellings of the version string. The two underscore forms match anywhere
		// by containment, while the space-separated form must equal the whole value.
		if (emuiVersion.contains("EmotionUI_3.0")
				|| "EmotionUI 3".equals(emuiVersion)
				|| emuiVersion.contains("EmotionUI_3.1")) {
			emui3 = true;
		}
		return emui3;
	}

	/**
	 * 判断当前手机是否为小米MIUI系统
	 */
	public static boolean isXiaomi() {
		return XIAOMI_BRAND.equalsIgnoreCase(Build.BOARD);
	}

	/**
	 * 判断当前手机是否为魅族MYOS(Flyme OS)系统
	 */
	public static boolean isMeizu() {
		return MEIZU_BRAND.equalsIgnoreCase(Build.BOARD);
	}

	private static String getSystemProperty(String key, String defaultValue) {
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method get = clz.getMethod("get", String.class, String.class);
			// get is static, so the class object passed as receiver is ignored. Any failure, such
			// as the hidden class being unavailable, returns defaultValue.
			return (String) get.invoke(clz, key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static boolean isHuawei() {
		return BRAND.contains("huawei") || BRAND.contains("honor");
	}

	/**
	 * 判断当前手机是否为一加
	 */
	public static boolean isOnePlus() {
		return BRAND.contains("oneplus");
	}

	/**
	 * 判断当前手机是否为华为
	 */
	public static boolean isHuaweiDevice() {
		if (isHuawei()) {
			return true;
		}
		// A device whose brand does not match still counts when the app's distribution channel
		// equals this value.
		if ("sc_huawei_fr".equals(AccountUtils.getChannel(RecipeApp.appContext))) {
			return true;
		}
		return false;
	}

	/**
	 * 判断当前手机是否为Google
	 */
	public static boolean isGoogle() {
		return BRAND.contains("google");
	}

	/**
	 * 判断当前手机是否为Vivo
	 */
	public static boolean isVivo() {
		return BRAND.contains("vivo");
	}

	/**
	 * 判断当前手机是否为OPPO
	 */
	public static boolean isOppo() {
		return BRAND.contains("oppo") || BRAND.contains("realme");
	}

	/**
	 * 判断当前手机是否为三星
	 */
	public static boolean isSamsung() {
		return BRAND.contains("samsung");
	}

	public static boolean isSmartisan() {
		return BRAND.contains("smartisan");
	}
}
