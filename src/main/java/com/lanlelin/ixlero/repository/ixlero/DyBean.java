/*
 * Wraps a DyBaseBean together with an int type tag. create returns the wrapper as an object, while
 * createJson builds the same wrapper and returns it serialized through JsonUtils.toJson.
 * Availability is delegated to AvailableUtils on the wrapped bean, so the type tag itself is never
 * checked.
 */
package com.lanlelin.ixlero.repository.ixlero;

import com.lanlelin.core.repository.INoProguard;

import app.core.util.common.AvailableUtils;
import app.util.JsonUtils;

public class DyBean extends DyBaseBean implements INoProguard {
    private int type;

    private DyBaseBean internal;

    public static DyBean create(int type, DyBaseBean bean) {
        DyBean dyBean = new DyBean();
        dyBean.setType(type);
        dyBean.setInternal(bean);
        return dyBean;
    }

    public static String createJson(int type, DyBaseBean bean) {
        DyBean dyBean = new DyBean();
        dyBean.setType(type);
        dyBean.setInternal(bean);
        return JsonUtils.toJson(dyBean);
    }

    /**
     * Casts the wrapped bean to whatever type T the caller expects; T is inferred at the call
     * site.
     */
    public <T extends DyBaseBean> T getInternal() {
        try {
            return (T) internal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean isAvailable() {
        return AvailableUtils.isAvailable(internal);
    }

    public void setInternal(DyBaseBean internal) {
        this.internal = internal;
    }

    public void setType(int type) {
        this.type = type;
    }
}
