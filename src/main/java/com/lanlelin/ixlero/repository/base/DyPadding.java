/*
 * Holds padding values as plain ints: one overall padding plus separate bottom, end, start and top
 * values, each with its own getter and setter. Nothing here merges the overall value with the
 * per-side values or converts units; that is left to the code that reads the bean.
 */
package com.lanlelin.ixlero.repository.base;

import com.lanlelin.core.repository.INoProguard;

public class DyPadding implements INoProguard {
    private int padding;
    private int paddingBottom;
    private int paddingEnd;
    private int paddingStart;
    private int paddingTop;

    public int getPadding() {
        return padding;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Always reports available, so zero or negative padding values pass.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
}
