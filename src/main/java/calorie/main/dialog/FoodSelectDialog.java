/*
 * Works as a builder: the setters store the title, food, image, calorie text, nutrient list,
 * colours and a preselection. build() inflates a new Dialog from them each time it is called. The
 * portion row is made from QUANTITIES as TextViews. The chosen index lives in a one-element array
 * shared by the click handlers, so confirm reports whichever option was tapped last. markSelected
 * restyles every option in the row on each tap.
 */
package calorie.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.func.R;
import com.evtaza.func.module.calorie.add.listener.OnSelectListener;
import com.evtaza.func.module.calorie.add.menu.CalorieHeatDetail;

import app.util.ImageLoader;

import java.util.List;

/**
 * Picks the portion of a food: shows the food, its kcal and nutrition facts per 100 g, and a row
 * of portions in grams. Confirming tells the listener the index and the grams of the portion
 * picked. Set it up, then build().show().
 */
public class FoodSelectDialog {
    /**
     * The portions offered, in grams.
     */
    public static final float[] QUANTITIES = {25f, 50f, 100f, 150f, 200f, 250f, 300f, 400f, 500f};
    /**
     * Index 2 is the 100 g portion, which is used when neither the index nor the quantity picks
     * one.
     */
    private static final int DEFAULT_INDEX = 2;

    private final Context context;
    private final OnSelectListener listener;
    /**
     * Both colours start at the same value; the setters replace them before build().
     */
    private int confirmColor = Color.parseColor("#FF5000");
    private int selectedColor = Color.parseColor("#FF5000");
    private String title;
    private String foodName;
    private String imageUrl;
    /**
     * A value of -1 means unset. initialIndex treats any out-of-range index, or any quantity not
     * in QUANTITIES, as no choice.
     */
    private double quantity = -1;
    private int index = -1;
    private CharSequence calorieText;
    private List<CalorieHeatDetail> heatDetailList;

    public FoodSelectDialog(Context context, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FoodSelectDialog setConfirmColor(int color) {
        this.confirmColor = color;
        return this;
    }

    public FoodSelectDialog setSelectedColor(int color) {
        this.selectedColor = color;
        return this;
    }

    public FoodSelectDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FoodSelectDialog setFoodName(String foodName) {
        this.foodName = foodName;
        return this;
    }

    public FoodSelectDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * The grams eaten so far; picked in the row when it is one of the portions and no valid index
     * is set.
     */
    public FoodSelectDialog setQuantity(double quantity) {
        this.quantity = quantity;
        return this;
    }

    /**
     * The portion picked last time.
     */
    public FoodSelectDialog setIndex(int index) {
        this.index = index;
        return this;
    }

    public FoodSelectDialog setCalorieText(CharSequence calorieText) {
        this.calorieText = calorieText;
        return this;
    }

    public FoodSelectDialog setHeatDetailList(List<CalorieHeatDetail> heatDetailList) {
        this.heatDetailList = heatDetailList;
        return this;
    }

    public Dialog build() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the root's own layout_* attributes are not applied; the
        // Dialog window sizes it.
        View root = LayoutInflater.from(context).inflate(R.layout.func_kit_dialog_food_select, null);
        dialog.setContentView(root);

        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
        ((TextView) root.findViewById(R.id.tv_food_name)).setText(foodName);
        ((TextView) root.findViewById(R.id.tv_calorie)).setText(calorieText);
        ImageView icon = root.findViewById(R.id.riv_icon);
        // With no URL, nothing is loaded and the layout's own icon stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(icon, imageUrl);
        }

        LinearLayout detailLayout = root.findViewById(R.id.ll_heat_detail);
        // Each nutrient becomes one TextView, e.g. name "Fat", value "3.2" and unit "g" give "Fat
        // 3.2g/100克". A null list leaves the block empty.
        if (heatDetailList != null) {
            for (CalorieHeatDetail detail : heatDetailList) {
                TextView line = new TextView(context);
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                line.setTextColor(Color.parseColor("#666666"));
                line.setText(String.format("%s  %s%s/100克", detail.getName(), detail.getValue(), detail.getUnit()));
                detailLayout.addView(line);
            }
        }

        // A one-element array is used because lambdas can capture only effectively final locals.
        // The option handlers write the element and the confirm handler reads it.
        final int[] selected = {initialIndex()};
        final LinearLayout quantityLayout = root.findViewById(R.id.ll_quantity);
        for (int i = 0; i < QUANTITIES.length; i++) {
            TextView option = new TextView(context);
            // The cast shows whole grams, e.g. 25f prints as 25克; any fraction would be dropped.
            option.setText(String.format("%d克", (int) QUANTITIES[i]));
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            option.setGravity(Gravity.CENTER);
            // Converts 10 dp to pixels for the sides and uses half of that for the top and bottom,
            // e.g. density 3 gives 30 and 15.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 10);
            option.setPadding(padding, padding / 2, padding, padding / 2);
            // A copy of i, so each lambda captures its own fixed position.
            final int position = i;
            option.setOnClickListener(v -> {
                selected[0] = position;
                markSelected(quantityLayout, position);
            });
            quantityLayout.addView(option, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The initial choice is marked only after all options exist, because markSelected walks
        // the row's children.
        markSelected(quantityLayout, selected[0]);

        TextView confirm = root.findViewById(R.id.tv_confirm);
        confirm.setTextColor(confirmColor);
        confirm.setOnClickListener(v -> {
            // The dialog is dismissed first. The listener then gets the index and its QUANTITIES
            // value, e.g. index 3 gives 150.0.
            dialog.dismiss();
            if (listener != null) {
                listener.onSelect(selected[0], QUANTITIES[selected[0]]);
            }
        });
        // Cancel only dismisses; the listener is never called.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    private int initialIndex() {
        if (index >= 0 && index < QUANTITIES.length) {
            return index;
        }
        for (int i = 0; i < QUANTITIES.length; i++) {
            // Compared with a 0.001 tolerance because quantity is a double and the table holds
            // floats. E.g. 150.0 matches index 3, while 120 matches nothing and falls back to 100
            // g.
            if (Math.abs(QUANTITIES[i] - quantity) < 0.001) {
                return i;
            }
        }
        return DEFAULT_INDEX;
    }

    private void markSelected(LinearLayout quantityLayout, int position) {
        for (int i = 0; i < quantityLayout.getChildCount(); i++) {
            // Every child is cast to TextView, so the row must hold only the options added in
            // build().
            TextView option = (TextView) quantityLayout.getChildAt(i);
            // The unselected text colour is fixed and cannot be set from outside.
            option.setTextColor(i == position ? selectedColor : Color.parseColor("#222222"));
            option.setBackgroundResource(i == position ? R.drawable.func_kit_quantity_selected : R.drawable.func_kit_quantity_normal);
        }
    }
}
