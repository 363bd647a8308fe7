/*
 * Wraps common View, TextView and EditText setters in null checks, so holders can call them even
 * when a view was not found. setOnClickListener and the id form of setClickListener both go
 * through setClickListener(View, listener).
 */
package app.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;

/**
 * Null-safe view setters for list items and holders: a null view is skipped.
 */
public class ViewUtils {

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // Views already in the requested state are left alone, and null entries in the array
            // are skipped.
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Null text clears the view.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * String.format(format, args) into the view.
     */
    public static void setFormattedText(TextView view, String format, Object... args) {
        // A null format leaves the view as it is. Specifiers that do not match the args throw from
        // String.format, e.g. "%d" given a String. The default locale is used.
        if (view != null && format != null) {
            view.setText(String.format(format, args));
        }
    }

    /**
     * Text that carries spans (e.g. from SpanBuilder).
     */
    public static void setSpannedText(TextView view, CharSequence text) {
        if (view != null) {
            // SPANNABLE stores the text as a Spannable, so its spans can be changed later through
            // getText.
            view.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    public static void setHint(EditText view, CharSequence hint) {
        if (view != null) {
            // A null or empty hint becomes "".
            view.setHint(TextUtils.isEmpty(hint) ? "" : hint);
        }
    }

    public static void setBackgroundColor(View view, @ColorInt int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            // Setting a non-null listener also makes the view clickable.
            view.setOnClickListener(listener);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        setClickListener(view, listener);
    }

    /**
     * Sets the listener on the child of root with the given id.
     */
    public static void setClickListener(View root, @IdRes int id, View.OnClickListener listener) {
        if (root != null) {
            // findViewById gives null when root has no such child, and setClickListener then does
            // nothing.
            setClickListener(root.findViewById(id), listener);
        }
    }
}
