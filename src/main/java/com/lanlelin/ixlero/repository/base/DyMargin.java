/*
 * Holds margin values as plain ints: one overall margin plus separate bottom, end, start and top
 * values, each read and written through its own getter and setter. Nothing here combines the
 * overall value with the per-side values or converts units; that is left to the code that reads
 * the bean.
 */
package com.lanlelin.ixlero.repository.base;

import com.lanlelin.core.repository.INoProguard;

public class DyMargin implements INoProguard {
    //  上下左右间距
    private int margin;
    private int marginBottom;
    private int marginEnd;
    private int marginStart;
    private int marginTop;

    public int getMargin() {
        return margin;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Always reports available, so zero or negative margins are never rejected here.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
}
