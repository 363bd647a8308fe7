/*
 * open packs the menu name, date and date id into arguments and hosts this fragment in
 * FragmentContainerFuncKitActivity. onViewCreated reads those arguments and fills the list from
 * loadFoods. A row tap reaches pick through FoodHolder, and pick opens FoodSelectDialog. The
 * dialog's callback stores a copy of the food through CalorieMenuManager under the three saved
 * values, then closes the screen. The arguments must be set before the view is created, because
 * pick relies on the fields read there.
 */
package kit.func.core.module.calorie.record;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.func.R;
import com.evtaza.func.base.activity.FragmentContainerFuncKitActivity;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuFood;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuManager;

import app.base.recycler.BaseRecyclerAdapter;
import app.base.recycler.BaseViewHolder2;
import app.util.ImageLoader;
import app.util.JsonUtils;
import calorie.main.dialog.FoodSelectDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The foods to add to a meal (the kit's own list, res/raw/func_kit_calorie_foods.json, values per
 * 100 g). Tapping a food asks for the portion and adds it to the meal of that day.
 */
public class CalorieFoodListFragment extends BaseFuncKitFragment {
    private static final String KEY_MENU_NAME = "menu_name";
    private static final String KEY_DATE = "date";
    private static final String KEY_DATE_ID = "date_id";

    private String menuName;
    private String date;
    private String dateId;

    public CalorieFoodListFragment() {
        super(R.layout.func_kit_fragment_calorie_foods);
    }

    /**
     * Any of the three values may be null; nothing here checks them.
     */
    public static void open(Context context, String menuName, String date, String dateId) {
        Bundle args = new Bundle();
        args.putString(KEY_MENU_NAME, menuName);
        args.putString(KEY_DATE, date);
        args.putString(KEY_DATE_ID, dateId);
        FragmentContainerFuncKitActivity.start(context, CalorieFoodListFragment.class, args);
    }

    /**
     * The foods of the list, or an empty list when it cannot be read.
     */
    public static List<CalorieMenuFood> loadFoods(Context context) {
        // try-with-resources closes the stream on every path. The whole file is read in 4 KB
        // chunks into memory, decoded as UTF-8, then parsed.
        try (InputStream in = context.getResources().openRawResource(R.raw.func_kit_calorie_foods)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            List<CalorieMenuFood> foods = JsonUtils.parseList(new String(out.toByteArray(), StandardCharsets.UTF_8), CalorieMenuFood.class);
            // A null parse result becomes an empty list, so callers never receive null from this
            // path.
            return foods != null ? foods : new ArrayList<>();
        } catch (IOException e) {
            // A read failure also yields an empty list, which leaves the screen with no rows.
            return new ArrayList<>();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments an empty Bundle is used, so all three fields become null rather than
        // throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        menuName = args.getString(KEY_MENU_NAME);
        date = args.getString(KEY_DATE);
        dateId = args.getString(KEY_DATE_ID);

        ((TextView) view.findViewById(R.id.tv_title)).setText("添加到" + (menuName == null ? "" : menuName));
        view.findViewById(R.id.tv_back).setOnClickListener(v -> requireActivity().finish());
        RecyclerView listView = view.findViewById(R.id.rcv_foods);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        FoodAdapter adapter = new FoodAdapter(view.getContext());
        // The foods are read and parsed on the calling thread each time the view is created.
        adapter.setItems(loadFoods(view.getContext()));
        listView.setAdapter(adapter);
    }

    private void pick(final CalorieMenuFood listed) {
        // Nothing happens for a null item or a detached fragment.
        if (listed == null || getContext() == null) {
            return;
        }
        new FoodSelectDialog(getContext(), (position, value) -> {
            // The listed food is copied, so the shared list item is not changed by setting the
            // quantity and index.
            CalorieMenuFood food = new CalorieMenuFood(listed);
            // The dialog's value is stored as its string form, and position goes into setIndex.
            food.setQuantity(String.valueOf(value));
            food.setIndex(position);
            CalorieMenuManager.getInstance().addFood(dateId, date, menuName, food);
            // Without an activity, the food is still added, but no toast is shown and nothing is
            // finished.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "已添加到" + menuName, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }).setTitle(TextUtils.isEmpty(date) ? menuName : String.format("%s/%s", date, menuName))
                .setFoodName(listed.getName())
                .setImageUrl(listed.getImgUrl())
                .setCalorieText(listed.getGalories() + "千卡/100克")
                .setHeatDetailList(listed.getHeatDetailList())
                .build().show();
    }

    /**
     * A non-static inner class, so its holders can reach the fragment's pick.
     */
    private class FoodAdapter extends BaseRecyclerAdapter<FoodHolder, CalorieMenuFood> {
        FoodAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public FoodHolder createViewHolder(View itemView, int viewType) {
            return new FoodHolder(itemView);
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.func_kit_calorie_item_pick;
        }
    }

    private class FoodHolder extends BaseViewHolder2<CalorieMenuFood> {
        private ImageView iconView;
        private TextView nameView;
        private TextView valueView;

        FoodHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
            // The view ids come from func_kit_calorie_item_pick, the layout that getLayoutResId
            // returns.
            iconView = getView(R.id.riv_icon);
            nameView = getView(R.id.tv_name);
            valueView = getView(R.id.tv_value);
        }

        @Override
        public void onBind(CalorieMenuFood food) {
            nameView.setText(food.getName());
            // The value shown is the calories per 100 g, followed by a fixed unit text and always
            // in grey.
            valueView.setText(food.getGalories() + "千卡/100克");
            valueView.setTextColor(Color.parseColor("#999999"));
            // A row with an empty image url skips loading, so it starts no image request.
            if (!TextUtils.isEmpty(food.getImgUrl())) {
                ImageLoader.load(iconView, food.getImgUrl());
            }
        }

        @Override
        public void onItemClick(View view, CalorieMenuFood food) {
            pick(food);
        }
    }
}
