/*
 * Binds the totals row of the calorie diary. Its views are looked up once in initViews. bindData
 * unwraps the row bean's internal object as a CalorieMainDetailBean and fills in the kcal value
 * plus three nutrient lines with their bars. Clicking the row does nothing.
 */
package calorie.main.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtaza.func.R;
import com.evtaza.func.module.calorie.main.CalorieMainAdapterBean;
import com.evtaza.func.module.calorie.main.CalorieMainDetailBean;
import com.evtaza.func.module.calorie.main.CalorieMainDetailItemBean;

import app.base.holder.BaseCalorieHolder;
import app.base.holder.HolderAdapter;

/**
 * The day's totals: kcal, and carbohydrate, protein and fat in grams with their share of the kcal.
 */
public class CalorieDetailHolder extends BaseCalorieHolder<CalorieMainAdapterBean> {
    private TextView valueView;
    private TextView carbohydrateView;
    private TextView proteinView;
    private TextView fatView;
    private ProgressBar carbohydrateBar;
    private ProgressBar proteinBar;
    private ProgressBar fatBar;

    public CalorieDetailHolder(HolderAdapter<? extends BaseCalorieHolder<CalorieMainAdapterBean>, CalorieMainAdapterBean> adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void initViews() {
        valueView = getView(R.id.tv_total_value);
        carbohydrateView = getView(R.id.tv_carbohydrate);
        proteinView = getView(R.id.tv_protein);
        fatView = getView(R.id.tv_fat);
        carbohydrateBar = getView(R.id.pb_carbohydrate);
        proteinBar = getView(R.id.pb_protein);
        fatBar = getView(R.id.pb_fat);
    }

    @Override
    public void bindData(CalorieMainAdapterBean bean) {
        // Any internal type other than CalorieMainDetailBean throws ClassCastException here. A
        // null bean or a null internal object leaves the views as they were.
        CalorieMainDetailBean detail = bean == null ? null : (CalorieMainDetailBean) bean.getInternal();
        if (detail == null) {
            return;
        }
        valueView.setText(detail.getValue());
        bindItem(detail.getCarbohydrate(), "碳水化合物", carbohydrateView, carbohydrateBar);
        bindItem(detail.getProtein(), "蛋白质", proteinView, proteinBar);
        bindItem(detail.getFat(), "脂肪", fatView, fatBar);
    }

    private void bindItem(CalorieMainDetailItemBean item, String name, TextView textView, ProgressBar bar) {
        // A null item leaves that line's text and bar unchanged.
        if (item == null) {
            return;
        }
        // E.g. name 蛋白质 and value "12" give "蛋白质 12克".
        textView.setText(String.format("%s %s克", name, item.getValue()));
        // Progress is clamped to the range 0–100, e.g. 130 shows as 100 and -5 as 0.
        bar.setProgress(Math.max(0, Math.min(100, item.getProgress())));
    }

    @Override
    public void onItemClick(View view, CalorieMainAdapterBean bean) {
    }
}
