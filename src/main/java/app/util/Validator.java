/*
 * Judges whether a value is usable by testing its type in a fixed order. INoProguard is checked
 * first, so a bean that is also text or a collection is judged by isAvailable alone.
 */
package app.util;

import com.lanlelin.core.repository.INoProguard;

import java.util.Collection;
import java.util.Map;

/**
 * Whether a value is there and usable: not null; text, collections and maps not empty; a bean
 * that can judge itself (INoProguard) available.
 */
public class Validator {

    public static boolean isValid(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof INoProguard) {
            return ((INoProguard) value).isAvailable();
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        // Any other non-null object counts as valid, including the number 0 and Boolean.FALSE.
        return true;
    }
}
