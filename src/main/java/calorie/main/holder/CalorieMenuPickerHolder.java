/*
 * Handles the add row of the calorie list. Tapping it shows a list dialog of the meal names
 * carried by its CalorieMainItemAddBean. Picking one passes that meal, with the bean's date and
 * date id, to CalorieRecorder.record. The holder draws nothing itself, and no dialog appears when
 * the meal list is null or empty.
 */
package calorie.main.holder;

import android.app.Dialog;
import android.view.View;

import com.evtaza.func.base.widget.dialog.FuncKitListDialog;
import com.evtaza.func.module.calorie.add.menu.CalorieMenu;
import com.evtaza.func.module.calorie.main.CalorieMainAdapterBean;
import com.evtaza.func.module.calorie.main.CalorieMainItemAddBean;

import app.base.holder.BaseCalorieHolder;
import app.util.Validator;
import kit.func.core.module.calorie.record.CalorieRecorder;

import java.util.ArrayList;
import java.util.List;

public class CalorieMenuPickerHolder extends BaseCalorieHolder<CalorieMainAdapterBean> {

    public CalorieMenuPickerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData(CalorieMainAdapterBean bean) {

    }

    @Override
    public void onItemClick(View view, CalorieMainAdapterBean bean) {
        if (!Validator.isValid(bean)) {
            return;
        }
        // The internal object is cast to CalorieMainItemAddBean, and a null one ends the click
        // without any effect.
        final CalorieMainItemAddBean addBean = (CalorieMainItemAddBean) bean.getInternal();
        if (addBean == null) return;
        final List<CalorieMenu> menus = addBean.getList();
        if (menus != null && !menus.isEmpty()) {
            List<String> names = new ArrayList<>();
            int size = menus.size();
            for (int i = 0; i < size; i++) {
                names.add(menus.get(i).getName());
            }
            FuncKitListDialog.create(getContext()).setItems(names).setOnItemClickListener(new FuncKitListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(Dialog dialog, String name, int position) {
                    // position is valid for menus only because names was built from it in the
                    // same order.
                    CalorieRecorder.record(menus.get(position), addBean.getDate(), addBean.getDateId());
                    // The dialog is closed only after the record call, and a null dialog is
                    // tolerated.
                    if (dialog != null) dialog.dismiss();

                }
            }).show();
        }
    }
}
