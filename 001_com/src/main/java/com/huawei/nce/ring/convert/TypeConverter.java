package com.huawei.nce.ring.convert;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts inventory and database values (numbers of any type, text) to the type of a model
 * field. A primitive target gets its default value (0, false) for null or unreadable input; any
 * other target gets null.
 */
public final class TypeConverter {
    private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<>();

    private static final Map<Class<?>, Object> DEFAULTS = new HashMap<>();

    static {
        WRAPPERS.put(int.class, Integer.class);
        WRAPPERS.put(long.class, Long.class);
        WRAPPERS.put(double.class, Double.class);
        WRAPPERS.put(float.class, Float.class);
        WRAPPERS.put(short.class, Short.class);
        WRAPPERS.put(byte.class, Byte.class);
        WRAPPERS.put(boolean.class, Boolean.class);
        DEFAULTS.put(int.class, 0);
        DEFAULTS.put(long.class, 0L);
        DEFAULTS.put(double.class, 0.0d);
        DEFAULTS.put(float.class, 0.0f);
        DEFAULTS.put(short.class, (short) 0);
        DEFAULTS.put(byte.class, (byte) 0);
        DEFAULTS.put(boolean.class, false);
    }

    private TypeConverter() {
    }

    /**
     * convert a value to the given type
     *
     * @param value the value, may be null
     * @param clazz target type, primitive or not
     * @param <T> target type
     * @return the converted value; null (or the primitive default) when it cannot be converted
     */
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object value, Class<T> clazz) {
        Class<?> target = clazz.isPrimitive() ? WRAPPERS.get(clazz) : clazz;
        Object result = doConvert(value, target);
        if (result == null && clazz.isPrimitive()) {
            result = DEFAULTS.get(clazz);
        }
        return (T) result;
    }

    private static Object doConvert(Object value, Class<?> target) {
        if (value == null) {
            return null;
        }
        if (target.isInstance(value)) {
            return value;
        }
        if (target == String.class) {
            return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
        }
        if (target == Boolean.class) {
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = String.valueOf(value).trim();
            return "1".equals(text) || Boolean.parseBoolean(text);
        }
        BigDecimal number = toNumber(value);
        if (number == null) {
            return null;
        }
        if (target == Integer.class) {
            return number.intValue();
        }
        if (target == Long.class) {
            return number.longValue();
        }
        if (target == Double.class) {
            return number.doubleValue();
        }
        if (target == Float.class) {
            return number.floatValue();
        }
        if (target == Short.class) {
            return number.shortValue();
        }
        if (target == Byte.class) {
            return number.byteValue();
        }
        if (target == BigDecimal.class) {
            return number;
        }
        return null;
    }

    private static BigDecimal toNumber(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        // numbers go through their text too; NaN and infinity give null
        String text = String.valueOf(value).trim();
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
