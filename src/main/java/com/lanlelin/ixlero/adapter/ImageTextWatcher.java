/*
 * Copies a step row's input text into the row's Item after every change and asks the adapter to
 * report the filtered items.
 */
package com.lanlelin.ixlero.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class ImageTextWatcher implements TextWatcher {

    public final ItemViewHolder holder;

    public ImageTextWatcher(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null Editable is stored as the empty string, so this never sets the Item's text to
        // null.
        ItemViewHolder.getItem(holder).setText(s == null || TextUtils.isEmpty(s.toString()) ? "" : s.toString());
        DyMultiItemAdapter.notifyChange(holder.adapter);
    }
}
