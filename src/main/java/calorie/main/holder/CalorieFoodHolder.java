/*
 * Binds one food row of a meal in the calorie list, showing the food's name, unit, summed calories
 * and image, or a no-data placeholder instead. A tap opens a FoodSelectDialog to change the
 * quantity and index, and a long press asks before deleting the food. Both paths change the meal
 * through the CalorieMenuManager singleton. When the adapter is a CalorieMainAdapter, both then
 * rebuild the whole list with CalorieMainLoader.buildBean from the CalorieMenuRepository entry for
 * the "dateId" extra. The "date" and "dateId" extras read through getExtra tie the row to its day.
 */
package calorie.main.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaza.func.R;
import com.melvetro.recipe.dialog.TwoButtonDialog;
import com.evtaza.func.module.calorie.add.listener.OnSelectListener;
import com.evtaza.func.module.calorie.add.menu.CalorieMenu;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuFood;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuManager;
import com.evtaza.func.module.calorie.main.CalorieMainAdapterBean;
import com.evtaza.func.module.calorie.main.CalorieMainItemContentBean;

import app.base.holder.BaseCalorieHolder;
import app.base.holder.HolderAdapter;
import app.calorie.menu.CalorieMenuRepository;
import app.util.ResourceUtils;
import app.util.ImageLoader;
import app.util.NumberUtils;
import app.util.SpanBuilder;
import app.util.Validator;
import app.util.ViewUtils;
import calorie.main.dialog.FoodSelectDialog;

/**
 * @description :餐里面的食物
 */

public class CalorieFoodHolder extends BaseCalorieHolder<CalorieMainAdapterBean> {
    private ImageView foodImage;
    /**
     * Shown for a valid food, with noDataView shown in its place otherwise; bindData and bindFood
     * always give these two views opposite visibility.
     */
    private View contentView;
    private View noDataView;
    private TextView nameView;
    private TextView unitView;
    private TextView calorieView;

    public CalorieFoodHolder(HolderAdapter<? extends BaseCalorieHolder<CalorieMainAdapterBean>, CalorieMainAdapterBean> adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void initViews() {
        foodImage = getView(R.id.riv_icon);
        nameView = getView(R.id.tv_name);
        unitView = getView(R.id.tv_value);
        calorieView = getView(R.id.tv_cur_value);
        contentView = getView(R.id.content_view);
        noDataView = getView(R.id.no_data_view);
    }

    @Override
    public void bindData(final CalorieMainAdapterBean bean) {
        // Holders are reused, so both invalid paths also clear the long-click listener; otherwise
        // a long press on an empty row could still delete the food bound to it earlier.
        if (!Validator.isValid(bean)) {
            ViewUtils.setVisibility(View.VISIBLE, noDataView);
            ViewUtils.setVisibility(View.GONE, contentView);
            getItemView().setOnLongClickListener(null);
            return;
        }
        final CalorieMainItemContentBean content = (CalorieMainItemContentBean) bean.getInternal();
        if (!Validator.isValid(content)) {
            ViewUtils.setVisibility(View.VISIBLE, noDataView);
            ViewUtils.setVisibility(View.GONE, contentView);
            getItemView().setOnLongClickListener(null);
            return;
        }
        // bindFood itself chooses between content and placeholder, based on whether the food is
        // valid.
        bindFood(content.getMenuFood());

        // Long press asks whether the food should be removed from the meal
        getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Confirming deletes this row's food, while cancelling has no effect here.
                TwoButtonDialog.create(getContext()).setConfirmText("确定").setCancelText("取消").setMessage("确定要删除吗？").setClickListener(new TwoButtonDialog.ClickListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        String dateId = getExtra("dateId");
                        // The manager is pointed at this item's meal before removeFood is called,
                        // then the menus are saved under dateId before the list is rebuilt from
                        // the repository for that same id.
                        CalorieMenuManager.getInstance().setCurrentMenu(content.getCalorieMenu());
                        CalorieMenuManager.getInstance().removeFood(content.getMenuFood());
                        CalorieMenuManager.getInstance().saveMenus(dateId);
                        // Only a CalorieMainAdapter is refreshed, and the whole day is rebuilt
                        // rather than one row removed, so the day's totals are recomputed as well.
                        if (getAdapter() instanceof CalorieMainAdapter) {
                            CalorieMainAdapter calorieAdapter = (CalorieMainAdapter) getAdapter();
                            calorieAdapter.setData(CalorieMainLoader.buildBean(dateId, CalorieMenuRepository.getInstance().findById(dateId)));
                            calorieAdapter.notifyDataSetChanged();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {

                    }
                }).show();
                // Returning true consumes the long press, so the normal click handling does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    public void onItemClick(View view, final CalorieMainAdapterBean bean) {
        // Unlike bindData, an invalid bean or content here hides the whole row; an invalid food or
        // menu only skips the dialog.
        if (!Validator.isValid(bean)) {
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }
        final CalorieMainItemContentBean content = (CalorieMainItemContentBean) bean.getInternal();
        if (!Validator.isValid(content)) {
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }
        final CalorieMenuFood food = content.getMenuFood();
        final CalorieMenu menu = content.getCalorieMenu();
        if (!Validator.isValid(food) || !Validator.isValid(menu)) {
            return;
        }
        // Both extras are read once per tap and captured by the callback, which uses dateId to
        // reload the day.
        final String date = getExtra("date");
        final String dateId = getExtra("dateId");
        final String name = menu.getName();
        // The dialog is titled with the date, a slash and the meal name, and is prefilled with the
        // food's quantity and index. It shows the food's calories with no decimals, followed by
        // the per-100-gram kilocalorie label.
        new FoodSelectDialog(getContext(), new OnSelectListener() {
            @Override
            public void onSelect(int position, float value) {
                // The chosen value is stored as its float string, so 1.5f becomes "1.5", and
                // position becomes the index that the dialog is opened with next time.
                food.setQuantity(String.valueOf(value));
                food.setIndex(position);
                // The row is redrawn at once from the edited food, then the manager is updated
                // and, for a CalorieMainAdapter, the day is rebuilt from the repository.
                bindFood(food);
                CalorieMenuManager.getInstance().updateFood(menu, food);
                if (getAdapter() instanceof CalorieMainAdapter) {
                    CalorieMainAdapter calorieAdapter = (CalorieMainAdapter) getAdapter();
                    calorieAdapter.setData(CalorieMainLoader.buildBean(dateId, CalorieMenuRepository.getInstance().findById(dateId)));
                    calorieAdapter.notifyDataSetChanged();
                }
            }
        }).setConfirmColor(ResourceUtils.getColor(R.color.func_kit_color_FF5000)).setSelectedColor(ResourceUtils.getColor(R.color.func_kit_color_FF5000)).setTitle(String.format("%s/%s", date, name)).setFoodName(food.getName()).setImageUrl(food.getImgUrl()).setQuantity(NumberUtils.divide(food.getQuantity(), "1")).setIndex(food.getIndex()).setCalorieText(new SpanBuilder().append(NumberUtils.format(food.getGalories(), 0), 14, "#ff0000").append("千卡/100克", 14, "#999999").build()).setHeatDetailList(food.getHeatDetailList()).build().show();
    }

    /**
     * Fills the name, the unit text, the summed calories with a kilocalorie suffix and the image,
     * or shows the placeholder when the food is invalid. Also used after a quantity change to
     * redraw the row without a full rebind.
     */
    private void bindFood(CalorieMenuFood food) {
        if (Validator.isValid(food)) {
            ViewUtils.setText(nameView, food.getName());
            ViewUtils.setFormattedText(unitView, "%s", food.getUnit());
            ViewUtils.setFormattedText(calorieView, "%s千卡", food.getSumValue());
            ImageLoader.load(foodImage, food.getImgUrl());
            ViewUtils.setVisibility(View.VISIBLE, contentView);
            ViewUtils.setVisibility(View.GONE, noDataView);
        } else {
            ViewUtils.setVisibility(View.VISIBLE, noDataView);
            ViewUtils.setVisibility(View.GONE, contentView);
        }
    }
}
