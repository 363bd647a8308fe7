/*
 * Items and their texts sit in two parallel lists, index for index, and selectedIndex points into
 * them. addItem registers a view and gives it the current state; a tap calls select, which
 * restyles every item, and only then is the callback told.
 */
package app.ixlero.ui.radio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlelin.widget.radio.RadioCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes views act as one radio group: tapping an item selects it (View.setSelected) and clears
 * the others; with colours given, the texts of the selected item take the selected colour.
 */
public class RadioSelector {

    private final List<View> items = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /**
     * False for the no-argument constructor, whose zero colours are then never used.
     */
    private final boolean colored;
    private final int normalColor;
    private final int selectedColor;
    private RadioCallback callback;
    private int selectedIndex = -1;

    public RadioSelector() {
        this.colored = false;
        this.normalColor = 0;
        this.selectedColor = 0;
    }

    public RadioSelector(int normalColor, int selectedColor) {
        this.colored = true;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    /**
     * Adds a view to the group; a view added again (a rebound list row) keeps its place and takes
     * the new text.
     */
    public void addItem(final View view, String text) {
        if (view == null) {
            return;
        }
        // A row that comes back with the same view keeps its index, so selectedIndex still points
        // at it.
        int index = items.indexOf(view);
        if (index >= 0) {
            texts.set(index, text);
        } else {
            items.add(view);
            texts.add(text);
        }
        // Applied at once so a view added or rebound shows whether it is the selected one.
        applyState(view, items.indexOf(view) == selectedIndex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each add replaces the view's click listener, so a view never holds two. With
                // items A, B, C, tapping B sets selectedIndex to 1, selects B and clears A and C.
                select(items.indexOf(v));
                if (callback != null) {
                    callback.onSelect(v);
                }
            }
        });
    }

    public void setCallback(RadioCallback callback) {
        this.callback = callback;
    }

    /**
     * -1 until an item is picked.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            applyState(items.get(i), i == index);
        }
    }

    private void applyState(View view, boolean selected) {
        view.setSelected(selected);
        if (colored) {
            applyColor(view, selected ? selectedColor : normalColor);
        }
    }

    /**
     * Walks the view tree depth first and colours every TextView in it, Buttons included since
     * they are TextViews; other leaf views are left alone.
     */
    private void applyColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColor(group.getChildAt(i), color);
            }
        }
    }
}
