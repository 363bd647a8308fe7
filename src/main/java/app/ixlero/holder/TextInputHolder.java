/*
 * Binds a single-line text input row and, for necessary rows, mirrors the typed text into
 * IxleroCallback under the row id. The TextWatcher added in initViews reads the necessary and id
 * fields on every change. It therefore writes under whichever row the holder is bound to at that
 * moment, and only bindBean sets those fields. For rows that are not necessary, the text is shown
 * but nothing is stored.
 */
package app.ixlero.holder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlelin.ixlero.IxleroCallback;
import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.base.DyText;
import com.lanlelin.ixlero.repository.base.DyTextInput;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyInputBean;

import app.ixlero.common.utils.ObjectUtils;
import app.util.ViewUtils;

public class TextInputHolder extends DyBaseHolder<DyInputBean> {

    private TextView titleView;
    private EditText inputView ;
    private boolean necessary ;
    private String id ;

    public TextInputHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = getView(R.id.tv_title_left_item);
        // The layout must contain edt_input, since the watcher is added without a null check.
        inputView = getView(R.id.edt_input);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is reported as null, not "", so a cleared field counts as unfilled.
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    if (necessary) {
                        IxleroCallback.getInstance().putString(id, null);
                    }
                } else {
                    if (necessary) {
                        IxleroCallback.getInstance().putString(id, editable.toString());
                    }
                }
            }
        });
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

        // These are set before the setText below, because that setText fires the watcher, which
        // must write under this row's id. For a row that is not necessary, the field is not reset,
        // so a recycled view keeps whatever text it last held.
        necessary = bean.isNecessary();
        id = bean.getId();

        // The field shows the value stored for this id (empty on the first bind), and the watcher
        // reports it again, so a rebound row keeps its own text and neither loses it nor shows
        // another row's.
        if (necessary) {
            ViewUtils.setText(inputView, IxleroCallback.getInstance().getString(id));
        }

        DyText dyText = bean.getDyText() ;
        ViewUtils.setText(titleView, dyText.getText());
        DyTextInput dyTextInput = bean.getDyTextInput() ;
        // An absent or empty hint keeps the field's previous hint.
        if (dyTextInput != null && !TextUtils.isEmpty(dyTextInput.getHint())) {
            ViewUtils.setHint(inputView, dyTextInput.getHint());
        }

        ViewUtils.setVisibility(View.VISIBLE, getItemView());
    }

}
