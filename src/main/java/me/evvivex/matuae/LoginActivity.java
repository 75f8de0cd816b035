/*
 * Sends the trimmed e-mail and the password to the server's login call and reads the plain-text
 * reply. A user id goes into MainActivity.userId and into the loginPrefs preferences (saveLogin
 * true, uid), which MainActivity.loadSettings reads on the next start; then the screen closes. The
 * reply "error" or an unreadable body shows a wrong-credentials message, and a network failure
 * shows poplang entry 26.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Logs the user in through the server and remembers the user in loginPrefs. */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText email = (EditText) findViewById(R.id.login_email);
        final EditText password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Retrofit service is built on each tap. The call runs asynchronously and
                // Retrofit delivers its callbacks on the Android main thread, so the toasts and
                // finish() run there.
                MainActivity.service().login(email.getText().toString().trim(), password.getText().toString())
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // the user's id, or "error" when the password does not match
                                    String uid = response.body().string().trim();
                                    if (uid.equals("error")) {
                                        refused();
                                        return;
                                    }
                                    // userId is set before the preferences are written, so the
                                    // rest of the app sees the logged-in user at once; for
                                    // example, the reply " 42 " becomes 42 after trim.
                                    MainActivity.userId = Integer.parseInt(uid);
                                    // commit() writes synchronously. The stored uid is the trimmed
                                    // string, which loadSettings parses back into an Integer.
                                    getSharedPreferences("loginPrefs", MODE_PRIVATE).edit()
                                            .putBoolean("saveLogin", true).putString("uid", uid).commit();
                                    finish();
                                } catch (IOException e) {
                                    refused();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    /**
     * Chooses the message by MainActivity.mylang: the Arabic text for "ar", the English text for
     * any other value.
     */
    void refused() {
        if (MainActivity.mylang.equals("ar")) {
            Toast.makeText(getApplicationContext(), "البريد الإلكتروني أو كلمة المرور غير صحيحة", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "Wrong e-mail or password", Toast.LENGTH_LONG).show();
        }
    }
}
