/*
 * Describes a divider by a single DyStyle. It is built either through the no-arg constructor and
 * setter or through DyDividerBeanBuilder. The builder's build() passes itself to the
 * DyDividerBean(DyDividerBeanBuilder) constructor.
 */
package com.lanlelin.ixlero.repository.ixlero;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyStyle;

public class DyDividerBean extends DyBaseBean implements INoProguard {
    private DyStyle dyStyle;

    public DyDividerBean() {
    }

    public DyDividerBean(DyDividerBeanBuilder builder) {
        dyStyle = DyDividerBeanBuilder.getDyStyle(builder);
    }

    public DyStyle getDyStyle() {
        return dyStyle;
    }

    public void setDyStyle(DyStyle dyStyle) {
        this.dyStyle = dyStyle;
    }

    /**
     * Always available, whether or not a style has been set.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * create() starts with a null style, and withDyStyle returns the same builder so calls can be
     * chained.
     */
    public static class DyDividerBeanBuilder {
        private DyStyle dyStyle;

        public static DyStyle getDyStyle(DyDividerBeanBuilder builder) {
            return builder.dyStyle;
        }

        public static DyDividerBeanBuilder create() {
            return new DyDividerBeanBuilder();
        }

        public DyDividerBean build() {
            return new DyDividerBean(this);
        }

        public DyDividerBeanBuilder withDyStyle(DyStyle dyStyle) {
            this.dyStyle = dyStyle;
            return this;
        }
    }
}
