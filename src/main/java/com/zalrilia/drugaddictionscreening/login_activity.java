/*
 * Reads the sign-in form and sends it through server_hub.Login. On success it stores the token in
 * app_state, clears NewRegister and replaces itself with MainActivity. The register button instead
 * sets NewRegister and opens MainActivity on top without finishing, so this screen stays beneath
 * the registration form.
 */
package com.zalrilia.drugaddictionscreening;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrilia.drugaddictionscreening.Models.login_response;
import com.zalrilia.drugaddictionscreening.utils.server_hub;

/**
 * The launcher: signs a user in and opens MainActivity, or opens the registration form.
 */
public class login_activity extends AppCompatActivity {

    /**
     * Package-private so that RegisterTest can fill the fields and tap the buttons directly.
     */
    EditText Username, Password;
    Button login, register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        Username = findViewById(R.id.Username);
        Password = findViewById(R.id.Password);
        login = findViewById(R.id.login);
        register = findViewById(R.id.register);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before MainActivity starts, because its onCreate and its options
                // menu read the flag to pick the registration form.
                app_state.getInstance().NewRegister = true;
                startActivity(new Intent(login_activity.this, MainActivity.class));
            }
        });
    }

    void signIn() {
        // Only the user name is trimmed; the password is sent exactly as typed, spaces included.
        String username = Username.getText().toString().trim();
        String password = Password.getText().toString();
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please enter user name and password", Toast.LENGTH_LONG).show();
            return;
        }

        // The button stays disabled until the server answers, so a second tap sends nothing.
        login.setEnabled(false);
        server_hub.getInstance().Login(username, password, new server_hub.OnLoginResult() {
            @Override
            public void onSuccess(login_response response) {
                login.setEnabled(true);
                app_state.getInstance().access_token = response.getAccess_token();
                // Cleared because a register tap earlier in this process may have left it true,
                // and MainActivity would then show the form instead of the dashboard.
                app_state.getInstance().NewRegister = false;
                startActivity(new Intent(login_activity.this, MainActivity.class));
                // finish takes the login screen off the stack, so Back from the dashboard leaves
                // the app instead of returning here.
                finish();
            }

            @Override
            public void onFailed(int statusCode, String message) {
                login.setEnabled(true);
                // message is either the server's error body or server_hub's "Could not reach the
                // server" text.
                Toast.makeText(login_activity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
