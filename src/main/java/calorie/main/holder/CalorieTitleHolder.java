/*
 * Binds a meal's title row: its name, its current calories with a kilocalorie label, a divider
 * hidden on the first title, and an add button. The add button passes the title's meal, with the
 * "date" and "dateId" extras, to CalorieRecorder.record.
 */
package calorie.main.holder;

import android.view.View;
import android.widget.TextView;

import com.evtaza.func.R;
import com.evtaza.func.module.calorie.main.CalorieMainAdapterBean;
import com.evtaza.func.module.calorie.main.CalorieMainItemTitleBean;

import app.base.holder.BaseCalorieHolder;
import app.base.holder.HolderAdapter;
import app.util.NumberUtils;
import app.util.SpanBuilder;
import app.util.Validator;
import app.util.ViewUtils;
import kit.func.core.module.calorie.record.CalorieRecorder;

public class CalorieTitleHolder extends BaseCalorieHolder<CalorieMainAdapterBean> {
    private TextView nameView;
    private TextView curValueView;
    private View dividerView;
    /**
     * Written only by the add button's listener, holding the extras read at the last tap.
     */
    private String dateIdValue;
    private String dateValue;


    public CalorieTitleHolder(HolderAdapter<? extends BaseCalorieHolder<CalorieMainAdapterBean>, CalorieMainAdapterBean> adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void initViews() {
        nameView = getView(R.id.tv_name);
        curValueView = getView(R.id.tv_cur_value);
        dividerView = getView(R.id.divider_view);
    }

    @Override
    public void bindData(final CalorieMainAdapterBean bean) {
        // An invalid bean or title hides the whole row; because rows are reused, the end of
        // bindData makes it visible again.
        if (!Validator.isValid(bean)) {
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }
        final CalorieMainItemTitleBean title = (CalorieMainItemTitleBean) bean.getInternal();
        if (!Validator.isValid(title)) {
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }
        ViewUtils.setText(nameView, title.getName());
        // The calorie value is formatted with no decimal places before the label is appended.
        ViewUtils.setSpannedText(curValueView, new SpanBuilder().append(NumberUtils.format(title.getCurValue(), 0), 14, "#ff5000").append("千卡", 14, "#222222").build());
        ViewUtils.setClickListener(getItemView(), R.id.tv_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read at click time, not at bind time, so the record gets the values
                // current when the button is tapped.
                dateIdValue = getExtra("dateId");
                dateValue = getExtra("date");
                CalorieRecorder.record(title.getCalorieMenu(), dateValue, dateIdValue);
            }
        });
        // The first title has no divider above it
        ViewUtils.setVisibility(title.isFirst() ? View.GONE : View.VISIBLE, dividerView);
        ViewUtils.setVisibility(View.VISIBLE, getItemView());
    }

    @Override
    public void onItemClick(View view, CalorieMainAdapterBean bean) {

    }
}
