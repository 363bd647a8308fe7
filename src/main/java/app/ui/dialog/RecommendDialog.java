/*
 * Shows a recommended HomeEntity.Item in a dialog: its image from source plus item.image, its name
 * and its introduction. Creating the content stores a flag through MmkvUtils under SHOW_FLAG_KEY.
 * The go button dismisses the dialog, navigates by the item's click type from the owner activity
 * and sends an analytics event.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.main.entity.HomeEntity;

import app.util.AnalyticsUtils;
import app.util.ImageLoader;
import app.util.MmkvUtils;
import app.util.Navigator;

public class RecommendDialog extends BaseDialog {

    private String source;
    private HomeEntity.Item item;

    public RecommendDialog(Context context, String source, HomeEntity.Item item) {
        super(context, 0);
        this.item = item;
        this.source = source;
        // The cast needs an Activity context, so any other context throws ClassCastException here;
        // this owner activity is what Navigator later receives.
        setOwnerActivity((Activity) context);
    }

    public static final String SHOW_FLAG_KEY = "recom_dialog_show";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_recommend);
        // The flag is written in onCreate, which runs when the dialog is first shown, whether or
        // not the user taps anything.
        MmkvUtils.putBoolean(SHOW_FLAG_KEY, true);
        ImageLoader.loadTransparentBackground(findViewById(R.id.iv_recom), source + item.image);
        ((TextView) findViewById(R.id.tv_name)).setText(item.name);
        ((TextView) findViewById(R.id.tv_introduce)).setText(item.introduce);

        findViewById(com.lanlelin.upload.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not affect navigation, since getOwnerActivity still
                // returns the activity set in the constructor.
                RecommendDialog.this.dismiss();
                Navigator.navigateByClickType(getOwnerActivity(), source, item);
                AnalyticsUtils.sendEvent("tanchuang");
            }
        });
    }
}
