/*
 * Handles sign-in, either through the user service or as a guest with no request. The login button
 * works in two steps: the first tap reveals the details layout and the guest link and hides the
 * guest button, and only a tap with the layout visible submits. login(false) checks the fields and
 * connectivity, builds a Gson with the custom response deserializer, enqueues the call with this
 * activity as its callback and shows a progress dialog. onResponse or onFailure dismisses that
 * dialog, and a successful reply with no error saves the user and token and then opens
 * MainActivity.
 */
package com.selnerex.aprce.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnerex.aprce.AprceUserService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.fragment.ProgressDialogFragment;
import com.selnerex.aprce.model.AprceLoginResponse;
import com.selnerex.aprce.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own Retrofit callback, and loginCall tracks the request in flight, so each
 * new submission overwrites the reference that onDestroy cancels.
 */
public class LoginActivity extends AppCompatActivity implements Callback<AprceLoginResponse> {

    EditText usernameText, passwordText;
    private DialogFragment progressDialog;
    /**
     * Only a non-guest submission sets this, so it stays null for guest entry, and onDestroy
     * checks for that case.
     */
    private Call<AprceLoginResponse> loginCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey));
        }

        usernameText = (EditText) findViewById(R.id.edittext_login_username);
        passwordText = (EditText) findViewById(R.id.edittext_login_password);
        final Button loginBtn = (Button) findViewById(R.id.button_login);
        final Button guestBtn = (Button) findViewById(R.id.button_login_guest);
        final LinearLayout loginLayout = (LinearLayout) findViewById(R.id.layout_login_details);
        final TextView loginAsGuest = (TextView) findViewById(R.id.text_login_guest);
        TextView userIdHint = (TextView) findViewById(R.id.text_login_user_id_hint);
        Spannable wordSpan = new SpannableString(getString(R.string.id_number_hint));
        // Only the first character of the hint (span 0 to 1) gets the primary colour, so the
        // string needs at least one character for this range.
        wordSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        userIdHint.setText(wordSpan);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only expands the form, so no credentials are sent before the
                // fields have been shown.
                if(loginLayout.getVisibility() == View.VISIBLE){
                    login(false);
                }else{
                    loginLayout.setVisibility(View.VISIBLE);
                    loginAsGuest.setVisibility(View.VISIBLE);
                    guestBtn.setVisibility(View.GONE);
                }
            }
        });

        loginAsGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(true);
            }
        });

        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The answer must not reach a destroyed activity.
        if(loginCall != null){
            loginCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Guest entry opens MainActivity and finishes this screen, so Back does not return here; no
     * token is saved on this path.
     */
    private void login(boolean asGuest){

        if(asGuest){

            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();

        }else{
            String username = usernameText.getText().toString();
            String password = passwordText.getText().toString();

            // Both fields must be non-empty, and whitespace-only input counts as filled because
            // nothing trims it.
            if(!username.isEmpty() && !password.isEmpty()){

                if(!Utils.isOnline(LoginActivity.this)){

                    Snackbar snackbar = Snackbar.make(usernameText, R.string.no_internet_connection, Snackbar.LENGTH_LONG);
                    snackbar.show();

                }else{

                    // The deserializer is registered on a fresh Gson for each attempt so the body
                    // maps to AprceLoginResponse, from which the error, message and user are read
                    // below.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(AprceLoginResponse.class, new AprceLoginResponse.AprceLoginResponseDeserializer())
                            .create();

                    AprceUserService userService = RetrofitClient.getCustomConverterInstance(gson).create(AprceUserService.class);
                    loginCall = userService.login(username, password);
                    loginCall.enqueue(LoginActivity.this);
                    // The dialog cannot be cancelled by the user. It goes away in onResponse or
                    // onFailure, or when the activity is recreated.
                    progressDialog = ProgressDialogFragment.newInstance();
                    progressDialog.show(getSupportFragmentManager(), "");
                    progressDialog.setCancelable(false);
                }

            }else{

                Snackbar snackbar = Snackbar.make(usernameText, R.string.empty_email_password, Snackbar.LENGTH_LONG);
                snackbar.show();

            }
        }

    }

    @Override
    public void onResponse(Call<AprceLoginResponse> call, Response<AprceLoginResponse> response) {
        // isVisible keeps this from dismissing a dialog that was never shown or is already gone.
        if(progressDialog != null && progressDialog.isVisible()){
            progressDialog.dismiss();
        }

        // A non-2xx response shows nothing, which leaves the user on the form once the dialog has
        // closed.
        if(response.isSuccessful()){
            AprceLoginResponse loginResponse = response.body();
            // A body with no error counts as success: the user is saved before its token, then
            // MainActivity replaces this screen. A body that has an error but no message shows
            // nothing.
            if(loginResponse != null && loginResponse.getError() == null){
                User user = loginResponse.getUser();
                Utils.saveLoginUser(user);
                Utils.saveUserToken(user.getToken());
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }else if(loginResponse != null && loginResponse.getMessage() != null){
                Snackbar snackbar = Snackbar.make(usernameText, loginResponse.getMessage(), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    @Override
    public void onFailure(Call<AprceLoginResponse> call, Throwable t) {

        if(progressDialog != null && progressDialog.isVisible()){
            progressDialog.dismiss();
        }

        // The throwable's own message is shown as the Snackbar text.
        Snackbar snackbar = Snackbar.make(usernameText, t.getMessage(), Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
