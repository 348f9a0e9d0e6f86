package com.calnelix.funnyvideo.buzzhunt.network;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

/**
 * Factory that builds two Retrofit instances, each against its own base URL from AppUtils.
 * Every call builds a new instance and stores it in the matching static field.
 *
 * Both instances are built the same way: OkHttp with header-level logging, the converter
 * factory and the base URL from AppUtils.
 */
public class RetrofitClient {

    public static String TAG = RetrofitClient.class.getSimpleName();
    /**
     * Written on every call and never read here, so each call replaces the instance returned
     * earlier.
     */
    private static Retrofit primaryRetrofit = null;
    private static Retrofit secondaryRetrofit = null;

    /**
     * Build the Retrofit instance for the base URL returned by AppUtils.buildKeyC().
     */
    public static Retrofit createPrimaryRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // Populate the underlying key strings before building the path.
        AppUtils.initKeys();
        // Read after initKeys() so the URL is built from freshly set keys.
        String baseUrl = AppUtils.buildKeyC();

        try {
            primaryRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        } catch (Exception e) {
            // Retry once after re-initialising the keys.
            AppUtils.initKeys();
            String fallbackUrl = AppUtils.buildKeyC();
            primaryRetrofit = new Retrofit.Builder()
                    .baseUrl(fallbackUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return primaryRetrofit;
    }

    /**
     * Build the Retrofit instance for the base URL returned by AppUtils.buildKeyD().
     */
    public static Retrofit createSecondaryRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // Unlike the primary path, keys are not initialised first; initKeys() runs only on the
        // retry.
        String baseUrl = AppUtils.buildKeyD();

        try {
            secondaryRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        } catch (Exception e) {
            AppUtils.initKeys();
            String fallbackUrl = AppUtils.buildKeyD();
            secondaryRetrofit = new Retrofit.Builder()
                    .baseUrl(fallbackUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        // Returns a new Retrofit and a new OkHttpClient on every call, so callers that want one
        // shared client must cache the result.
        return secondaryRetrofit;
    }
}
