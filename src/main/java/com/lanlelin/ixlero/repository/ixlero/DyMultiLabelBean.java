/*
 * Holds an id, a DyText heading, a list of DyText labels and a required flag. Values come through
 * setters or DyMultiLabelBeanBuilder, whose build() passes itself to the
 * DyMultiLabelBean(DyMultiLabelBeanBuilder) constructor. That constructor reads each value through
 * the builder's static getters.
 */
package com.lanlelin.ixlero.repository.ixlero;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyText;

import app.core.util.common.AvailableUtils;

import java.util.List;

public class DyMultiLabelBean extends DyBaseBean implements INoProguard {
    //    唯一id
    private String id;
    private DyText dyText;
    private List<DyText> labelList;
    private boolean necessary;

    public DyMultiLabelBean() {
    }

    /**
     * The list reference is stored as is, so the builder and every bean it builds share one list,
     * and later changes to that list show up in all of them.
     */
    public DyMultiLabelBean(DyMultiLabelBeanBuilder builder) {
        id = DyMultiLabelBeanBuilder.getId(builder);
        dyText = DyMultiLabelBeanBuilder.getDyText(builder);
        labelList = DyMultiLabelBeanBuilder.getLabelList(builder);
        necessary = DyMultiLabelBeanBuilder.isNecessary(builder);
    }

    public DyText getDyText() {
        return dyText;
    }

    public String getId() {
        return id;
    }

    public List<DyText> getLabelList() {
        return labelList;
    }

    /**
     * Requires a non-empty id, a non-null list with at least one element, and an available dyText.
     * The labels are not checked one by one, so a list holding one empty DyText still passes.
     */
    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(id) && labelList != null && !labelList.isEmpty() && AvailableUtils.isAvailable(dyText);
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setDyText(DyText dyText) {
        this.dyText = dyText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabelList(List<DyText> labelList) {
        this.labelList = labelList;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public static class DyMultiLabelBeanBuilder {
        /**
         * Final, so the id is fixed by the constructor or create(id); there is no withId.
         */
        private final String id;
        private DyText dyText;
        private List<DyText> labelList;
        private boolean necessary;

        public DyMultiLabelBeanBuilder(String id) {
            this.id = id;
        }

        public static String getId(DyMultiLabelBeanBuilder builder) {
            return builder.id;
        }

        public static DyText getDyText(DyMultiLabelBeanBuilder builder) {
            return builder.dyText;
        }

        /**
         * Returns the builder's list as a raw List; the constructor assigns it to the typed
         * labelList field.
         */
        public static List getLabelList(DyMultiLabelBeanBuilder builder) {
            return builder.labelList;
        }

        public static boolean isNecessary(DyMultiLabelBeanBuilder builder) {
            return builder.necessary;
        }

        public static DyMultiLabelBeanBuilder create(String id) {
            return new DyMultiLabelBeanBuilder(id);
        }

        public DyMultiLabelBean build() {
            return new DyMultiLabelBean(this);
        }

        public DyMultiLabelBeanBuilder withDyText(DyText dyText) {
            this.dyText = dyText;
            return this;
        }

        public DyMultiLabelBeanBuilder withLabelList(List<DyText> labelList) {
            this.labelList = labelList;
            return this;
        }

        public DyMultiLabelBeanBuilder withNecessary(boolean necessary) {
            this.necessary = necessary;
            return this;
        }
    }
}
