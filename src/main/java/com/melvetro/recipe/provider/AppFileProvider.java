/*
 * Subclasses the AndroidX FileProvider with no added behaviour.
 */
package com.melvetro.recipe.provider;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
