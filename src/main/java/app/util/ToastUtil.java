/*
 * Shows short ToastCompat toasts on RecipeApp.appContext. The string form checks the text and
 * context first. It shows the toast directly on the main thread and otherwise posts it to
 * RecipeApp.mainHandler. The resource and showToast variants all end up in show(String).
 */
package app.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.melvetro.recipe.RecipeApp;

import me.drakeet.support.toast.ToastCompat;

/**
 * Short toasts on the application context, from any thread; empty text shows nothing.
 */
public class ToastUtil {

    public static void show(final String text) {
        if (TextUtils.isEmpty(text) || RecipeApp.appContext == null) {
            return;
        }
        // Comparing loopers picks the direct path only on the main thread; any other thread goes
        // through the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastCompat.makeText(RecipeApp.appContext, text, Toast.LENGTH_SHORT).show();
        } else if (RecipeApp.mainHandler != null) {
            RecipeApp.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastCompat.makeText(RecipeApp.appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(@StringRes int resId) {
        // The string from ResourceUtils.getString goes through the same empty check.
        show(ResourceUtils.getString(resId));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToastRes(@StringRes int resId) {
        show(resId);
    }
}
