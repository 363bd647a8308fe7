/*
 * Both checks defer to Validator.isValid, one value at a time.
 */
package app.core.util.common;

import app.util.Validator;

/**
 * Availability of the upload form's beans, judged by app.util.Validator.
 */
public class AvailableUtils {

    public static boolean isAvailable(Object value) {
        return Validator.isValid(value);
    }

    /**
     * True only when every value is available.
     */
    public static boolean areAvailable(Object... values) {
        // Null here means a null array was passed; calling areAvailable() with no arguments gives
        // an empty array and returns true.
        if (values == null) {
            return false;
        }
        for (Object value : values) {
            if (!Validator.isValid(value)) {
                return false;
            }
        }
        return true;
    }
}
