/*
 * Enum of three states: SUCCESS, ERROR and LOADING.
 */
package com.melvetro.recipe.base.viewmodel;

public enum Status {

    SUCCESS,
    ERROR,
    LOADING;

}
