/*
 * Builds the networking stack in dependency order. The ObjectMapper and OkHttpClient are made
 * independently, createRetrofit joins them with a fixed base URL, and createApiService turns the
 * Retrofit into a MissionApi implementation. Every method constructs a new object per call, so any
 * sharing depends on caching by callers.
 */
package com.calnolix.lsatuymk.presentation.di.provider;

import app.mission.api.MissionApi;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import java.util.concurrent.TimeUnit;

public class NetworkModule {

    ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Null fields are left out of serialized JSON, and unknown properties in responses are
        // ignored instead of raising an exception.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read timeouts both end up at 12 seconds. The logging interceptor is
        // registered at level NONE, so it writes nothing.
        builder.connectTimeout(12000, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        builder.readTimeout(12000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    Retrofit createRetrofit(OkHttpClient okHttpClient, ObjectMapper mapper) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://mobile.service.example/mobile/modules/");
        builder.client(okHttpClient);
        builder.addConverterFactory(JacksonConverterFactory.create(mapper));
        return builder.build();
    }

    MissionApi createApiService(Retrofit retrofit) {
        return retrofit.create(MissionApi.class);
    }
}
