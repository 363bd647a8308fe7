/*
 * Serializable step record with a string c and a nested StepItem n, whose fields nu, nw and nh
 * have the same shape as those of Cover.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.io.Serializable;

public class Steps implements INoProguard, Serializable {

    public String c;
    public StepItem n;

    public static class StepItem implements INoProguard, Serializable {
        public String nu;
        public int nw;
        public int nh;
    }
}
