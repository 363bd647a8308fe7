/*
 * Describes a title entry by a single DyText. It is set through the setter or through
 * DyTitleBeanBuilder, whose build() passes itself to the DyTitleBean(DyTitleBeanBuilder)
 * constructor.
 */
package com.lanlelin.ixlero.repository.ixlero;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyText;

import app.core.util.common.AvailableUtils;

public class DyTitleBean extends DyBaseBean implements INoProguard {
    private DyText dyText;

    public DyTitleBean() {
    }

    public DyTitleBean(DyTitleBeanBuilder builder) {
        dyText = DyTitleBeanBuilder.getDyText(builder);
    }

    public DyText getDyText() {
        return dyText;
    }

    /**
     * Availability comes entirely from AvailableUtils applied to the DyText.
     */
    @Override
    public boolean isAvailable() {
        return AvailableUtils.isAvailable(dyText);
    }

    public void setDyText(DyText dyText) {
        this.dyText = dyText;
    }

    /**
     * create() starts with a null text; withDyText returns the same builder so calls can be
     * chained.
     */
    public static class DyTitleBeanBuilder {
        private DyText dyText;

        public static DyText getDyText(DyTitleBeanBuilder builder) {
            return builder.dyText;
        }

        public static DyTitleBeanBuilder create() {
            return new DyTitleBeanBuilder();
        }

        public DyTitleBean build() {
            return new DyTitleBean(this);
        }

        public DyTitleBeanBuilder withDyText(DyText dyText) {
            this.dyText = dyText;
            return this;
        }
    }
}
