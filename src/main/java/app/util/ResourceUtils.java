/*
 * Reads colors, dimensions, drawables and strings from the application resources through
 * RecipeApp.appContext. Any exception is caught and a fixed fallback is returned instead: black,
 * 0, an empty ColorDrawable or an empty string. Callers never see a lookup error, so they must
 * treat the fallback as a possible value.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melvetro.recipe.RecipeApp;

public class ResourceUtils {

	public static int getColorSafe(@ColorRes int id) {
		try {
			return ContextCompat.getColor(RecipeApp.appContext, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Color.BLACK;
	}

	public static float getDimension(@DimenRes int id) {
		try {
			return RecipeApp.appContext.getResources().getDimension(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0f;
	}

	public static int getDimensionPixelOffset(@DimenRes int id) {
		try {
			// The pixel offset truncates the converted size toward zero. The pixel size below
			// rounds it instead and makes any non-zero size at least one pixel.
			return RecipeApp.appContext.getResources()
					.getDimensionPixelOffset(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int getDimensionPixelSize(@DimenRes int id) {
		try {
			return RecipeApp.appContext.getResources()
					.getDimensionPixelSize(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Drawable getDrawableSafe(@DrawableRes int id) {
		try {
			return ContextCompat.getDrawable(RecipeApp.appContext, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A ColorDrawable with no color is transparent, so a failed lookup draws nothing instead
		// of returning null.
		return new ColorDrawable();
	}

	public static String getString(@StringRes int id) {
		try {
			return RecipeApp.appContext.getResources().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getFormattedString(@StringRes int resId,
			Object... formatArgs) {
		try {
			return RecipeApp.appContext.getResources()
					.getString(resId, formatArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static int getColor(@ColorRes int id) {
		return getColorSafe(id);
	}
}
