/*
 * Starts the app: builds the primary Retrofit service, sends the device key and Android id, and
 * waits for the asynchronous answer before leaving. The build failure, the request failure and the
 * answer handler each end in openHome, which starts F_MainActivity and closes this screen. Only an
 * answer with at least one status changes the AppUtils update fields and "MyPref".
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.model.SplashResponse;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

/**
 * The launcher: asks the server for a session token and the update details, stores the token in
 * "MyPref"/"auth_token" and the update fields in AppUtils, arms the home screen's update prompt
 * ("dialogShow"), then opens the home screen. When the call fails the home screen still opens.
 */
public class SplashActivity extends Activity {
    /**
     * Set to this activity in onCreate before fetchSplash runs; the callbacks use it to start the
     * home screen.
     */
    Context context;
    SharedPreferences prefs;
    ApiService apiService;

    private void fetchSplash() {
        Call<SplashResponse> call;
        // Building the service or the call may throw; then the home screen opens at once and no
        // request is sent.
        try {
            apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
            call = apiService.getVideoSplash(AppUtils.getDeviceKey(context), AppUtils.getAndroidId(context));
        } catch (Exception e) {
            openHome();
            return;
        }
        call.enqueue(new Callback<SplashResponse>() {
            @Override
            public void onResponse(Call<SplashResponse> call, Response<SplashResponse> response) {
                // Only the first status is read; a null body or an empty list keeps the stored
                // token and AppUtils fields as they were and leaves the update prompt unarmed.
                if (response.body() != null && !response.body().getStatuses().isEmpty()) {
                    SplashResponse.Splash splash = response.body().getStatuses().get(0);
                    AppUtils.forceUpdate = splash.getForceUpdate();
                    AppUtils.forceUpdateMessage = splash.getForceUpdateMessage();
                    AppUtils.updateMessage = splash.getUpdateMessage();
                    AppUtils.latestVersionCode = splash.getVersionCode();
                    // commit() writes the token and the flag before openHome() below starts the
                    // next screen.
                    prefs.edit()
                            .putString("auth_token", splash.getAuthToken())
                            .putBoolean("dialogShow", true)
                            .commit();
                }
                openHome();
            }

            @Override
            public void onFailure(Call<SplashResponse> call, Throwable t) {
                openHome();
            }
        });
    }

    private void openHome() {
        startActivity(new Intent(context, F_MainActivity.class));
        // Finishing here means Back from the home screen leaves the app instead of returning to
        // the splash.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        fetchSplash();
    }
}
