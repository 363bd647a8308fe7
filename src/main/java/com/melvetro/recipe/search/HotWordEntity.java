/*
 * JSON-style holder for a list of hot words, each with a name and id.
 */
package com.melvetro.recipe.search;

import com.melvetro.recipe.keep.INoProguard;

import java.util.List;

public class HotWordEntity implements INoProguard {
    public List<HotWordItem> content;

    public static class HotWordItem implements INoProguard {
        public String name;
        public long id;
    }
}
