package com.fendanix.devlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * JSON字符串 和 Java对象 相互转换
 */
public class Convert {

    /**
     * Every method shares this one Gson with default settings. Gson is thread-safe, so callers on
     * any thread may use it at the same time.
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    /**
     * The JVM initializes this holder class only when create() first touches it. The Gson is
     * therefore built lazily, exactly once, and class-initialization rules keep that thread-safe
     * without locks.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    /**
     * This method deserializes the specified Json into an object of the specified class.
     *
     * @param <T>      the type of the desired object
     * @param json     the string from which the object is to be deserialized
     * @param classOfT the class of T
     * @return an object of type T from the string. Returns {@code null} if {@code json} is at EOF.
     * @throws JsonSyntaxException if json is not a valid representation for an object of type classOfT
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        // A null or empty string reaches EOF and returns null instead of throwing, so callers must
        // null-check the result.
        return create().fromJson(json, classOfT);
    }

    /**
     * This method deserializes the specified Json into an object of the specified type. This method
     * is useful if the specified object is a generic type. For non-generic objects, use
     * {@link #fromJson(String, Class)} instead.
     *
     * @param json    the string from which the object is to be deserialized
     * @param typeOfT The specific genericized type of src. You can obtain this type by using the
     *                {@link com.google.gson.reflect.TypeToken} class. For example, to get the type for {@code Collection<Foo>}, you should
     *                use:
     *                <pre>
     * Type type = new TypeToken&lt;Collection&lt;Foo&gt;&gt;(){}.getType();
     * </pre>
     * @return an object of type T from the string. Returns {@code null} if {@code json} is at EOF.
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     *                             {@code typeOfT}
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        // The cast to T is unchecked. If typeOfT does not match T, the error appears later as a
        // ClassCastException in the caller, not here.
        return create().fromJson(json, typeOfT);
    }

    /**
     * Reads the next JSON value from {@code reader} and convert it to an object of type {@code typeOfT}.
     * Since Type is not parameterized by T, this method is type unsafe and should be used carefully
     *
     * @param <T>      the type of the desired object
     * @param reader   the JsonReader to use
     * @param typeOfT  the actual {@code Type} of the object that is being read.
     * @return an object of type T read from json. If json is at EOF, {@code null} is returned.
     * @throws JsonIOException    if there was a problem reading from the reader
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     */
    public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException,
            JsonSyntaxException {
        // Only the next value is consumed. The reader stays open and positioned after that value;
        // the caller owns it and closes it.
        return create().fromJson(reader, typeOfT);
    }

    /**
     * This method deserializes the Json read from the specified reader into an object of the
     * specified class.
     *
     * @param <T>      the type of the desired object
     * @param json     the reader producing the Json from which the object is to be deserialized.
     * @param classOfT the class of T
     * @return an object of type T from the json. Returns {@code null} if {@code json} is at EOF.
     * @throws JsonIOException     if there was a problem reading from the Reader
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     */
    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException,
            JsonIOException {
        // The Reader is not closed here; whoever opened it must close it, including when this
        // throws.
        return create().fromJson(json, classOfT);
    }

    /**
     * This method deserializes the JSON read from the specified reader into an object of the
     * specified type. This method is useful if the specified object is a generic type. For
     * non-generic objects, use {@link #fromJson(Reader, Class)} instead.
     *
     * @param json    the reader from which the object is to be deserialized
     * @param typeOfT The specific genericized type of src. You can obtain this type by using the
     *                {@link com.google.gson.reflect.TypeToken} class. For example, to get the type for {@code Collection<Foo>}, you should
     *                use:
     *                <pre>
     * Type type = new TypeToken&lt;Collection&lt;Foo&gt;&gt;(){}.getType();
     * </pre>
     * @return an object of type T from the json. Returns {@code null} if {@code json} is at EOF.
     * @throws JsonIOException     if there was a problem reading from the Reader
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     */
    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException,
            JsonSyntaxException {
        // As with the Class overload, the caller owns the Reader, and empty input gives null.
        return create().fromJson(json, typeOfT);
    }

    /**
     * This method serializes the specified object into its equivalent Json representation. This method
     * should be used when the specified object is not a generic type. This method uses {@link Object#getClass()} to get the type
     * for the specified object, but the {@code getClass()} loses the generic type information because of the Type Erasure feature
     * of Java. Note that this method works fine if the any of the object fields are of generic type,
     * just the object itself should not be of a generic type. If the object is of generic type, use
     * {@link #toJson(Object, Type)} instead.
     *
     * @param src the object for which Json representation is to be created setting for Gson
     * @return Json representation of {@code src}.
     */
    public static String toJson(Object src) {
        // The runtime class drives serialization: a List<Foo> is written with its element types
        // unknown. A null src yields the string "null".
        return create().toJson(src);
    }

    /**
     * This method serializes the specified object, including those of generic types, into its
     * equivalent Json representation. This method must be used if the specified object is a generic
     * type. For non-generic objects, use {@link #toJson(Object)} instead.
     *
     * @param src       the object for which JSON representation is to be created setting for Gson
     * @param typeOfSrc The specific genericized type of src. You can obtain this type by using the
     *                  {@link com.google.gson.reflect.TypeToken} class. For example, to get the type for {@code Collection<Foo>}, you should
     *                  use:
     *                  <pre>
     * Type type = new TypeToken&lt;Collection&lt;Foo&gt;&gt;(){}.getType();
     * </pre>
     * @return Json representation of {@code src}
     */
    public static String toJson(Object src, Type typeOfSrc) {
        // The serializer is chosen from typeOfSrc rather than src.getClass(), so declared type
        // arguments are honoured.
        return create().toJson(src, typeOfSrc);
    }
}
