/*
 * Thin wrapper handing the list check to the app's CollectionUtils.allNotEmpty with the single
 * list.
 */
package com.drarorix.business.utils;

import java.util.List;

import app.util.CollectionUtils;

public class BusCollectionUtils {

    /**
     * True for a non-null, non-empty list.
     */
    public static boolean isValid(List<?> list) {
        return CollectionUtils.allNotEmpty(list);
    }
}
