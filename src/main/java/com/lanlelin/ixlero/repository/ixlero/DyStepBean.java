/*
 * Pairs a DyText with a DyTextInput, set through the two-argument constructor, the setters or
 * DyStepBeanBuilder. The builder's build() passes itself to the DyStepBean(DyStepBeanBuilder)
 * constructor. The nested Item separately holds an image path and a text with its own availability
 * rule.
 */
package com.lanlelin.ixlero.repository.ixlero;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyText;
import com.lanlelin.ixlero.repository.base.DyTextInput;

import app.core.util.common.AvailableUtils;

public class DyStepBean extends DyBaseBean implements INoProguard {


    private DyText dyText;
    private DyTextInput dyTextInput;

    public DyStepBean(DyText dyText, DyTextInput dyTextInput) {
        this.dyText = dyText;
        this.dyTextInput = dyTextInput;
    }

    public DyStepBean() {
    }

    public DyText getDyText() {
        return dyText;
    }

    public DyTextInput getDyTextInput() {
        return dyTextInput;
    }

    /**
     * Both parts are handed to AvailableUtils.areAvailable together, so the result depends on that
     * check for the label and the input alike.
     */
    @Override
    public boolean isAvailable() {
        return AvailableUtils.areAvailable(dyText, dyTextInput);
    }

    public void setDyText(DyText dyText) {
        this.dyText = dyText;
    }

    public void setDyTextInput(DyTextInput dyTextInput) {
        this.dyTextInput = dyTextInput;
    }

    /**
     * DyText and DyTextInput define no toString of their own, so their parts of this string use
     * the default Object form.
     */
    @Override
    public String toString() {
        return "DyStepBean{" +
                "dyText=" + dyText +
                ", dyTextInput=" + dyTextInput +
                '}';
    }

    /**
     * Copies the two references out of the builder, so the builder and each bean built from it
     * share the same DyText and DyTextInput.
     */
    public DyStepBean(DyStepBeanBuilder builder) {
        dyText = DyStepBeanBuilder.getDyText(builder);
        dyTextInput = DyStepBeanBuilder.getDyTextInput(builder);
    }

    public static class DyStepBeanBuilder {
        private DyText dyText;
        private DyTextInput dyTextInput;

        public static DyText getDyText(DyStepBeanBuilder builder) {
            return builder.dyText;
        }

        public static DyTextInput getDyTextInput(DyStepBeanBuilder builder) {
            return builder.dyTextInput;
        }

        public static DyStepBeanBuilder create() {
            return new DyStepBeanBuilder();
        }

        public DyStepBean build() {
            return new DyStepBean(this);
        }

        public DyStepBeanBuilder withDyText(DyText dyText) {
            this.dyText = dyText;
            return this;
        }

        public DyStepBeanBuilder withDyTextInput(DyTextInput dyTextInput) {
            this.dyTextInput = dyTextInput;
            return this;
        }
    }

    /**
     * Available if at least one of text and imgPath is non-empty. For example, text "a" with a
     * null path passes, while two empty strings fail.
     */
    public static class Item implements INoProguard {
        private String imgPath;
        private String text;

        public Item() {
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getText() {
            return text;
        }

        @Override
        public boolean isAvailable() {
            return !TextUtils.isEmpty(text) || !TextUtils.isEmpty(imgPath);
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Wraps both values in single quotes, so a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "Item{" +
                    "imgPath='" + imgPath + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
