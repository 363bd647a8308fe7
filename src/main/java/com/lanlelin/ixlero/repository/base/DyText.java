/*
 * Represents a text element: the text string plus optional margin, padding and style. It is made
 * with the no-arg or text constructor and setters, or with DyTextBuilder. That builder's build()
 * hands itself to the DyText(DyTextBuilder) constructor, which copies the four references out
 * through the builder's static getters. Availability depends on the text alone.
 */
package com.lanlelin.ixlero.repository.base;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;

public class DyText implements INoProguard {
    //  文本内容
    private String text;
    //上下左右外边距
    private DyMargin margin;
    //上下左右内边距
    private DyPadding padding;
    //    样式
    private DyStyle style;

    public DyText() {
    }

    public DyText(String text) {
        this.text = text;
    }

    /**
     * Copies references, not contents, so a DyMargin, DyPadding or DyStyle set on the builder is
     * shared with every DyText it builds.
     */
    public DyText(DyTextBuilder builder) {
        text = DyTextBuilder.getText(builder);
        margin = DyTextBuilder.getMargin(builder);
        padding = DyTextBuilder.getPadding(builder);
        style = DyTextBuilder.getStyle(builder);
    }

    public DyMargin getMargin() {
        return margin;
    }

    public DyPadding getPadding() {
        return padding;
    }

    public DyStyle getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    /**
     * Available when text is non-null and non-empty. A null margin, padding or style does not
     * change the result.
     */
    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(text);
    }

    public void setMargin(DyMargin margin) {
        this.margin = margin;
    }

    public void setPadding(DyPadding padding) {
        this.padding = padding;
    }

    public void setStyle(DyStyle style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Fluent builder: create(text) and each with method return the same builder, so calls can be
     * chained before build(). Calling build() more than once gives separate DyText objects that
     * hold the same margin, padding and style references.
     */
    public static class DyTextBuilder {
        //        文本内容
        private String text;
        //上下左右外边距
        private DyMargin margin;
        //        上下左右内边距
        private DyPadding padding;
        //        样式
        private DyStyle style;

        public DyTextBuilder(String text) {
            this.text = text;
        }

        /**
         * Static accessor that lets the DyText constructor read the builder's private fields.
         */
        public static String getText(DyTextBuilder builder) {
            return builder.text;
        }

        public static DyMargin getMargin(DyTextBuilder builder) {
            return builder.margin;
        }

        public static DyPadding getPadding(DyTextBuilder builder) {
            return builder.padding;
        }

        public static DyStyle getStyle(DyTextBuilder builder) {
            return builder.style;
        }

        public static DyTextBuilder create(String text) {
            return new DyTextBuilder(text);
        }

        public DyText build() {
            return new DyText(this);
        }

        public DyTextBuilder withMargin(DyMargin margin) {
            this.margin = margin;
            return this;
        }

        public DyTextBuilder withPadding(DyPadding padding) {
            this.padding = padding;
            return this;
        }

        public DyTextBuilder withStyle(DyStyle style) {
            this.style = style;
            return this;
        }

        public DyTextBuilder withText(String text) {
            this.text = text;
            return this;
        }
    }
}
