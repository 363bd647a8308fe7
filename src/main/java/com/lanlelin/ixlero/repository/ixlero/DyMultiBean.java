/*
 * Groups an id, a DyStepBean, a default size, add-button text and a required flag. Values come
 * through setters or through DyMultiBeanBuilder, whose build() passes itself to the
 * DyMultiBean(DyMultiBeanBuilder) constructor. That constructor copies each value out through the
 * builder's static getters.
 */
package com.lanlelin.ixlero.repository.ixlero;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;

import app.core.util.common.AvailableUtils;

public class DyMultiBean extends DyBaseBean implements INoProguard {
    //    唯一id
    private String id;
    private DyStepBean dyStepBean;
    /**
     * Unlike DyImgPickerBean, defaultSize has no initializer here or in the builder, so it starts
     * at 0.
     */
    private int defaultSize;
    private String addBtnText;
    private boolean necessary;

    public DyMultiBean() {
    }

    public DyMultiBean(DyMultiBeanBuilder builder) {
        id = DyMultiBeanBuilder.getId(builder);
        dyStepBean = DyMultiBeanBuilder.getDyStepBean(builder);
        defaultSize = DyMultiBeanBuilder.getDefaultSize(builder);
        addBtnText = DyMultiBeanBuilder.getAddBtnText(builder);
        necessary = DyMultiBeanBuilder.isNecessary(builder);
    }

    public String getAddBtnText() {
        return addBtnText;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public DyStepBean getDyStepBean() {
        return dyStepBean;
    }

    public String getId() {
        return id;
    }

    /**
     * Needs an available DyStepBean, a defaultSize above zero and a non-empty id; addBtnText and
     * necessary are not checked. Because the size starts at 0, a bean is not available until
     * withDefaultSize or setDefaultSize gives it a positive value. For example, size 0 fails and
     * size 1 passes.
     */
    @Override
    public boolean isAvailable() {
        return AvailableUtils.isAvailable(dyStepBean) && defaultSize > 0 && !TextUtils.isEmpty(id);
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setAddBtnText(String addBtnText) {
        this.addBtnText = addBtnText;
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setDyStepBean(DyStepBean dyStepBean) {
        this.dyStepBean = dyStepBean;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public static class DyMultiBeanBuilder {
        /**
         * Final, so the id can only be supplied through the constructor or create(id); the builder
         * has no withId.
         */
        private final String id;
        private DyStepBean dyStepBean;
        private int defaultSize;
        private String addBtnText;
        private boolean necessary;

        public DyMultiBeanBuilder(String id) {
            this.id = id;
        }

        public static String getId(DyMultiBeanBuilder builder) {
            return builder.id;
        }

        public static DyStepBean getDyStepBean(DyMultiBeanBuilder builder) {
            return builder.dyStepBean;
        }

        public static int getDefaultSize(DyMultiBeanBuilder builder) {
            return builder.defaultSize;
        }

        public static String getAddBtnText(DyMultiBeanBuilder builder) {
            return builder.addBtnText;
        }

        public static boolean isNecessary(DyMultiBeanBuilder builder) {
            return builder.necessary;
        }

        public static DyMultiBeanBuilder create(String id) {
            return new DyMultiBeanBuilder(id);
        }

        /**
         * Each call builds a new bean from the current builder values. The DyStepBean reference is
         * shared, not copied.
         */
        public DyMultiBean build() {
            return new DyMultiBean(this);
        }

        public DyMultiBeanBuilder withAddBtnText(String addBtnText) {
            this.addBtnText = addBtnText;
            return this;
        }

        public DyMultiBeanBuilder withDefaultSize(int defaultSize) {
            this.defaultSize = defaultSize;
            return this;
        }

        public DyMultiBeanBuilder withDyStepBean(DyStepBean dyStepBean) {
            this.dyStepBean = dyStepBean;
            return this;
        }

        public DyMultiBeanBuilder withNecessary(boolean necessary) {
            this.necessary = necessary;
            return this;
        }
    }
}
