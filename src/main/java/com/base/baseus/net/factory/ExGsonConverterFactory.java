/*
 * A Retrofit converter factory that shares one Gson between two converters. The request converter
 * is built from Gson's adapter for the parameter type, and the response converter is given the raw
 * type.
 */
package com.base.baseus.net.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converters for Retrofit: bodies go out form-encoded through ExGsonRequestBodyConverter and
 * answers come in through ExGsonResponseBodyConverter.
 */
public class ExGsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private ExGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ExGsonConverterFactory create() {
        return create(new Gson());
    }

    public static ExGsonConverterFactory create(Gson gson) {
        // Fails at once on null, so the factory never ends up without a Gson.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new ExGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every response type, so Retrofit never consults a converter
        // factory added after this one.
        return new ExGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up when Retrofit asks for the converter, not for each individual
        // request body.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ExGsonRequestBodyConverter<>(gson, adapter);
    }
}
