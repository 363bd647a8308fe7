/*
 * Binds a label-choice row. A horizontal RecyclerView backed by DyLabelAdapter shows the bean's
 * labels under a title. The row id reaches the adapter only for necessary rows; other rows get an
 * empty id, which makes the adapter store nothing.
 */
package app.ixlero.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyMultiLabelBean;

import app.ixlero.common.utils.ObjectUtils;
import app.util.ViewUtils;
import app.ixlero.list.label.DyLabelAdapter;

public class MultiLabelHolder extends DyBaseHolder<DyMultiLabelBean> {

    private DyLabelAdapter labelAdapter;
    private TextView titleView;

    public MultiLabelHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = getView(R.id.tv_title_left_item);
        // Without a context or the RecyclerView, labelAdapter stays null and bindBean only sets
        // the title and visibility.
        if (getContext() != null) {
            RecyclerView rv = getView(R.id.rv_list);
            if (rv != null) {
                rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                labelAdapter = new DyLabelAdapter(getContext());
                rv.setAdapter(labelAdapter);
            }
        }
    }

    @Override
    public void onItemClick(View v, DyBean data) {

    }

    @Override
    public void bindBean(DyMultiLabelBean bean) {
        if (!ObjectUtils.isNotNull(bean)){
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }

        // getDyText() must be non-null. An empty title is shown empty, not as the previous bind's.
        ViewUtils.setText(titleView, bean.getDyText().getText());

        if (labelAdapter != null) {
            // setItemId runs before setData, so the adapter writes its current selectedIndex under
            // this id right away. That index is -1 until a label is chosen, and it is kept when
            // the holder is bound to another row.
            labelAdapter.setItemId(bean.isNecessary() ? bean.getId() :"");
            labelAdapter.setData(bean.getLabelList());
            labelAdapter.notifyDataSetChanged();
        }

        ViewUtils.setVisibility(View.VISIBLE, getItemView());
    }
}
