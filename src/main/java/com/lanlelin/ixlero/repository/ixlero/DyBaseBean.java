/*
 * Base type for the beans that DyBean wraps; by default an instance reports itself available.
 */
package com.lanlelin.ixlero.repository.ixlero;

import com.lanlelin.core.repository.INoProguard;

public class DyBaseBean implements INoProguard {

    @Override
    public boolean isAvailable() {
        return true;
    }
}
