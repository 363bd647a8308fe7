/*
 * isNotNull tests only for null, so an empty string passes it but fails isNotEmpty, which defers
 * to Validator.
 */
package app.ixlero.common.utils;

import app.util.Validator;

/**
 * Null and emptiness checks of the upload form's holders.
 */
public class ObjectUtils {

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * Not null and, for text, collections, maps and beans, not empty (see app.util.Validator).
     */
    public static boolean isNotEmpty(Object value) {
        return Validator.isValid(value);
    }
}
