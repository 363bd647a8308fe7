/*
 * Holds style data for a text element: background and text colour strings plus integer height,
 * text size and width. The two isValid checks gate the colour strings, while isAvailable puts no
 * condition on any field.
 */
package com.lanlelin.ixlero.repository.base;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;

public class DyStyle implements INoProguard {
    //    背景颜色
    private String background;
    //    高度
    private int height;
    //    文字颜色
    private String textColor;
    //    字体大小
    private int textSize;
    //    宽度
    private int width;

    public String getBackground() {
        return background;
    }

    public int getHeight() {
        return height;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    /**
     * True only for a non-empty string that starts with "#" and is exactly seven characters long.
     * For example "#FF0000" passes, while "#FFF" (4 characters) and "#80FF0000" (9 characters)
     * fail. The characters after "#" are not checked.
     */
    public boolean isValidBackground() {
        return !TextUtils.isEmpty(background) && background.startsWith("#") && background.length() == 7;
    }

    /**
     * Same rule as isValidBackground, applied to textColor.
     */
    public boolean isValidTextColor() {
        return !TextUtils.isEmpty(textColor) && textColor.startsWith("#") && textColor.length() == 7;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
