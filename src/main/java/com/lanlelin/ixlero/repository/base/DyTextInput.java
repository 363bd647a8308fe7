/*
 * Describes a text input field by its hint string and a DyStyle. Instances come from the
 * constructors and setters, or from DyTextInputBuilder. Its build() hands itself to the
 * DyTextInput(DyTextInputBuilder) constructor, which reads the hint and style through the
 * builder's static getters.
 */
package com.lanlelin.ixlero.repository.base;

import com.lanlelin.core.repository.INoProguard;

public class DyTextInput implements INoProguard {
    private String hint;
    private DyStyle dyStyle;

    public DyTextInput() {
    }

    public DyTextInput(String hint) {
        this.hint = hint;
    }

    public DyTextInput(DyTextInputBuilder builder) {
        hint = DyTextInputBuilder.getHint(builder);
        dyStyle = DyTextInputBuilder.getDyStyle(builder);
    }

    public DyStyle getDyStyle() {
        return dyStyle;
    }

    public String getHint() {
        return hint;
    }

    public void setDyStyle(DyStyle dyStyle) {
        this.dyStyle = dyStyle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Always available, even with a null or empty hint and no style.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * The builder's style field is exposed as dyStyle through getDyStyle and withDyStyle. The hint
     * can only be given to the constructor or to create(hint).
     */
    public static class DyTextInputBuilder {
        private String hint;
        private DyStyle style;

        public DyTextInputBuilder(String hint) {
            this.hint = hint;
        }

        public static String getHint(DyTextInputBuilder builder) {
            return builder.hint;
        }

        public static DyStyle getDyStyle(DyTextInputBuilder builder) {
            return builder.style;
        }

        public static DyTextInputBuilder create(String hint) {
            return new DyTextInputBuilder(hint);
        }

        public DyTextInput build() {
            return new DyTextInput(this);
        }

        public DyTextInputBuilder withDyStyle(DyStyle dyStyle) {
            this.style = dyStyle;
            return this;
        }
    }
}
