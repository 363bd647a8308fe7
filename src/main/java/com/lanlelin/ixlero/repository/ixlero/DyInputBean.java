/*
 * Describes an input entry made of a DyText label, a DyTextInput field, an id and a required flag.
 * DyInputBeanBuilder collects these values, and its build() passes itself to the
 * DyInputBean(DyInputBeanBuilder) constructor.
 */
package com.lanlelin.ixlero.repository.ixlero;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyText;
import com.lanlelin.ixlero.repository.base.DyTextInput;

import app.core.util.common.AvailableUtils;

public class DyInputBean extends DyBaseBean implements INoProguard {
    private DyText dyText;
    //    唯一id
    private String id;
    //  是否必填
    private boolean necessary;
    private DyTextInput dyTextInput;

    public DyInputBean() {
    }

    public DyInputBean(DyInputBeanBuilder builder) {
        id = DyInputBeanBuilder.getId(builder);
        // Unlike id and necessary, the text and input are read straight from the builder's public
        // fields rather than through static getters.
        dyText = builder.dyText;
        dyTextInput = builder.dyTextInput;
        necessary = DyInputBeanBuilder.isNecessary(builder);
    }

    public DyText getDyText() {
        return dyText;
    }

    public DyTextInput getDyTextInput() {
        return dyTextInput;
    }

    public String getId() {
        return id;
    }

    /**
     * Needs an available label and a non-empty id. dyTextInput and necessary play no part, so a
     * bean with no input field can still be available.
     */
    @Override
    public boolean isAvailable() {
        return AvailableUtils.isAvailable(dyText) && !TextUtils.isEmpty(id);
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setDyText(DyText dyText) {
        this.dyText = dyText;
    }

    public void setDyTextInput(DyTextInput dyTextInput) {
        this.dyTextInput = dyTextInput;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    /**
     * The id is final and set only by the constructor or create(id), so it cannot change once the
     * builder exists. dyText and dyTextInput are public and may be assigned directly as well as
     * through the with methods.
     */
    public static class DyInputBeanBuilder {
        public DyText dyText;
        public DyTextInput dyTextInput;
        private final String id;
        private boolean necessary;

        public DyInputBeanBuilder(String id) {
            this.id = id;
        }

        public static String getId(DyInputBeanBuilder builder) {
            return builder.id;
        }

        public static boolean isNecessary(DyInputBeanBuilder builder) {
            return builder.necessary;
        }

        public static DyInputBeanBuilder create(String id) {
            return new DyInputBeanBuilder(id);
        }

        public DyInputBean build() {
            return new DyInputBean(this);
        }

        public DyInputBeanBuilder withDyText(DyText dyText) {
            this.dyText = dyText;
            return this;
        }

        public DyInputBeanBuilder withDyTextInput(DyTextInput dyTextInput) {
            this.dyTextInput = dyTextInput;
            return this;
        }

        public DyInputBeanBuilder withNecessary(boolean necessary) {
            this.necessary = necessary;
            return this;
        }
    }
}
