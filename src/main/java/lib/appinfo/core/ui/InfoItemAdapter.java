/*
 * Binds InfoItem rows into appinfo_item_info views for a RecyclerView. Each bind sets the texts,
 * hides an empty subtitle, colours the value from the current AppInfoConfig and attaches a fresh
 * debounced click listener. On a tap, the holder's current adapter position, not the position it
 * was bound at, picks the row whose key goes to AppInfoSdk.callback. The list is held by
 * reference, so whoever changes it must notify the adapter.
 */
package lib.appinfo.core.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarorix.about.R;
import com.drarorix.about.bean.InfoItem;

import lib.appinfo.core.AppInfoConfig;
import lib.appinfo.core.AppInfoSdk;
import lib.appinfo.core.OnInfoItemClickListener;

import java.util.ArrayList;

/**
 * The about page's menu: one row per InfoItem (title, optional subtitle, value in the accent
 * colour, arrow, divider). A tap hands the row's key to AppInfoSdk.callback.
 */
public class InfoItemAdapter extends RecyclerView.Adapter<InfoItemAdapter.Holder> {
    /**
     * The caller's list, not a copy; it may be null, which getItemCount treats as empty.
     */
    private final ArrayList<InfoItem> items;

    public InfoItemAdapter(ArrayList<InfoItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appinfo_item_info, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final InfoItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.subTitle.setText(item.getSubTitle());
        // GONE rather than INVISIBLE, so rows without a subtitle take no extra height.
        holder.subTitle.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
        holder.value.setText(item.getValue());
        // Read at bind time, so an accent colour set later shows on rows as they are rebound.
        holder.value.setTextColor(AppInfoConfig.getInstance(holder.itemView.getContext()).getAccentColor());
        holder.arrow.setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
        // A new listener per bind, so the 500 ms gate starts afresh whenever a row is rebound.
        holder.itemView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                OnInfoItemClickListener callback = AppInfoSdk.callback;
                // Position at tap time; the bound position may be stale after items moved, and
                // NO_POSITION means the row has no adapter position, so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (callback != null && pos != RecyclerView.NO_POSITION) {
                    // Passes the row's key, not the InfoItem, as the item argument.
                    callback.onItemClick(v.getContext(), pos, items.get(pos).getKey());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the five views once per inflated row, so binding does no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView value;
        final ImageView arrow;
        final View divider;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.appinfo_item_title);
            subTitle = itemView.findViewById(R.id.appinfo_item_sub_title);
            value = itemView.findViewById(R.id.appinfo_item_value);
            arrow = itemView.findViewById(R.id.appinfo_item_arrow);
            divider = itemView.findViewById(R.id.appinfo_item_divider);
        }
    }
}
