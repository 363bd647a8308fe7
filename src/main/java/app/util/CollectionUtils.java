/*
 * Null-tolerant checks and small conversions over arrays, lists and collections. allNotEmpty is
 * the shared emptiness test that isValidIndex and getFirst build on, and isNotEmpty guards
 * toDistinctList. Most methods answer null input with false, null or an empty list; toList,
 * maxFloat and minFloat do not.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    /**
     * 转换数组为List；
     * 在使用该方法时，推荐直接使用Arrays.asList(T...)
     */
    @Deprecated
    public static <T> List<T> toList(T[] array) {
        // The returned list is backed by the array: writes go through to the array, and add or
        // remove throw UnsupportedOperationException.
        return Arrays.asList(array);
    }

    /**
     * 判断列表中是否包含某字符串
     */
    public static boolean containsString(List<String> list, String str) {
        // An empty search string gives false even when the list contains "".
        if (list == null || TextUtils.isEmpty(str)) {
            return false;
        }
        return list.contains(str);
    }

    /**
     * Returns the maximum element in {@code list}, according to the <i>natural ordering</i> of its
     * elements.
     */
    public static Float maxFloat(List<Float> list) {
        // Throws NoSuchElementException for an empty list and NullPointerException for a null
        // list; minFloat below behaves the same way.
        return Collections.max(list);
    }

    /**
     * Returns the minimum element in {@code list}, according to the <i>natural ordering</i> of its
     * elements.
     */
    public static Float minFloat(List<Float> list) {
        return Collections.min(list);
    }

    /**
     * 判断两个集合是否相同
     */
    public static boolean equalsCollection(Collection<?> coll1, Collection<?> coll2) {
        if (coll1 == null) {
            // Two nulls count as equal, and null against non-null never does. Otherwise coll1's
            // equals decides, so a List and a Set holding the same elements are unequal.
            return coll2 == null;
        }
        return coll1.equals(coll2);
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    /**
     * 验证所有集合都不是空&null
     */
    public static boolean allNotEmpty(Collection<?>... collection) {
        // A null varargs array gives false, but a call with no arguments gives true because the
        // loop has nothing to reject.
        if (collection == null) {
            return false;
        }
        for (Collection<?> c : collection) {
            if (c == null || c.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidIndex(List<?> list, int index) {
        // allNotEmpty rejects a null or empty list first, so size() is never called on null. For
        // example, a list of size 3 accepts 0 to 2 and rejects 3 and -1.
        return allNotEmpty(list) && index >= 0 && index < list.size();
    }

    /**
     * 获取集合中的第一个元素
     */
    public static <T> T getFirst(List<T> list) {
        return allNotEmpty(list) ? list.get(0) : null;
    }

    /**
     * 转为不重复的List
     */
    public static <T> List<T> toDistinctList(T[] collection) {
        List<T> result = new ArrayList<>();
        if (isNotEmpty(collection)) {
            for (T t : collection) {
                // Duplicates are found through contains, so equals decides and the cost grows with
                // the square of the length. First occurrences keep their order and nulls are
                // dropped, so [a, null, b, a] gives [a, b].
                if (t != null && !result.contains(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

}
