/*
 * Getters return the stored objects as they are: getTags hands out the same Set, so changes to it
 * show in the message.
 */
package com.drarorix.push.entity;

import java.util.Set;

/**
 * The result of an alias or tag operation: the alias, or the tags.
 */
public class MPushMessage {
    private String alias;
    private Set<String> tags;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }
}
