/*
 * Empty marker interface with no members, implemented by the entity and event classes here.
 */
package com.melvetro.recipe.keep;

public interface INoProguard {
}
