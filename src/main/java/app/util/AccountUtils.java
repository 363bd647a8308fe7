/*
 * Reads facts about this install. getUserId makes a random id once and keeps it through MmkvUtils.
 * The channel comes from the compile-time AppConfig.CHANNEL. The version name is asked of the
 * PackageManager, with BuildInfo.VERSION_NAME as the fallback. The overloads that take a Context
 * pass through to the forms that do not.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvetro.recipe.RecipeApp;

import java.util.UUID;

import app.BuildInfo;
import app.config.AppConfig;

/**
 * Who and what this install is: its user id, channel and version.
 */
public class AccountUtils {

    private static final String KEY_USER_ID = "account_user_id";

    /**
     * A random id made on first use and kept in MMKV, so it stays the same for this install.
     */
    public static synchronized String getUserId() {
        String id = MmkvUtils.getString(KEY_USER_ID, "");
        // An empty stored string counts as absent, so a new id is made and written. Because the
        // method is synchronized, two threads cannot each make and save a different id.
        if (TextUtils.isEmpty(id)) {
            // Removing the four dashes from the 36-character UUID text leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            MmkvUtils.putString(KEY_USER_ID, id);
        }
        return id;
    }

    public static String getUserId(Context context) {
        return getUserId();
    }

    /**
     * The channel the app was published on (AppConfig.CHANNEL).
     */
    public static String getChannel(Context context) {
        return AppConfig.CHANNEL;
    }

    public static String getAppChannel(Context context) {
        return getChannel(context);
    }

    public static String getVersionName() {
        // BuildInfo.VERSION_NAME is returned when RecipeApp.appContext is null, when the lookup
        // throws, or when it gives an empty name.
        Context context = RecipeApp.appContext;
        if (context != null) {
            try {
                String name = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return BuildInfo.VERSION_NAME;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty name gives false without asking the PackageManager. A
        // NameNotFoundException from the lookup means the package is not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
