/*
 * Shows a repeatable group of rows built from one DyStepBean template, with a button that appends
 * another copy of that template. Binding stores the group's id, required flag, default row count
 * and template, and the rows are rebuilt only when the id changes. For a required group, the
 * filled items are pushed to the shared IxleroCallback under the id, both on bind and on each
 * change that DyMultiItemAdapter reports. If the context or the list view is missing, adapter
 * stays null, no rows are shown, and a required group stores null.
 */
package app.ixlero.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.ixlero.IxleroCallback;
import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.adapter.DyMultiItemAdapter;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyMultiBean;
import com.lanlelin.ixlero.repository.ixlero.DyStepBean;

import app.common.util.BeanUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiItemHolder extends DyBaseHolder<DyMultiBean> {
    private TextView tvButton;
    private DyMultiItemAdapter adapter;
    /**
     * Key of the bound group. Each bind compares it to decide whether to rebuild the rows, and it
     * is also the key under which items go to IxleroCallback.
     */
    private String id;
    private int defaultSize;
    /**
     * The template that the add button and every default row reuse as the same instance.
     */
    private DyStepBean stepBean;
    private boolean necessary;//是否是必须的

    public MultiItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        tvButton = getView(R.id.tv_btn_view);
        if (getContext() != null) {
            RecyclerView recyclerView = getView(R.id.rv_list);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                adapter = new DyMultiItemAdapter(getContext());
                adapter.setChangeListener(new DyMultiItemAdapter.Callback() {
                    @Override
                    public void onChange(List<DyStepBean.Item> items) {
                        // Optional groups never report changes, so IxleroCallback only sees their
                        // state from what was last stored for their id.
                        if (necessary){
                            // An empty change is stored as null rather than as an empty list.
                            IxleroCallback.getInstance().putList(id, items == null || items.isEmpty() ? null : items);
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }

        ViewUtils.setClickListener(tvButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // Appends the current template as one more row; notifyDataSetChanged redraws
                    // the whole list, not just the new row.
                    adapter.addItem(stepBean);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void bindBean(DyMultiBean dyMultiBean) {
        // Returns before id is touched, so an invalid bind leaves the previous group's id for the
        // next comparison.
        if (!BeanUtils.isValid(dyMultiBean)) {
            ViewUtils.setVisibility(View.GONE, getRootView());
            return;
        }
        // Only a holder bound to another group starts afresh; rebinding the same group keeps the
        // rows the user added and filled.
        boolean newGroup = !TextUtils.equals(id, dyMultiBean.getId());
        id = dyMultiBean.getId();
        necessary = dyMultiBean.isNecessary();
        defaultSize = dyMultiBean.getDefaultSize();
        stepBean = dyMultiBean.getDyStepBean();
        // A new group starts with defaultSize copies of the one template and no filled items;
        // zero or less gives an empty list. For example, defaultSize 3 gives three rows sharing
        // the same DyStepBean.
        if (newGroup) {
            List<DyStepBean> list = new ArrayList<>();
            for (int i = 0; i < defaultSize; i++) {
                list.add(stepBean);
            }
            if (adapter != null) {
                // Empties the adapter's current list first, so the new group starts with no rows
                // left over from the previous one.
                DyMultiItemAdapter.getItems(adapter).clear();
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }
        }
        // Registers this id as soon as it is bound, with this group's own filled items.
        if (necessary) {
            IxleroCallback.getInstance().putList(id, adapter != null ? adapter.getFilledItems() : null);
        }

        // Empty text keeps the button's previous label.
        if (!TextUtils.isEmpty(dyMultiBean.getAddBtnText()))
            ViewUtils.setText(tvButton, dyMultiBean.getAddBtnText());
        ViewUtils.setVisibility(View.VISIBLE, getRootView());
    }

    @Override
    public void onItemClick(View view, DyBean dyStepBean) {

    }


}
