/*
 * Collects a name, an email and free request text from a form and posts them to the server as a
 * video request. onCreate inflates the layout and runs initViews, which binds the three inputs and
 * loads the device key and auth token into static fields. It then wires the back and submit
 * buttons. The submit handler checks the fields, the email and the network in turn before calling
 * sendRequest, which posts asynchronously and reports the outcome with a toast. The click handlers
 * and the Retrofit callback share those static fields, so initViews must run before any request is
 * sent.
 */
package com.calnelix.funnyvideo.buzzhunt.activities.others;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.calnelix.funnyvideo.buzzhunt.R;
import com.calnelix.funnyvideo.buzzhunt.model.RequestResponse;
import com.calnelix.funnyvideo.buzzhunt.network.ApiService;
import com.calnelix.funnyvideo.buzzhunt.network.RetrofitClient;
import com.calnelix.funnyvideo.buzzhunt.utils.AppUtils;

public class ReqVideoActivity extends Activity {
    public static String tag = ReqVideoActivity.class.getSimpleName();
    public static Context context;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static ApiService apiService;
    public static String authToken;
    public static String deviceId;
    public static EditText nameInput, emailInput, requestInput;

    private void initViews() {
        context = this;
        nameInput = (EditText) findViewById(R.id.txtName);
        emailInput = (EditText) findViewById(R.id.txtEmail);
        requestInput = (EditText) findViewById(R.id.txtRequest);


        deviceId = AppUtils.getDeviceKey(context);
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The token stored under "auth_token" in "MyPref" is used when present; otherwise
        // AppUtils.keyEleventh is sent in its place.
        authToken = prefs.getString("auth_token", null);
        if (authToken == null) {
            authToken = AppUtils.keyEleventh;
        }
    }

    public static void sendRequest(String name, String email, String text) {
        // A fresh ApiService is built from the primary Retrofit client on every send, and the call
        // reads deviceId and authToken as initViews left them.
        apiService = RetrofitClient.createPrimaryRetrofit().create(ApiService.class);
        Call<RequestResponse> call = apiService.requestVideo(deviceId,authToken,name,email,text);
        call.enqueue(new Callback<RequestResponse>() {
            @Override
            public void onResponse(Call<RequestResponse> call, Response<RequestResponse> response) {
                // An error status (no body) or an empty status list ends as a failed call does.
                if (response.body() != null && !response.body().getStatuses().isEmpty()) {
                    // Code "99" in the first status is treated as success: the server message is
                    // shown and all three inputs are emptied. Any other code shows the message and
                    // keeps the inputs so the user can retry.
                    if ((response.body().getStatuses().get(0)).getCode().equalsIgnoreCase("99")) {
                        AppUtils.showCustomToast(context, "" + (response.body().getStatuses().get(0)).getMessage());
                        nameInput.setText(null);
                        emailInput.setText(null);
                        requestInput.setText(null);
                    } else {
                        AppUtils.showCustomToast(context, "" + (response.body().getStatuses().get(0)).getMessage());
                    }
                } else {
                    // Passing a null Throwable is harmless here because onFailure only shows the
                    // generic toast.
                    onFailure(call, null);
                }

            }


            // A failed call says so and leaves the inputs as typed.
            @Override
            public void onFailure(Call<RequestResponse> call, Throwable t) {
                AppUtils.showCustomToast(context, "Server side problem found. Try Again Sometimes !");
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_video);
        initViews();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.btnRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so a field holding only spaces
                // still counts as filled.
                if (nameInput.getText().toString()
                        .matches("") ||
                        emailInput.getText().toString()
                                .matches("") ||
                        requestInput.getText().toString()
                                .matches("")) {
                    AppUtils.showCustomToast(context, "All Fields are mandatoty !");

                } else {
                    // Checks run in order: empty fields, email format, then connectivity. Each
                    // failing step shows its own toast and sends nothing.
                    if (AppUtils.isValidEmail(emailInput.getText().toString())) {
                        if (AppUtils.isNetworkConnected(context)) {

                            sendRequest(nameInput.getText().toString()
                                    , emailInput.getText().toString(),requestInput.getText().toString());
                        } else {
                            AppUtils.showCustomToast(context, getResources().getString(R.string.check_internet));
                        }
                    } else {
                        AppUtils.showCustomToast(context, "Email is not valid !");
                    }
                }
            }
        });
    }
}
