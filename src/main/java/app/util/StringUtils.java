/*
 * Helpers for checking and splitting strings, for pulling the number or unit out of a quantity
 * text, and for loading strings, drawables and colors through RecipeApp.appContext with empty,
 * null or 0 fallbacks. extractInt and extractNonDigits both give up on text containing a slash or
 * a dot.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melvetro.recipe.RecipeApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isNumeric(String str) {
        // Only one or more ASCII digits match, so "" and "-1" give false, and a null str throws.
        return str.matches("[0-9]{1,}");
    }

    public static String formatString(int resId, Object... args) {
        try {
            return String.format(getString(resId), args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getString(int resId) {
        try {
            return RecipeApp.appContext.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Drawable getDrawableCompat(int resId) {
        try {
            return ContextCompat.getDrawable(RecipeApp.appContext, resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getColorCompat(int resId) {
        try {
            return ResourcesCompat.getColor(RecipeApp.appContext.getResources(), resId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is a fully transparent color.
        return 0;
    }

    private static final String NON_DIGITS_REGEX = "\\D+";
    private static final String DIGITS_REGEX = "\\d+";

    public static String takeFirstParts(String input, String sep, int count) {
        // split treats sep as a regular expression and drops trailing empty parts, while sep is
        // re-inserted as literal text. For example, ("a,b,c", ",", 2) gives "a,b", and a count of
        // 0 gives "".
        String[] parts = input.split(sep);
        int endIndex = Math.min(count, parts.length);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < endIndex; i++) {
            builder.append(parts[i]);
            if (i != endIndex - 1) {
                builder.append(sep);
            }
        }
        return builder.toString();
    }

    public static int extractInt(String input) {
        try {
            // Text with a slash or a dot gives 0. Otherwise the first digit run is parsed: "12g"
            // gives 12 and "abc" gives 0. A run too large for int also gives 0 through
            // NumberUtils.parseInt.
            if (input.contains("/")) {
                return 0;
            }
            if (input.contains(".")) {
                return 0;
            }
            Pattern pattern = Pattern.compile(DIGITS_REGEX);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return NumberUtils.parseInt(matcher.group(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String extractNonDigits(String input) {
        try {
            // Returns the whole input when it contains a slash or a dot. Otherwise it returns the
            // first non-digit run, e.g. "500ml" gives "ml", and all-digit text gives "".
            if (input.contains("/")) {
                return input;
            }
            if (input.contains(".")) {
                return input;
            }
            Pattern pattern = Pattern.compile(NON_DIGITS_REGEX);
            Matcher matcher = pattern.matcher(input);
            if (matcher.find()) {
                return matcher.group(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        final Drawable mutateDrawable = drawable.mutate();
        final Drawable wrappedDrawable = DrawableCompat.wrap(mutateDrawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

}
