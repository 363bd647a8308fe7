/*
 * A page that builds an upload form from dynamic item configuration and submits the data it
 * collects. Its arguments carry a title, a bottom button label, and either a JSON list of item
 * strings or one config string, with a non-empty list taking precedence. The form's rows report
 * into the IxleroCallback singleton, whose callback turns the bottom button on or off. Tapping the
 * button turns the singleton's data into JSON, logs it, reports it through UploadTracker, and then
 * shows a success dialog whose confirm button closes the page.
 */
package app.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.container.activity.CysFragmentContainerKitActivity;
import com.lanlelin.ixlero.IxleroCallback;
import com.lanlelin.upload.R;
import com.lanlelin.widget.dialog.OneButtonDialog;

import app.base.args.ArgsBuilder;
import app.base.fragment.BaseFragment;
import app.ixlero.list.DyListAdapter;

import app.util.JsonUtils;
import lib.kit.core.utils.LogUtils;
import app.util.ViewUtils;

import java.util.List;

public class UploadFragment extends BaseFragment {
    /**
     * Argument keys shared by the two start methods and onHandleArguments; renaming a key on only
     * one side makes that argument arrive empty.
     */
    private static final String TITLE_KEY = "title";
    private static final String LIST_KEY = "list";
    private static final String CONFIG_KEY = "config";
    private static final String BOTTOM_TEXT_KEY = "bottomText";

    private RecyclerView recyclerView;
    private TextView bottomView;

    private String title;
    private String bottomText;
    private List<String> items;
    private String config;
    private DyListAdapter itemAdapter;

    @Override
    public void onPageEvent(int event) {

    }

    private void closeFragment() {
        finish();
    }

    @Override
    public int provideContentView() {
        return R.layout.upload_user_upload_fragment;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        title = arguments.getString(TITLE_KEY, "");
        // Only startWithList sets this key, holding the list encoded by JsonUtils.toJson; start
        // leaves the key out.
        items = JsonUtils.parseList(arguments.getString(LIST_KEY), String.class);
        config = arguments.getString(CONFIG_KEY, "");
        bottomText = arguments.getString(BOTTOM_TEXT_KEY, "");
    }

    @Override
    public void onInitializeView(View rootView) {
        super.onInitializeView(rootView);
        // An empty title leaves the container's own title unchanged.
        if (containerActivity != null && !TextUtils.isEmpty(title)) {
            ViewUtils.setText(containerActivity.getTitleView(), title);
        }

        if (getContext() != null) {
            recyclerView = rootView.findViewById(R.id.rv_list);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                itemAdapter = new DyListAdapter(getContext());
                // A non-empty item list wins; otherwise the whole form comes from the config
                // string, which defaults to empty when start was not used.
                if (items != null && !items.isEmpty()) {
                    itemAdapter.loadFromJsonList(items);
                }else {
                    itemAdapter.loadFromJson(config);
                }
                // Registered only when the list view exists, so without it nothing here ever
                // changes the button's enabled state; onDestroyView clears the callback again.
                IxleroCallback.getInstance().setCallback(new IxleroCallback.Callback() {
                    @Override
                    public void onChange(boolean isValid) {
                        bottomView.setEnabled(isValid);
                    }
                });
                recyclerView.setAdapter(itemAdapter);
            }
        }

        // Looked up even without a context or list view, so the button still gets its label and
        // click handler.
        bottomView = rootView.findViewById(R.id.tv_bottom_view);
        if (!TextUtils.isEmpty(bottomText)){
            ViewUtils.setText(bottomView,bottomText);
        }
        ViewUtils.setClickListener(bottomView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The JSON comes from the shared IxleroCallback, not from the adapter, so it holds
                // whatever the rows stored under their ids.
                String dyDataJson = IxleroCallback.getInstance().toJson();
                LogUtils.log("UserUploadFragment",dyDataJson);
                UploadTracker.reportUploadCommit(dyDataJson);
                // The dialog opens only after the event has been reported; confirming it dismisses
                // the dialog and then finishes the page.
                OneButtonDialog.with(getActivity())
                        .setConfirmText("确定")
                        .setContent("恭喜你，菜谱发布成功！")
                        .setClickListener(new OneButtonDialog.ClickListener() {
                            @Override
                            public void onConfirm(OneButtonDialog oneButtonDialog) {
                                if (oneButtonDialog!=null){
                                    oneButtonDialog.dismiss();
                                }
                                closeFragment();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared callback would otherwise keep this page and its views after it closes.
        IxleroCallback.getInstance().setCallback(null);
    }

    /**
     * Opens the page in CysFragmentContainerKitActivity with a config string and no list, so the
     * form is built by loadFromJson.
     */
    public static void start(Context context,String title, String bottomText,String config){
        CysFragmentContainerKitActivity.start(context
                ,UploadFragment.class
                ,ArgsBuilder.obtain()
                        .put(UploadFragment.TITLE_KEY, title)
                        .put(UploadFragment.BOTTOM_TEXT_KEY, bottomText)
                        .put(UploadFragment.CONFIG_KEY, config)
                        .build());
    }

    /**
     * Opens the page with a list of item strings, sent as one JSON string under the list key;
     * config is left out and reads as empty.
     */
    public static void startWithList(Context context, String title, String bottomText, List<String> list){
        CysFragmentContainerKitActivity.start(context
                ,UploadFragment.class
                ,ArgsBuilder.obtain()
                        .put(UploadFragment.TITLE_KEY, title)
                        .put(UploadFragment.BOTTOM_TEXT_KEY, bottomText)
                        .put(UploadFragment.LIST_KEY, JsonUtils.toJson(list))
                        .build());
    }
}
