/*
 * A catalog group with a title and an id, whose list holds named items that each carry their own
 * id; CatalogDetailEntity collects these groups.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

import java.util.List;

public class CatalogDetailChildEntity implements INoProguard {

    public String title;
    public long id;
    public List<Item> list;

    public static class Item implements INoProguard {
        public long id;
        public String name;
    }
}
