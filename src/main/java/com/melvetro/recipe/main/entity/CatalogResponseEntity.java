/*
 * Three-level category tree returned by getClassifyList: each top entry holds Son children, and
 * each Son holds SecondSon leaves, all with a name and an id.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.util.List;

public class CatalogResponseEntity implements INoProguard {

    public String name;
    public long id;
    public List<Son> son;

    public static class Son implements INoProguard {
        public String name;
        public long id;
        public List<SecondSon> son;
    }

    public static class SecondSon implements INoProguard {
        public String name;
        public long id;
    }
}
