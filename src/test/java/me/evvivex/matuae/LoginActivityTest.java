/*
 * Robolectric tests of LoginActivity against server.data: logIn builds the screen, types the
 * credentials and presses login. A correct password finishes the screen, sets MainActivity.userId
 * and saves the uid in "loginPrefs", while a wrong one only shows a toast.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {

    /**
     * The click starts the request, and the result arrives later, so callers must idle before
     * checking it.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void theRightPasswordLogsInAndIsRemembered() throws Exception {
        LoginActivity login = logIn("user@example.com", "secret");
        // Finishing is the sign that the login succeeded.
        idleMainUntil(login::isFinishing);
        assertEquals(1, MainActivity.userId.intValue());
        SharedPreferences prefs = login.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("saveLogin", false));
        assertEquals("1", prefs.getString("uid", ""));
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingSaved() throws Exception {
        LoginActivity login = logIn("user@example.com", "wrong");
        idleMainUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        // A refused login leaves userId null and stores no uid.
        assertNull(MainActivity.userId);
        assertFalse(login.isFinishing());
        assertFalse(login.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).contains("uid"));
    }
}
