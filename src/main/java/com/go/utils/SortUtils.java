/*
 * Sorts lists by calling a named public method on each element through reflection and comparing
 * the values with compareValues. The app drawer comparator uses the same compareValues on name
 * keys, where a name holding Chinese characters is first written out in pinyin. Names holding
 * Chinese then sort among Latin names by their sound instead of by their code points. Nulls sort
 * first in ascending order, and a method that cannot be found or called ends the sort with an
 * IllegalArgumentException.
 */
package com.go.utils;

import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Sorting of lists by the value a getter of their elements returns, and the name order of the
 * application drawer (Chinese names sort by their pinyin).
 */
public class SortUtils {
    private static final String ORDER_DESC = "DESC";

    /**
     * The range covers the common CJK unified ideographs; find in isContainsChinese needs only one
     * such character to match.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * Orders icon views by their names, the same way sort orders the names of their items.
     */
    public static final Comparator<TextView> APPDRAWER_ICON_NAME_COMPARATOR = new Comparator<TextView>() {
        @Override
        public int compare(TextView lhs, TextView rhs) {
            // Text views compare by their trimmed text, or by its pinyin, with case ignored.
            return compareValues(nameKey(lhs.getText()), nameKey(rhs.getText()));
        }
    };

    /**
     * Sorts the list by the value that the public method methodName (with the given argument
     * types and arguments, null for none) returns for each element. Names compare ignoring case,
     * numbers by value, other values by their Comparable order; null comes first.
     * 
     * @param order
     *            "DESC" for descending, anything else for ascending
     */
    public static void sort(List<?> list, String methodName, Class[] argClasses, Object[] args,
            String order) {
        // A null list, an empty list or a single element is already sorted, so nothing is called.
        if (list == null || list.size() < 2) {
            return;
        }
        // The copies are final so the anonymous comparator can capture them.
        final String name = methodName;
        final Class[] types = argClasses;
        final Object[] arguments = args;
        final boolean descending = ORDER_DESC.equalsIgnoreCase(order);
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // The getter is called again on every comparison, so it must be cheap, and it must
                // return the same value each time while the sort runs.
                int result = compareValues(invoke(lhs, name, types, arguments),
                        invoke(rhs, name, types, arguments));
                // Negating the result reverses the order, so nulls come last when descending.
                return descending ? -result : result;
            }
        });
    }

    /**
     * sort for a getter that returns a long.
     */
    public static void sortByLong(List<?> list, String methodName, Class[] argClasses,
            Object[] args, String order) {
        // No separate long handling is needed here, because compareValues already compares any two
        // Numbers as long values.
        sort(list, methodName, argClasses, args, order);
    }

    /**
     * sort for a getter that returns an int.
     */
    public static void sortByInt(List<?> list, String methodName, Class[] argClasses,
            Object[] args, String order) {
        sort(list, methodName, argClasses, args, order);
    }

    public static boolean isContainsChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * Writes each Chinese character of str as its pinyin (lower case, no tones); other
     * characters stay as they are.
     */
    public static String convertCharacterToChinese(String str) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        // Each character is looked up on its own; a character with several readings takes the
        // first one pinyin4j gives.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyin != null && pinyin.length > 0) {
                builder.append(pinyin[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * The key a name sorts by: trimmed, and in pinyin when it holds Chinese.
     */
    private static String nameKey(CharSequence name) {
        if (name == null) {
            return null;
        }
        String key = name.toString().trim();
        // Only names holding Chinese are converted, so plain names skip the pinyin lookup.
        return isContainsChinese(key) ? convertCharacterToChinese(key) : key;
    }

    private static Object invoke(Object target, String methodName, Class[] argClasses, Object[] args) {
        try {
            Method method = target.getClass().getMethod(methodName, argClasses);
            return method.invoke(target, args);
        } catch (Exception e) {
            // Reflection failures become unchecked exceptions because a Comparator cannot throw
            // checked ones; the exception leaves Collections.sort and stops the sort.
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object lhs, Object rhs) {
        if (lhs == null || rhs == null) {
            // A null is smaller than any value, and two nulls are equal.
            return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
        }
        if (lhs instanceof CharSequence && rhs instanceof CharSequence) {
            // Any two character sequences compare as strings with case ignored, so "apple" sorts
            // before "Banana".
            return String.CASE_INSENSITIVE_ORDER.compare(lhs.toString(), rhs.toString());
        }
        if (lhs instanceof Number && rhs instanceof Number) {
            // Both numbers are compared as long values, whatever their types, so fractions are
            // dropped and 1.2 equals 1.7.
            long l = ((Number) lhs).longValue();
            long r = ((Number) rhs).longValue();
            return l < r ? -1 : (l == r ? 0 : 1);
        }
        // Any other pair must be mutually Comparable, or the cast or compareTo throws.
        return ((Comparable) lhs).compareTo(rhs);
    }
}
