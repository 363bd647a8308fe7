/*
 * Gathers styled runs into one SpannableStringBuilder. Each append adds its text and marks only
 * that range with a size span and a colour span. build returns the same builder object, so appends
 * made after build also change text that was already returned.
 */
package app.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds text out of pieces that each have their own size and colour.
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Appends text in sizeSp and colour ("#rrggbb" or "#aarrggbb"); null text adds nothing.
     */
    public SpanBuilder append(String text, int sizeSp, String color) {
        // Empty text is skipped as well, so zero-length spans are never set.
        if (text == null || text.isEmpty()) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        // The true argument makes the size sp-based. EXCLUSIVE_EXCLUSIVE stops the style from
        // spreading to text appended directly after this range.
        builder.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A colour string that Color.parseColor cannot read throws here, leaving the text appended
        // with only its size span.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
