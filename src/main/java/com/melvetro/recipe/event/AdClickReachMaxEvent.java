/*
 * Empty marker event class with no data; its type alone is the signal.
 */
package com.melvetro.recipe.event;

import com.melvetro.recipe.keep.INoProguard;

public class AdClickReachMaxEvent implements INoProguard {
}
