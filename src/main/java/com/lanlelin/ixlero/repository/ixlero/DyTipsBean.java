/*
 * Describes a tips entry by a single DyText. It is set through the setter or through
 * DyTipsBeanBuilder, whose build() passes itself to the DyTipsBean(DyTipsBeanBuilder) constructor.
 */
package com.lanlelin.ixlero.repository.ixlero;

import com.lanlelin.core.repository.INoProguard;
import com.lanlelin.ixlero.repository.base.DyText;

import app.core.util.common.AvailableUtils;

public class DyTipsBean extends DyBaseBean implements INoProguard {
    private DyText dyText;

    public DyTipsBean() {
    }

    public DyTipsBean(DyTipsBeanBuilder builder) {
        dyText = DyTipsBeanBuilder.getDyText(builder);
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
    public static class DyTipsBeanBuilder {
        private DyText dyText;

        public static DyText getDyText(DyTipsBeanBuilder builder) {
            return builder.dyText;
        }

        public static DyTipsBeanBuilder create() {
            return new DyTipsBeanBuilder();
        }

        public DyTipsBean build() {
            return new DyTipsBean(this);
        }

        public DyTipsBeanBuilder withDyText(DyText dyText) {
            this.dyText = dyText;
            return this;
        }
    }
}
