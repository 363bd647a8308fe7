/*
 * Shows a list of text choices in a dialog and reports the tapped one to a listener. setItems
 * copies the given list and rebuilds one inflated row per entry, and each row's click handler
 * keeps its own text and position. The listener field is read at click time, so it may be set
 * before or after setItems. Both setters return the dialog for chaining.
 */
package com.evtaza.func.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetro.recipe.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.BaseDialog;

/**
 * A list of choices; tapping one reports it (dialog, text, position) to the listener, which
 * dismisses the dialog when it is done.
 */
public class FuncKitListDialog extends BaseDialog {

    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, String name, int position);
    }

    private final LinearLayout itemsView;
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public static FuncKitListDialog create(Context context) {
        return new FuncKitListDialog(context);
    }

    public FuncKitListDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_func_kit_list);
        itemsView = findViewById(R.id.ll_dialog_items);
        // Applies the width and height from the base dialog's getInsetLayoutParams to the window.
        getWindow().setLayout(getInsetLayoutParams().width, getInsetLayoutParams().height);
    }

    public FuncKitListDialog setItems(List<String> items) {
        // The entries are copied into the dialog's own list, so later changes to the caller's list
        // do not touch the rows; null gives an empty dialog.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Old rows are removed first, so calling setItems again replaces the list instead of
        // appending to it.
        itemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < this.items.size(); i++) {
            // Final copies, so each click handler reports the row it was built for; the third row
            // always reports position 2.
            final int position = i;
            final String name = this.items.get(i);
            TextView itemView = (TextView) inflater.inflate(R.layout.dialog_func_kit_list_item, itemsView, false);
            itemView.setText(name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a tap does nothing and the dialog stays open.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(FuncKitListDialog.this, name, position);
                    }
                }
            });
            itemsView.addView(itemView);
        }
        return this;
    }

    public FuncKitListDialog setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }
}
