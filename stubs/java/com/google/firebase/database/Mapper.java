// Stand-in for the Firebase Realtime Database's value mapping (its CustomClassMapper): values
// written are kept as maps of children, Strings, Longs, Doubles and Booleans (beans through their
// public getters and fields, lists as maps keyed "0", "1"...), and read back as Firebase returns
// them or mapped onto a class through its setters and fields, with Firebase's errors.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Mapper {

    private Mapper() {
    }

    /** The stored form of a written value; null for nothing (null, empty map or list). */
    static Object toStored(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            // A whole number comes back from Firebase as a Long.
            return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Short || value instanceof Byte) {
            throw new DatabaseException("Numbers of type " + value.getClass().getSimpleName() + " are not supported, please use an int, long, float or double");
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        Map<?, ?> map;
        if (value instanceof Map) {
            map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                // The time comes from this JVM's clock, while in Firebase the server fills in its
                // own time.
                return now;
            }
        } else if (value instanceof Collection) {
            Map<String, Object> indexed = new LinkedHashMap<>();
            for (Object element : (Collection<?>) value) {
                indexed.put(String.valueOf(indexed.size()), element);
            }
            map = indexed;
        } else {
            map = beanProperties(value);
        }
        Map<String, Object> stored = new TreeMap<>(Tree.KEY_ORDER);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!(entry.getKey() instanceof String)) {
                throw new DatabaseException("Maps with non-string keys are not supported");
            }
            Tree.checkKey((String) entry.getKey());
            Object child = toStored(entry.getValue(), now);
            if (child != null) {
                stored.put((String) entry.getKey(), child);
            }
        }
        return stored.isEmpty() ? null : stored;
    }

    /** A stored value as Firebase's getValue() returns it: HashMaps, Lists (for keys 0..n), leaves. */
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> map = (Map<String, Object>) stored;
        int max = -1;
        for (String key : map.keySet()) {
            Integer index = Tree.intKey(key);
            if (index == null || index < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, index);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(Tree.intKey(entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            plain.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    /** A plain value converted to a type, as Firebase's getValue(Class) does. */
    static Object convert(Object plain, Type type) {
        if (plain == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            // The key type, arguments[0], is never checked here, while Firebase throws for a Map
            // whose key type is not String.
            if (Map.class.isAssignableFrom(raw)) {
                if (!(plain instanceof Map)) {
                    throw new DatabaseException("Expected a Map while deserializing, but got a " + plain.getClass());
                }
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) plain).entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), arguments[1]));
                }
                return map;
            }
            if (List.class.isAssignableFrom(raw)) {
                if (!(plain instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + plain.getClass());
                }
                List<Object> list = new ArrayList<>();
                for (Object element : (List<?>) plain) {
                    list.add(convert(element, arguments[0]));
                }
                return list;
            }
            type = raw;
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) {
            return plain;
        }
        if (cls == String.class) {
            if (!(plain instanceof String)) {
                throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName() + " to String");
            }
            return plain;
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (!(plain instanceof Boolean)) {
                throw new DatabaseException("Failed to convert value of type " + plain.getClass().getName() + " to boolean");
            }
            return plain;
        }
        if (cls == Integer.class || cls == int.class || cls == Long.class || cls == long.class
                || cls == Double.class || cls == double.class || cls == Float.class || cls == float.class) {
            return convertNumber(plain, cls);
        }
        if (cls.isPrimitive() || cls == Short.class || cls == Byte.class || cls == Character.class) {
            throw new DatabaseException("Deserializing values to " + cls.getSimpleName().toLowerCase(Locale.US) + " is not supported");
        }
        if (cls.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (cls.getTypeParameters().length > 0) {
            throw new DatabaseException("Class " + cls.getName() + " has generic type parameters, please use GenericTypeIndicator instead");
        }
        if (cls.isEnum()) {
            if (!(plain instanceof String)) {
                throw new DatabaseException("Expected a String while deserializing to enum " + cls + " but got a " + plain.getClass());
            }
            try {
                return Enum.valueOf((Class<? extends Enum>) cls, (String) plain);
            } catch (IllegalArgumentException e) {
                throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + plain + "\"");
            }
        }
        return toBean(plain, cls);
    }

    private static Object convertNumber(Object plain, Class<?> cls) {
        if (!(plain instanceof Number)) {
            throw new DatabaseException("Failed to convert a value of type " + plain.getClass().getName() + " to " + cls.getSimpleName());
        }
        Number number = (Number) plain;
        if (cls == Integer.class || cls == int.class) {
            double d = number.doubleValue();
            if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + d + ". Did you mean to use a long or double instead of an int?");
            }
            return number.intValue();
        }
        if (cls == Long.class || cls == long.class) {
            double d = number.doubleValue();
            if (plain instanceof Double && (d < Long.MIN_VALUE || d > Long.MAX_VALUE)) {
                throw new DatabaseException("Numeric value out of 64-bit long range: " + d + ". Did you mean to use a double instead of a long?");
            }
            return number.longValue();
        }
        if (cls == Float.class || cls == float.class) {
            return number.floatValue();
        }
        return number.doubleValue();
    }

    /** A bean's properties (public getters and public fields) by Firebase's names for them. */
    private static Map<String, Object> beanProperties(Object bean) {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            // Annotations such as @Exclude and @PropertyName are not read in this stub, unlike
            // Firebase, which leaves out excluded getters and fields and writes a renamed property
            // under its given name.
            for (Method method : bean.getClass().getMethods()) {
                String property = getterProperty(method);
                if (property != null) {
                    properties.put(property, method.invoke(bean));
                }
            }
            for (Field field : bean.getClass().getFields()) {
                if (isProperty(field) && !properties.containsKey(field.getName())) {
                    properties.put(field.getName(), field.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to read the properties of " + bean.getClass().getName(), e);
        }
        if (properties.isEmpty()) {
            throw new DatabaseException("No properties to serialize found on class " + bean.getClass().getName());
        }
        return properties;
    }

    /** A map onto a new bean: through the setters (or else fields) of its public getters' and fields' properties. */
    private static Object toBean(Object plain, Class<?> cls) {
        if (!(plain instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + plain.getClass().getName() + " to type " + cls.getName());
        }
        // @IgnoreExtraProperties and @ThrowOnExtraProperties on the class are ignored here, as are
        // @Exclude and @PropertyName on its members.
        Set<String> known = new HashSet<>();
        for (Method method : cls.getMethods()) {
            String property = getterProperty(method);
            if (property != null) {
                known.add(property);
            }
        }
        for (Field field : cls.getFields()) {
            if (isProperty(field)) {
                known.add(field.getName());
            }
        }
        if (known.isEmpty()) {
            throw new DatabaseException("No properties to serialize found on class " + cls.getName());
        }
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to create an instance of " + cls.getName(), e);
        }
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) plain).entrySet()) {
            String property = entry.getKey();
            // A key that names no known property is skipped silently in this stub, whereas
            // Firebase logs a warning that no setter or field was found for it.
            if (known.contains(property)) {
                set(bean, cls, property, entry.getValue());
            }
        }
        return bean;
    }

    private static void set(Object bean, Class<?> cls, String property, Object value) {
        try {
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                            && method.getReturnType() == void.class && !Modifier.isStatic(method.getModifiers())
                            && property.equals(propertyName(method.getName(), "set"))) {
                        method.setAccessible(true);
                        method.invoke(bean, convert(value, method.getGenericParameterTypes()[0]));
                        return;
                    }
                }
            }
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(bean, convert(value, field.getGenericType()));
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to set " + property + " on " + cls.getName(), e);
        }
    }

    private static String getterProperty(Method method) {
        if (method.getDeclaringClass() == Object.class || Modifier.isStatic(method.getModifiers())
                || method.getParameterTypes().length != 0 || method.getReturnType() == void.class
                || method.isBridge() || method.isSynthetic()) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return propertyName(name, "get");
        }
        return name.startsWith("is") && name.length() > 2 ? propertyName(name, "is") : null;
    }

    /** Firebase's name for getX/isX/setX: the rest of the name with its leading capitals lowered. */
    private static String propertyName(String methodName, String prefix) {
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static boolean isProperty(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && field.getDeclaringClass() != Object.class;
    }
}
