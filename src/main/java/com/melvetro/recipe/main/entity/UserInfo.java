/*
 * Serializable record pairing a string c with a nested UserInfoItem n that holds nu, nw and nh,
 * the same field shape as Cover.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.io.Serializable;

public class UserInfo implements INoProguard, Serializable {

    public String c;
    public UserInfoItem n;

    public class UserInfoItem implements INoProguard, Serializable {
        public String nu;
        public int nw;
        public int nh;
    }

}
