/*
 * Builds a Retrofit with NullOnEmptyConverterFactory added ahead of Gson, then checks the
 * converter Retrofit picks for a Map body: an empty body gives null, and a JSON object is parsed
 * by Gson.
 */
package com.jalvidor.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NullOnEmptyConverterFactoryTest {

    /**
     * Order matters: Retrofit asks converter factories in the order they were added, so the
     * empty-body factory must come before Gson.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .addConverterFactory(new NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create()).build();

    @SuppressWarnings("unchecked")
    private Converter<ResponseBody, Map<String, Object>> converter() {
        // Casts through a wildcard type, because Converter<ResponseBody, ?> cannot be cast
        // straight to the Map-typed converter.
        return (Converter<ResponseBody, Map<String, Object>>) (Converter<?, ?>) retrofit.responseBodyConverter(Map.class, new java.lang.annotation.Annotation[0]);
    }

    @Test
    public void emptyBodyGivesNullAndOthersReachGson() throws IOException {
        MediaType json = MediaType.parse("application/json");
        // A zero-byte body must come back as null rather than reach Gson.
        assertNull(converter().convert(ResponseBody.create(json, "")));
        assertEquals("b", converter().convert(ResponseBody.create(json, "{\"a\":\"b\"}")).get("a"));
    }
}
