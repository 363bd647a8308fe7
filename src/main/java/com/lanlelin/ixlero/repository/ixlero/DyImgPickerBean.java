/*
 * Describes an image picker entry: an id, a DyText title, default, minimum and maximum image
 * counts, and a required flag. Instances are filled through setters or through
 * DyImgPickerBeanBuilder, whose build() passes itself to the builder constructor. That constructor
 * copies each value through the builder's static getters. The bean and the builder start from the
 * same counts (default 1, minimum 1, maximum 5), so any count left unset on the builder keeps that
 * value in the bean.
 */
package com.lanlelin.ixlero.repository.ixlero;

import android.text.TextUtils;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyText;

import app.core.util.common.AvailableUtils;

public class DyImgPickerBean extends DyBaseBean implements INoProguard {
    //   唯一id
    private String id;
    //    标题
    private DyText dyText;
    //默认显示图片数量
    private int defaultSize = 1;
    //最小图片数量
    private int minSize = 1;
    //  最大图片数量
    private int maxSize = 5;
    //    是否必填
    private boolean necessary;

    public DyImgPickerBean() {
    }

    /**
     * The DyText reference is shared with the builder, not copied.
     */
    public DyImgPickerBean(DyImgPickerBeanBuilder builder) {
        id = DyImgPickerBeanBuilder.getId(builder);
        dyText = DyImgPickerBeanBuilder.getDyText(builder);
        defaultSize = DyImgPickerBeanBuilder.getDefaultSize(builder);
        minSize = DyImgPickerBeanBuilder.getMinSize(builder);
        maxSize = DyImgPickerBeanBuilder.getMaxSize(builder);
        necessary = DyImgPickerBeanBuilder.isNecessary(builder);
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public DyText getDyText() {
        return dyText;
    }

    public String getId() {
        return id;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinSize() {
        return minSize;
    }

    /**
     * Requires an available title, an id that is non-null and non-empty, and all three counts
     * above zero with minSize not above maxSize. For example, min 1, max 5 and default 1 pass; min
     * 3 with max 2 fails; min 0 fails even with max 5. defaultSize is checked only for being
     * positive, so default 8 with max 5 still passes.
     */
    @Override
    public boolean isAvailable() {
        return AvailableUtils.isAvailable(dyText) && defaultSize > 0 && minSize > 0 && maxSize > 0 && minSize <= maxSize && !TextUtils.isEmpty(id);
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setDefaultSize(int defaultSize) {
        this.defaultSize = defaultSize;
    }

    public void setDyText(DyText dyText) {
        this.dyText = dyText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    /**
     * Fluent builder: each with method returns the same builder. build() copies the current values
     * into a new bean, so later changes to the builder's counts, id or flag do not reach beans
     * already built.
     */
    public static class DyImgPickerBeanBuilder {
        private String id;
        private DyText dyText;
        private int defaultSize = 1;
        private int minSize = 1;
        private int maxSize = 5;
        private boolean necessary;

        /**
         * The id given here, or to create(id), can be replaced later with withId.
         */
        public DyImgPickerBeanBuilder(String id) {
            this.id = id;
        }

        public static String getId(DyImgPickerBeanBuilder builder) {
            return builder.id;
        }

        public static DyText getDyText(DyImgPickerBeanBuilder builder) {
            return builder.dyText;
        }

        public static int getDefaultSize(DyImgPickerBeanBuilder builder) {
            return builder.defaultSize;
        }

        public static int getMinSize(DyImgPickerBeanBuilder builder) {
            return builder.minSize;
        }

        public static int getMaxSize(DyImgPickerBeanBuilder builder) {
            return builder.maxSize;
        }

        public static boolean isNecessary(DyImgPickerBeanBuilder builder) {
            return builder.necessary;
        }

        public static DyImgPickerBeanBuilder create(String id) {
            return new DyImgPickerBeanBuilder(id);
        }

        public DyImgPickerBean build() {
            return new DyImgPickerBean(this);
        }

        public DyImgPickerBeanBuilder withDefaultSize(int defaultSize) {
            this.defaultSize = defaultSize;
            return this;
        }

        public DyImgPickerBeanBuilder withDyText(DyText dyText) {
            this.dyText = dyText;
            return this;
        }

        public DyImgPickerBeanBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public DyImgPickerBeanBuilder withMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public DyImgPickerBeanBuilder withMinSize(int minSize) {
            this.minSize = minSize;
            return this;
        }

        public DyImgPickerBeanBuilder withNecessary(boolean necessary) {
            this.necessary = necessary;
            return this;
        }
    }
}
