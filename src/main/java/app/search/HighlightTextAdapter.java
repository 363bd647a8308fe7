/*
 * Lists search suggestions and shows the first occurrence of the current keyword in bold.
 * updateKeyword stores the query and then replaces the list, so every row bound afterwards uses
 * the new keyword. Each row's text view gets one shared FixTouchMovement. It handles taps on
 * clickable spans itself and passes every other touch on to normal text scrolling.
 */
package app.search;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.widget.TextViewFixTouch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HighlightTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Set only by updateKeyword. It must be non-null before any row binds, because String.contains
     * throws on null.
     */
    private String keyword;

    public HighlightTextAdapter() {
        super(R.layout.search_list_item);
    }



    @Override
    public void convert(@NotNull BaseViewHolder helper, String item) {
        TextViewFixTouch textView = helper.getView(R.id.tv_name);
        SpannableString spannableString = new SpannableString(item);
        // Only the first match is bolded. For item "apple pie apple" and keyword "apple", indexOf
        // gives 0 and the span covers offsets 0 to 5.
        if (item.contains(keyword)) {
            int matchStart = item.indexOf(keyword);
            int matchEnd = matchStart + keyword.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        textView.setMovementMethod(FixTouchMovement.getSharedInstance());
    }

    public void updateKeyword(String query, List<String> data) {
        // The keyword is stored before setList because setList causes rows to rebind, and convert
        // reads this field.
        keyword = query;
        setList(data);
    }

    public static class FixTouchMovement extends LinkMovementMethod {

        public static FixTouchMovement sharedInstance;

        public FixTouchMovement() {
            super();
        }

        public static FixTouchMovement getSharedInstance() {
            if (sharedInstance == null) {
                sharedInstance = new FixTouchMovement();
            }
            return sharedInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates are relative to the view; removing padding and adding scroll
                // turns them into layout coordinates. With x at 50, left padding 10 and scrollX
                // 30, the layout x is 70.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Finds the clickable spans covering the character under the finger. Text set by
                // convert holds only a StyleSpan, so for these rows the array is empty and the
                // else branch runs.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On down, the span's range is selected; the click itself fires only on
                        // up.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    // Records on a TextViewFixTouch that a span took this touch.
                    if (widget instanceof TextViewFixTouch) {
                        ((TextViewFixTouch) widget).spanTouched = true;
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                    // Without a span, Touch still receives the event for scrolling, but false is
                    // returned so the touch is not consumed and can reach other handlers.
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }

    }
}
