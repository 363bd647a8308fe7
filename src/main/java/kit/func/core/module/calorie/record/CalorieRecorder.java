/*
 * Shows the calorie diary for one day, keyed by a yyyyMMdd id. onViewCreated reads the day id from
 * the arguments and falls back to today when the id is missing or is not a real date. It then
 * wires the title bar and the previous/next-day buttons and connects CalorieMainLoader's results
 * to the adapter. onResume and every day change go through showDay, which writes the date label
 * and asks the loader for that day. The loader callback drops any result whose id no longer
 * matches dateId, and onDestroyView detaches the listener and adapter so late results are ignored.
 */
package kit.func.core.module.calorie.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.R;
import com.evtaza.func.base.activity.FragmentContainerFuncKitActivity;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;
import com.evtaza.func.module.calorie.add.menu.CalorieMenu;
import com.evtaza.func.module.calorie.main.CalorieMainBean;

import app.base.loader.DataLoader;
import calorie.main.holder.CalorieMainAdapter;
import calorie.main.holder.CalorieMainLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The calorie diary: one day at a time (today first), its totals and meals, with the previous and
 * next day a tap away. It is the calorie tab's page (newInstance) and can be opened on its own
 * (open); record opens the food list to add a food to a meal.
 */
public class CalorieRecorder extends BaseFuncKitFragment {
    /**
     * Argument keys: newInstance and open both write them through arguments, and onViewCreated
     * reads them back.
     */
    private static final String KEY_SHOW_BACK = "show_back";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SHOW_SHARE = "show_share";
    private static final String KEY_DATE_ID = "date_id";
    /**
     * Day ids are always formatted and parsed with Locale.US, so the digits stay ASCII whatever
     * the device locale is.
     */
    private static final String DATE_ID_PATTERN = "yyyyMMdd";

    /**
     * One loader serves the fragment's whole life; its listener is set in onViewCreated and
     * cleared in onDestroyView.
     */
    private final CalorieMainLoader loader = new CalorieMainLoader();
    private CalorieMainAdapter adapter;
    private RecyclerView listView;
    private TextView dateView;
    /**
     * The shown day. It is set in onViewCreated, changed by moveDay, and compared against the id
     * of each loaded result.
     */
    private String dateId;

    public CalorieRecorder() {
        super(R.layout.func_kit_fragment_calorie_record);
    }

    /**
     * @param showBack  whether the title bar has a back button (off inside a tab)
     * @param title     page title
     * @param showShare whether the title bar has a share button (FunctionKit.onShare)
     */
    public static CalorieRecorder newInstance(boolean showBack, String title, boolean showShare) {
        CalorieRecorder fragment = new CalorieRecorder();
        // An empty date id makes onViewCreated start at today.
        fragment.setArguments(arguments(showBack, title, showShare, ""));
        return fragment;
    }

    /**
     * Opens the diary on its own page at the day dateId (yyyyMMdd; empty for today).
     */
    public static void open(Context context, boolean showBack, String title, boolean showShare, String dateId) {
        FragmentContainerFuncKitActivity.start(context, CalorieRecorder.class, arguments(showBack, title, showShare, dateId));
    }

    /**
     * Opens the food list to add a food to this meal of that day.
     */
    public static void record(CalorieMenu menu, String date, String dateId) {
        // Without a meal or a day there is nothing to add to, so the food list is not opened.
        if (menu == null || TextUtils.isEmpty(dateId)) {
            return;
        }
        CalorieFoodListFragment.open(FunctionKit.getContext(), menu.getName(), date, dateId);
    }

    /**
     * The id of a day, e.g. "20240521".
     */
    public static String dateIdOf(Date date) {
        // A new SimpleDateFormat is made per call because the class keeps mutable state and is not
        // thread-safe.
        return new SimpleDateFormat(DATE_ID_PATTERN, Locale.US).format(date);
    }

    /**
     * A day id as shown, e.g. "5月21日"; an id that is no date is shown as is.
     */
    public static String dateText(String dateId) {
        Date date = parse(dateId);
        // Parsing goes through parse, so only strictly valid ids get the Locale.CHINA month-day
        // form.
        return date == null ? dateId : new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
    }

    /**
     * Returns the Date of a day id, or null for null, empty or unparsable input. Non-lenient
     * parsing rejects an id such as "20240230" instead of rolling it over into March.
     */
    private static Date parse(String dateId) {
        if (TextUtils.isEmpty(dateId)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_ID_PATTERN, Locale.US);
            format.setLenient(false);
            return format.parse(dateId);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The single place where the four argument keys are written, which keeps newInstance and open
     * in step with what onViewCreated reads.
     */
    private static Bundle arguments(boolean showBack, String title, boolean showShare, String dateId) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_BACK, showBack);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SHOW_SHARE, showShare);
        args.putString(KEY_DATE_ID, dateId);
        return args;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment created without arguments acts as if both flags were false, the title null
        // and the day today.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The stored id is kept only when it parses; for example, "" or "2024-05-21" falls back to
        // today's id.
        dateId = parse(args.getString(KEY_DATE_ID)) != null ? args.getString(KEY_DATE_ID) : dateIdOf(new Date());

        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString(KEY_TITLE));
        View back = view.findViewById(R.id.tv_back);
        back.setVisibility(args.getBoolean(KEY_SHOW_BACK) ? View.VISIBLE : View.GONE);
        // Back finishes the whole host activity, not just this fragment.
        back.setOnClickListener(v -> requireActivity().finish());
        View share = view.findViewById(R.id.tv_share);
        share.setVisibility(args.getBoolean(KEY_SHOW_SHARE) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> share());
        view.findViewById(R.id.tv_prev_day).setOnClickListener(v -> moveDay(-1));
        view.findViewById(R.id.tv_next_day).setOnClickListener(v -> moveDay(1));
        dateView = view.findViewById(R.id.tv_date);

        listView = view.findViewById(R.id.rcv_list);
        listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new CalorieMainAdapter(view.getContext());
        listView.setAdapter(adapter);
        // Results come back per day id. onLoading does nothing, so the rows of the previous day
        // stay in the adapter until new data arrives.
        loader.setOnLoadListener(new DataLoader.OnLoadListener<CalorieMainBean>() {
            @Override
            public void onLoading(String id) {
            }

            @Override
            public void onLoaded(String id, CalorieMainBean data) {
                // A day asked for earlier may arrive after a later one: only the shown day is used.
                if (adapter == null || data == null || !TextUtils.equals(data.getId(), dateId)) {
                    return;
                }
                // The whole list is redrawn because the data of a whole day replaces what was
                // shown.
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up foods added on the food list page that record opens.
        showDay();
    }

    @Override
    public void onDestroyView() {
        // The listener is detached before the view goes, so a load that finishes later cannot
        // reach the dropped adapter; onLoaded also checks the adapter for null.
        loader.setOnLoadListener(null);
        adapter = null;
        super.onDestroyView();
    }

    private void moveDay(int days) {
        // Starts from now and switches to the shown day when it parses, so an unparsable dateId
        // steps from today.
        Calendar calendar = Calendar.getInstance();
        Date date = parse(dateId);
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar rolls months and years over; for example, "20240301" with -1 gives "20240229".
        calendar.add(Calendar.DAY_OF_MONTH, days);
        dateId = dateIdOf(calendar.getTime());
        showDay();
    }

    private void showDay() {
        // Without a date view there is nothing to label, so no load is started.
        if (dateView == null) {
            return;
        }
        // Today is recomputed on each call, so the label stays correct across midnight when the
        // page is resumed.
        boolean today = TextUtils.equals(dateId, dateIdOf(new Date()));
        dateView.setText(today ? dateText(dateId) + " 今天" : dateText(dateId));
        loader.load(dateId);
    }

    private void share() {
        View page = getView();
        // A page that is not yet laid out has zero size, and Bitmap.createBitmap throws for a zero
        // width or height.
        if (page == null || page.getWidth() <= 0 || page.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent; filling it white gives the shared picture an
        // opaque background wherever the page draws none.
        canvas.drawColor(Color.WHITE);
        page.draw(canvas);
        FunctionKit.onShare(requireActivity(), bitmap);
    }
}
