/*
 * Turns one CalorieMainBean into a flat list of typed rows for HolderAdapter. setData stores the
 * day id and its display text as extras and points CalorieMenuManager at that day. It then builds
 * the detail, title, food and add rows and replaces the items. getItemViewType reads each row's
 * type, and getLayoutResId and createViewHolder map that type to a layout and a holder.
 */
package calorie.main.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtaza.func.R;
import com.evtaza.func.module.calorie.add.menu.CalorieMenu;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuFood;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuManager;
import com.evtaza.func.module.calorie.main.CalorieMainAdapterBean;
import com.evtaza.func.module.calorie.main.CalorieMainBean;
import com.evtaza.func.module.calorie.main.CalorieMainItemAddBean;
import com.evtaza.func.module.calorie.main.CalorieMainItemContentBean;
import com.evtaza.func.module.calorie.main.CalorieMainItemTitleBean;

import app.base.holder.BaseCalorieHolder;
import app.base.holder.HolderAdapter;
import kit.func.core.module.calorie.record.CalorieRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one day of the calorie diary: the day's totals, then each meal (a title row and one row
 * per food, or an empty row), then the "record a meal" row. The rows read the day from the extras
 * "date" (as shown) and "dateId".
 */
public class CalorieMainAdapter extends HolderAdapter<BaseCalorieHolder<CalorieMainAdapterBean>, CalorieMainAdapterBean> {
    /**
     * Row types also serve as view types. Any value outside 0–2 falls to the add row in both
     * switches, so the two switches must stay in step.
     */
    public static final int TYPE_DETAIL = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_FOOD = 2;
    public static final int TYPE_ADD = 3;

    public CalorieMainAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the bean, so every row must be built with one of the constants
        // above.
        return getItems().get(position).getType();
    }

    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case TYPE_DETAIL:
                return R.layout.func_kit_calorie_item_detail;
            case TYPE_TITLE:
                return R.layout.func_kit_calorie_item_title;
            case TYPE_FOOD:
                return R.layout.func_kit_calorie_item_food;
            default:
                return R.layout.func_kit_calorie_item_add;
        }
    }

    @Override
    public BaseCalorieHolder<CalorieMainAdapterBean> createViewHolder(View itemView, int viewType) {
        switch (viewType) {
            case TYPE_DETAIL:
                return new CalorieDetailHolder(this, itemView);
            case TYPE_TITLE:
                return new CalorieTitleHolder(this, itemView);
            case TYPE_FOOD:
                return new CalorieFoodHolder(this, itemView);
            default:
                // Unlike the other holders, the add-row holder is built without the adapter.
                return new CalorieMenuPickerHolder(itemView);
        }
    }

    /**
     * Shows this day; the caller then notifies the RecyclerView.
     */
    public void setData(CalorieMainBean bean) {
        if (bean == null) {
            return;
        }
        String dateId = bean.getId();
        String date = CalorieRecorder.dateText(dateId);
        putExtra("dateId", dateId);
        putExtra("date", date);
        // Sets the singleton's day id to this day, so it follows the day shown most recently.
        CalorieMenuManager.getInstance().setDateId(dateId);

        List<CalorieMainAdapterBean> rows = new ArrayList<>();
        // The totals row always comes first, even when getDetailBean is null; CalorieDetailHolder
        // then binds nothing.
        rows.add(new CalorieMainAdapterBean(TYPE_DETAIL, bean.getDetailBean()));
        // A null meal list gives a day with only the totals row and the add row.
        List<CalorieMenu> menus = bean.getItemBeanList() == null ? new ArrayList<>() : bean.getItemBeanList();
        // Only the first non-null meal's title gets true. E.g. with meals [null, A, B], A gets
        // true and B gets false, because the null is skipped before first is cleared.
        boolean first = true;
        for (CalorieMenu menu : menus) {
            if (menu == null) {
                continue;
            }
            rows.add(new CalorieMainAdapterBean(TYPE_TITLE, new CalorieMainItemTitleBean(menu, first)));
            first = false;
            // A meal with no foods gets one food row with a null food, which is the empty row.
            // getFoods must not return null here.
            if (menu.getFoods().isEmpty()) {
                rows.add(new CalorieMainAdapterBean(TYPE_FOOD, new CalorieMainItemContentBean(menu, null)));
            }
            for (CalorieMenuFood food : menu.getFoods()) {
                rows.add(new CalorieMainAdapterBean(TYPE_FOOD, new CalorieMainItemContentBean(menu, food)));
            }
        }
        // Every meal can be picked: the day's own meal where it has one, a new one otherwise.
        List<CalorieMenu> choices = new ArrayList<>();
        // Makes one choice per MEAL_NAMES entry, in that order, matching the day's meals by exact
        // name. The first match wins if a name repeats, and meals named outside MEAL_NAMES get no
        // choice.
        for (String name : CalorieMenu.MEAL_NAMES) {
            CalorieMenu choice = null;
            for (CalorieMenu menu : menus) {
                if (menu != null && name.equals(menu.getName())) {
                    choice = menu;
                    break;
                }
            }
            choices.add(choice != null ? choice : new CalorieMenu(name));
        }
        rows.add(new CalorieMainAdapterBean(TYPE_ADD, new CalorieMainItemAddBean(choices, date, dateId)));
        // clear followed by setItems replaces the previous day's rows instead of adding to them.
        clear();
        setItems(rows);
    }
}
