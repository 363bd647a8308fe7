/*
 * Builds a dynamic form list from JSON. Each entry is an object whose int "type" picks the bean
 * class that its "internal" string is parsed into, wrapped as a DyBean. getItemViewType returns
 * that stored type. getItemLayout and onCreateViewHolder each map it through their own switch, so
 * a new row type has to be added to both parsers and to both switches. Holders write the user's
 * answers into the IxleroCallback singleton, keyed by each row's id.
 */
package app.ixlero.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanlelin.ixlero.IxleroCallback;
import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyDividerBean;
import com.lanlelin.ixlero.repository.ixlero.DyImgPickerBean;
import com.lanlelin.ixlero.repository.ixlero.DyInputBean;
import com.lanlelin.ixlero.repository.ixlero.DyMultiBean;
import com.lanlelin.ixlero.repository.ixlero.DyMultiLabelBean;
import com.lanlelin.ixlero.repository.ixlero.DyTipsBean;
import com.lanlelin.ixlero.repository.ixlero.DyTitleBean;

import app.util.JsonUtils;
import app.ixlero.holder.DividerHolder;
import app.ixlero.holder.GenericHolder;
import app.ixlero.holder.ImagePickerHolder;
import app.ixlero.holder.InputHolder;
import app.ixlero.holder.MultiItemHolder;
import app.ixlero.holder.MultiLabelHolder;
import app.ixlero.holder.TextInputHolder;
import app.ixlero.holder.TipsHolder;
import app.ixlero.holder.TitleHolder;

import app.ixlero.ui.base.BaseAdapter2;
import app.ixlero.ui.base.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DyListAdapter extends BaseAdapter2<BaseViewHolder2<DyBean>, DyBean> {

    /**
     * Type codes as they appear in the JSON "type" field. TYPE_NONE, TYPE_IMAGE_PICKER_ALT and
     * TYPE_BUTTON are not parsed by either loader, so data built here never contains them.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DIVIDER = 1;

    public static final int TYPE_TITLE = 2;
    public static final int TYPE_IMAGE_PICKER = 3;
    public static final int TYPE_INPUT = 4;
    public static final int TYPE_MULTI_LABEL  = 5;

    public static final int TYPE_IMAGE_PICKER_ALT = 6;
    public static final int TYPE_TEXT_INPUT_AREA = 7;
    public static final int TYPE_BUTTON = 8;
    public static final int TYPE_TIPS = 9;
    public static final int TYPE_MULTI = 10;

    public DyListAdapter(Context context) {
        super(context);
        // Building a new adapter resets the shared IxleroCallback singleton, so values collected
        // for an earlier form are dropped.
        IxleroCallback.getInstance().reset();
    }

    @Override
    public int getItemViewType(int position) {
        // The DyBean keeps the raw JSON type, so the view type equals the JSON code.
        return getData().get(position).getType();
    }

    @Override
    public BaseViewHolder2<DyBean> onCreateViewHolder(View itemView, int viewType) {
        // GenericHolder is the fallback for any type without a case below. That includes
        // TYPE_IMAGE_PICKER_ALT and TYPE_BUTTON, which still get dedicated layouts in
        // getItemLayout.
        BaseViewHolder2<DyBean> holder = new GenericHolder<>(itemView);
        switch (viewType) {
            case TYPE_DIVIDER:
                holder = new DividerHolder(itemView);
                break;

            case TYPE_TITLE:
                holder = new TitleHolder(itemView);
                break;

            case TYPE_IMAGE_PICKER:
                holder = new ImagePickerHolder(itemView);
                break;

            case TYPE_INPUT:
                // TYPE_INPUT gets TextInputHolder, which stores text for necessary rows.
                // TYPE_TEXT_INPUT_AREA gets InputHolder, which stores nothing. Both types are
                // parsed into DyInputBean.
                holder = new TextInputHolder(itemView);
                break;

            case TYPE_MULTI_LABEL:
                holder = new MultiLabelHolder(itemView);
                break;

            case TYPE_TEXT_INPUT_AREA:
                holder = new InputHolder(itemView);
                break;

            case TYPE_TIPS:
                holder = new TipsHolder(itemView);
                break;

            case TYPE_MULTI:
                holder = new MultiItemHolder(itemView);
                break;

            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemLayout(int viewType) {
        // Any type without a case keeps the dy_white_space layout.
        int layoutRes = R.layout.dy_white_space;
        switch (viewType) {
            case TYPE_DIVIDER:
                layoutRes = R.layout.dy_item_divider_view;
                break;

            case TYPE_TITLE:
                layoutRes = R.layout.dy_item_title;
                break;

            case TYPE_IMAGE_PICKER:
            case TYPE_IMAGE_PICKER_ALT:
                layoutRes = R.layout.dy_item_image_picker;
                break;

            case TYPE_INPUT:
                layoutRes = R.layout.dy_item_text_input;
                break;
            case TYPE_MULTI_LABEL:
                layoutRes = R.layout.dy_item_multi_label;
                break;

            case TYPE_BUTTON:
                layoutRes = R.layout.dy_item_btn;
                break;

            case TYPE_TEXT_INPUT_AREA:
                layoutRes = R.layout.dy_item_text_input_area;
                break;

            case TYPE_TIPS:
                layoutRes = R.layout.dy_item_tips;
                break;

            case TYPE_MULTI:
                layoutRes = R.layout.dy_item_multi;
                break;
        }

        return layoutRes;
    }

    /**
     * Expects a JSON array of entry objects. Example: [{"type":1,"internal":"…"}] yields one
     * DyBean of type 1 whose internal value is parsed by JsonUtils into a DyDividerBean.
     */
    public void loadFromJson(String jsonString) {
        // Null or empty input returns without calling setData, so the current rows stay.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        List<DyBean> dyBeanList = new ArrayList<>();
        try {
            JSONArray contents = new JSONArray(jsonString);
            for (int i = 0; i < contents.length(); i++) {
                // Each entry has its own try, so one entry with a missing field, a wrong type or a
                // bad internal string is logged and skipped while later entries still load.
                try {
                    JSONObject child = contents.getJSONObject(i);
                    int eleType = child.getInt("type");
                    String internal = child.getString("internal");
                    switch (eleType) {
                        case TYPE_TITLE:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyTitleBean.class)));
                            break;
                        case TYPE_DIVIDER:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyDividerBean.class)));
                            break;

                        case TYPE_IMAGE_PICKER:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyImgPickerBean.class)));
                            break;

                        case TYPE_INPUT:
                        case TYPE_TEXT_INPUT_AREA:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyInputBean.class)));
                            break;

                        case TYPE_MULTI_LABEL:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyMultiLabelBean.class)));
                            break;

                        case TYPE_TIPS:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyTipsBean.class)));
                            break;

                        case TYPE_MULTI:
                            dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyMultiBean.class)));
                            break;

                        // Entries with an unrecognised type are dropped without a log.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // When the string is not a JSON array, the error is logged and setData below still
            // runs with the empty list, clearing the adapter, unlike the early return for empty
            // input.
            e.printStackTrace();
        }
        setData(dyBeanList);
    }

    /**
     * Parses the same way as loadFromJson, but each string is one entry object, and the switch
     * below must stay in step with that one. An empty list sets empty data; a null list throws
     * NullPointerException in the loop.
     */
    public void loadFromJsonList(List<String> jsonStringList) {
        List<DyBean> dyBeanList = new ArrayList<>();
        for (String jsonString : jsonStringList) {
            try {
                JSONObject child = new JSONObject(jsonString);
                int eleType = child.getInt("type");
                String internal = child.getString("internal");
                switch (eleType) {
                    case TYPE_TITLE:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyTitleBean.class)));
                        break;
                    case TYPE_DIVIDER:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyDividerBean.class)));
                        break;

                    case TYPE_IMAGE_PICKER:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyImgPickerBean.class)));
                        break;

                    case TYPE_INPUT:
                    case TYPE_TEXT_INPUT_AREA:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyInputBean.class)));
                        break;

                    case TYPE_MULTI_LABEL:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyMultiLabelBean.class)));
                        break;

                    case TYPE_TIPS:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyTipsBean.class)));
                        break;

                    case TYPE_MULTI:
                        dyBeanList.add(DyBean.create(eleType, JsonUtils.fromJson(internal, DyMultiBean.class)));
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // A failing entry is logged and skipped, and the remaining strings still load.
                e.printStackTrace();
            }
        }
        setData(dyBeanList);
    }

}
