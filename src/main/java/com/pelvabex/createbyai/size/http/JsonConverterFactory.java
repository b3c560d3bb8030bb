/*
 * Retrofit converter factory that hands every response type to JsonResponseBodyConverter and every
 * request body to JsonRequestBodyConverter, passing an optional media type string through to the
 * latter. It returns a converter for any type and annotations, so it claims every conversion
 * Retrofit asks it for.
 */
package com.pelvabex.createbyai.size.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private String mediaType;

    private JsonConverterFactory(JSONObject json, String mediaTypeVal) {
        // The JSONObject is only checked for null and is never stored; both public factory methods
        // pass a fresh one, so this never throws when called through them.
        if (json == null) throw new NullPointerException("json == null");
        // A null or empty value here makes request bodies use application/json with UTF-8.
        mediaType = mediaTypeVal;
    }

    public static JsonConverterFactory create() {
        return createFactory(new JSONObject(), null);
    }

    public static JsonConverterFactory createWithMediaType(String mediaType) {
        return createFactory(new JSONObject(), mediaType);
    }

    private static JsonConverterFactory createFactory(JSONObject json, String mediaType) {
        return new JsonConverterFactory(json, mediaType);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>(mediaType);
    }

}
