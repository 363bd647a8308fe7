/*
 * Binds a multi-line input row. It sets the title from the bean's DyText, sets the field's hint
 * when one is given, and then shows the row; a null bean hides it.
 */
package app.ixlero.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.base.DyText;
import com.lanlelin.ixlero.repository.base.DyTextInput;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyInputBean;

import app.ixlero.common.utils.ObjectUtils;
import app.util.ViewUtils;

/**
 * Shows a title and hint only. No listener is registered, so text typed here is not passed to
 * IxleroCallback by this class.
 */
public class InputHolder extends DyBaseHolder<DyInputBean> {

    private TextView titleView;
    private EditText inputView ;

    public InputHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = getView(R.id.tv_title_left_item) ;
        inputView = getView(R.id.edt_input);
    }

    @Override
    public void onItemClick(View v, DyBean data) {

    }

    @Override
    public void bindBean(DyInputBean bean) {
        if (!ObjectUtils.isNotNull(bean)){
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }

        // getDyText() must be non-null or this throws NullPointerException.
        DyText dyText = bean.getDyText() ;
        ViewUtils.setText(titleView, dyText.getText());
        DyTextInput dyTextInput = bean.getDyTextInput() ;
        // An absent or empty hint leaves whatever hint the field already had. On a recycled view,
        // that can be the previous row's hint.
        if (dyTextInput != null && !TextUtils.isEmpty(dyTextInput.getHint())) {
            ViewUtils.setHint(inputView, dyTextInput.getHint());
        }

        ViewUtils.setVisibility(View.VISIBLE, getItemView());
    }

}
