/*
 * Returns the static RecipeApp.appContext, so the result is whatever that field holds at the
 * moment of the call.
 */
package lib.kit.core;

import android.content.Context;

import com.melvetro.recipe.RecipeApp;

/**
 * The application context for code that has no context of its own.
 */
public class ContextHolder {

    public static Context getContext() {
        return RecipeApp.appContext;
    }
}
