/*
 * Shows a row of text labels as a radio group through RadioSelector and records the chosen
 * position in IxleroCallback under itemId. setItemId seeds that entry with the current
 * selectedIndex, and each selection overwrites it. An empty itemId turns off both writes.
 */
package app.ixlero.list.label;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlelin.ixlero.IxleroCallback;
import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.base.DyText;
import com.lanlelin.widget.radio.RadioCallback;

import app.ixlero.common.utils.ObjectUtils;
import app.ixlero.common.utils.ResUtils;
import app.util.ViewUtils;
import app.ixlero.ui.base.BaseAdapter2;
import app.ixlero.ui.base.BaseViewHolder2;
import app.ixlero.ui.radio.RadioSelector;

/**
 * 标签选择适配器
 */
public class DyLabelAdapter extends BaseAdapter2<BaseViewHolder2<DyText>, DyText> {

    private String itemId;
    private RadioSelector selector ;
    /**
     * -1 means nothing is chosen yet. It changes only in onSelect while itemId is non-empty, and
     * it is not reset when new labels are set.
     */
    private int selectedIndex = -1;

    public DyLabelAdapter(@NonNull Context context) {
        super(context);
        selector = new RadioSelector(Color.parseColor("#222222"), ResUtils.getColor(R.color.dy_main_color));
    }

    public DyLabelAdapter(@NonNull Context context, String itemId) {
        super(context);
        selector = new RadioSelector();
        this.itemId = itemId;
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        //初始化当前选中indx
        IxleroCallback.getInstance().putInt(itemId, selectedIndex);
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        //初始化当前选中indx
        IxleroCallback.getInstance().putInt(itemId, selectedIndex);
    }

    @Override
    public BaseViewHolder2<DyText> onCreateViewHolder(View itemView, int viewType) {
        return new BaseViewHolder2<DyText>(itemView) {

            private TextView nameView;

            @Override
            public void initViews() {
                nameView = getView(R.id.tv_name);
            }

            @Override
            public void onItemClick(View v, DyText data) {

            }

            @Override
            public void bindData(DyText data) {
                if (!ObjectUtils.isNotNull(data)) {
                    ViewUtils.setVisibility(View.GONE, getItemView());
                    return;
                }

                // Every bind registers the item view with the one shared selector and replaces its
                // single callback. The callback reads itemId from the adapter when the click
                // happens, not when the bind ran.
                selector.addItem(getItemView(), data.getText());
                selector.setCallback(new RadioCallback() {
                    @Override
                    public void onSelect(View view) {
                        if (TextUtils.isEmpty(itemId)) {
                            return;
                        }

                        // The stored value is the selector's own index, not this holder's adapter
                        // position.
                        selectedIndex = selector.getSelectedIndex();
                        IxleroCallback.getInstance().putInt(itemId, selectedIndex);
                    }
                });

                // A null DyText only hides the row. A label with empty text is still registered
                // and shown.
                ViewUtils.setText(nameView, data.getText());
                ViewUtils.setVisibility(View.VISIBLE, getItemView());
            }
        };
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.dy_item_label;
    }
}
