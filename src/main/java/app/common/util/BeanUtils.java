/*
 * Passes the bean straight to Validator.isValid and returns its answer unchanged.
 */
package app.common.util;

import app.util.Validator;

/**
 * Whether a bean can be shown, judged by app.util.Validator.
 */
public class BeanUtils {

    public static boolean isValid(Object bean) {
        return Validator.isValid(bean);
    }
}
