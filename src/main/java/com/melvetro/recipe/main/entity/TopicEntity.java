/*
 * Plain holder of a topic's url and title.
 */
package com.melvetro.recipe.main.entity;

import com.melvetro.recipe.keep.INoProguard;

public class TopicEntity implements INoProguard {

    public String url;
    public String title;
}
