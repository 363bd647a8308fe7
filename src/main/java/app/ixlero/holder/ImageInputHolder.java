/*
 * Shows one form step as a title, a text field with a hint, and an image slot that holds at most
 * one picked picture. Tapping the slot opens MultiImageSelector with the current selection and a
 * limit of one. A non-empty result replaces the selection, loads its first image into the slot and
 * shows the close button. The selection is one static list, so every instance shares it, and other
 * code reads it through getSelectedImages. Binding sets only text and visibility and never resets
 * the image or the selection.
 */
package app.ixlero.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyStepBean;
import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.MultiImageSelector;
import com.lanlelin.widget.view.round.CysRoundedImageView;

import app.common.util.BeanUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageInputHolder extends DyBaseHolder<DyStepBean> {

    /**
     * Static, so it outlives any one holder and is shared by all instances; the close button
     * empties it and each non-empty pick replaces its contents.
     */
    private static final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private TextView titleLeftView;
    private EditText inputView;
    private CysRoundedImageView largeImageView;
    private ImageView closeView;

    public ImageInputHolder(View itemView) {
        super(itemView);
    }


    /**
     * Returns the live shared list itself, so anything a caller changes is seen by every holder.
     */
    public static ArrayList<ImageItem> getSelectedImages(){
        return selectedImages;
    }

    @Override
    public void initViews() {
        titleLeftView = getView(R.id.tv_title_left_item);
        inputView = getView(R.id.edt_input);
        largeImageView = getView(R.id.iv_large_view);

        closeView = getView(R.id.iv_close);
        // Clearing the selection also puts the add placeholder back in the image view and hides
        // the close button.
        ViewUtils.setClickListener(closeView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImages.clear();
                if (largeImageView != null) {
                    largeImageView.setImageResource(R.drawable.dy_ic_add_img);
                }
                ViewUtils.setVisibility(View.GONE, closeView);
            }
        });

        ViewUtils.setClickListener(largeImageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiImageSelector.getInstance()
                        .reset()
                        .setOriginList(selectedImages)
                        .setMaxCount(1)
                        .setCallback(new MultiImageSelector.OnSelectCallback() {
                            @Override
                            public void onResult(List<ImageItem> result) {
                                // A null or empty result leaves the previous selection, image and
                                // close button as they were.
                                if (result != null && !result.isEmpty()) {
                                    selectedImages.clear();
                                    selectedImages.addAll(result);

                                    MultiImageSelector.loadImage(largeImageView, result.get(0));
                                    ViewUtils.setVisibility(View.VISIBLE, closeView);
                                }
                            }
                        })
                        .start();
            }
        });
    }

    @Override
    public void bindBean(DyStepBean dyStepBean) {
        // An invalid bean hides the whole row; a later valid bind makes it visible again at its
        // end.
        if (!BeanUtils.isValid(dyStepBean)) {
            ViewUtils.setVisibility(View.GONE, getRootView());
            return;
        }

        // Empty text is skipped, so the title view keeps whatever it showed before, which on a
        // reused holder can be an earlier bean's text.
        if (!TextUtils.isEmpty(dyStepBean.getDyText().getText())) {
            ViewUtils.setText(titleLeftView, dyStepBean.getDyText().getText());
        }
        // As with the title, an empty hint leaves the field's previous hint in place.
        if (!TextUtils.isEmpty(dyStepBean.getDyTextInput().getHint())) {
            ViewUtils.setHint(inputView, dyStepBean.getDyTextInput().getHint());

        }

        ViewUtils.setVisibility(View.VISIBLE, getRootView());
    }

    @Override
    public void onItemClick(View view, DyBean dyBean) {

    }
}
