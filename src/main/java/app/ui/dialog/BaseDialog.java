/*
 * Base dialog that uses R.style.customDialog when given theme 0 and offers layout params for an
 * inset width, a fixed dp width and the full screen width. show and dismiss act only while
 * ActivityUtil reports the stored context as active, and they print any exception instead of
 * throwing it.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.melvetro.recipe.R;

import app.util.ActivityUtil;
import app.util.DensityUtils;

public class BaseDialog extends Dialog {

    public Context context;
    public Context fallbackContext;

    public BaseDialog(Context context, int themeResId){
        super(context, themeResId == 0 ? R.style.customDialog : themeResId);
        this.context = context;
    }

    public static int dpToPx(Context context, float dp) {
        if(context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 is 13.75,
        // plus 0.5 is 14.25, which truncates to 14.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getScreenWidth() {
        // Resources.getSystem() gives the width of the whole display in pixels, whatever this
        // dialog's context or window.
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    //距离屏幕左右边间距40dp
    public ViewGroup.LayoutParams getInsetLayoutParams() {
        // On a 1080px screen at density 3 the margin is 240px and the width is 840px.
        int margin = 80;
        int marginPixels = dpToPx(getContext(), margin);
        int width = getScreenWidth() - marginPixels;
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ViewGroup.LayoutParams getFixedWidthParams(float width){
        return new ViewGroup.LayoutParams(DensityUtils.dpToPx(width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ViewGroup.LayoutParams getFullWidthParams(){
        return new ViewGroup.LayoutParams(getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss(){
        try {
            // isShowing is checked first, so dismissing a dialog that is already hidden does
            // nothing.
            if(isShowing() && ActivityUtil.isActive(context)) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(){
        try {
            if(ActivityUtil.isActive(context)) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
