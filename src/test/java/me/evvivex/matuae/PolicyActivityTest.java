/*
 * Builds the policy screen once for each language set in the static MainActivity.mylang and checks
 * that the text follows that language. It also checks that the back button finishes the screen.
 * The language is reset after each test because the field is shared by all tests.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @After
    public void resetLanguage() {
        MainActivity.mylang = "en";
    }

    @Test
    public void showsThePolicyInTheUsersLanguageAndClosesOnBack() {
        MainActivity.mylang = "en";
        PolicyActivity english = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertTrue(((TextView) english.findViewById(R.id.termsText)).getText().toString().contains("Privacy Policy"));

        MainActivity.mylang = "ar";
        PolicyActivity arabic = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        String text = ((TextView) arabic.findViewById(R.id.termsText)).getText().toString();
        assertTrue(text.contains("سياسة الخصوصية"));
        // The Arabic text must not contain the English heading as well.
        assertTrue(!text.contains("Privacy Policy"));

        arabic.findViewById(R.id.back).performClick();
        assertTrue(arabic.isFinishing());
    }
}
