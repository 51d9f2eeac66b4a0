/*
 * Drives the account screens under Robolectric against the stub server: signing up, logging in by
 * name or by email, the forgotten-password form, and losing the session when the same account
 * signs in elsewhere. Each test reaches its screen from UserActivity through follow, fills fields
 * with type, and checks the toast, the stored preferences and the next screen the app asked for.
 */
package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alletro.idea.homecourt.activities.ForgetPasswordActivity;
import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.OnboardActivity;
import com.alletro.idea.homecourt.activities.UserActivity;
import com.alletro.idea.homecourt.business.account.LoginActivity;
import com.alletro.idea.homecourt.business.account.RegisterActivity;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    /**
     * Taps the email button on the start screen and opens the sign-up screen it asks for.
     */
    private RegisterActivity openSignUp() {
        click(start(UserActivity.class).findViewById(R.id.email_button));
        return follow(RegisterActivity.class);
    }

    private LoginActivity openLogIn() {
        // The log-in link is a ClickableSpan inside this text, so the first span's onClick is
        // called with the TextView.
        TextView link = (TextView) start(UserActivity.class).findViewById(R.id.already_have_account);
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        return follow(LoginActivity.class);
    }

    private void fillSignUp(Activity screen, String name, String password, String confirm) {
        type(screen.getWindow().getDecorView(), R.id.username, name);
        type(screen.getWindow().getDecorView(), R.id.email, name + "@mail.example");
        type(screen.getWindow().getDecorView(), R.id.password, password);
        type(screen.getWindow().getDecorView(), R.id.confirmPassword, confirm);
    }

    @Test
    public void signingUpWithAPickedCityStoresTheSessionAndOpensOnboarding() throws Exception {
        RegisterActivity screen = openSignUp();
        fillSignUp(screen, "alex", "pw1", "pw1");
        click(screen.findViewById(R.id.location));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks the city through the dialog that the location field opens.
        picker.findViewById(R.id.rb_oakland).performClick();
        click(picker.findViewById(R.id.bt_ok));
        assertEquals("Oakland", text(screen.getWindow().getDecorView(), R.id.location));

        click(screen.findViewById(R.id.sign_up_button));
        assertEquals(OnboardActivity.class.getName(), nextScreen());
        assertEquals("alex", HPrefs.getString(HPrefs.USERNAME));
        assertEquals("Oakland", HPrefs.getString(HPrefs.LOCATION));
        // Logs in as another client to read the server's uid for alex. This comes after the
        // preference checks because a sign-in elsewhere ends this phone's session, as the last
        // test shows.
        JsonObject me = api("/api/user/signin", "username", "alex", "password", "pw1");
        assertEquals(HPrefs.getUid(), me.getAsJsonObject("data").get("uid").getAsString());
    }

    @Test
    public void signUpRefusesEmptyFieldsMismatchedPasswordsAndATakenName() throws Exception {
        // Registers alex first, so the last attempt runs into a taken name.
        register("alex", "Oakland");
        RegisterActivity screen = openSignUp();
        View signUp = screen.findViewById(R.id.sign_up_button);
        fillSignUp(screen, "alex", "pw1", "pw1");
        click(signUp);
        // The city is still empty, so the form is refused as incomplete.
        assertEquals(screen.getString(R.string.field_empty), toast());

        type(screen.getWindow().getDecorView(), R.id.location, "Oakland");
        type(screen.getWindow().getDecorView(), R.id.confirmPassword, "pw2");
        click(signUp);
        assertEquals(screen.getString(R.string.confirm_password_incorrect), toast());

        type(screen.getWindow().getDecorView(), R.id.confirmPassword, "pw1");
        click(signUp);
        assertEquals("The username alex is taken", toast());
        assertEquals("", HPrefs.getToken());
        // Null means none of the three taps asked for a screen; follow already took the sign-up
        // screen's own intent.
        assertEquals(null, nextScreen());
    }

    @Test
    public void loggingInWithANameOrAnEmailOpensTheMainTabs() throws Exception {
        register("robin", "San Jose");
        // Each round opens a fresh log-in screen; register gave this user the password secret.
        for (String login : new String[] {"robin", "robin@mail.example"}) {
            LoginActivity screen = openLogIn();
            type(screen.getWindow().getDecorView(), R.id.editText, login);
            type(screen.getWindow().getDecorView(), R.id.editText2, "secret");
            click(screen.findViewById(R.id.login_button));
            assertEquals(MainActivity.class.getName(), nextScreen());
            assertEquals("robin", HPrefs.getString(HPrefs.USERNAME));
            // The log-in screen closes itself once the main tabs are asked for.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void logInRefusesAnEmptyFieldAndShowsTheServersReasonForAWrongPassword() throws Exception {
        register("robin", "San Jose");
        LoginActivity screen = openLogIn();
        type(screen.getWindow().getDecorView(), R.id.editText, "robin");
        click(screen.findViewById(R.id.login_button));
        // Only the name is typed, so the password field is empty.
        assertEquals(screen.getString(R.string.field_empty), toast());

        type(screen.getWindow().getDecorView(), R.id.editText2, "wrong");
        click(screen.findViewById(R.id.login_button));
        assertEquals("Wrong password", toast());
        assertEquals("", HPrefs.getToken());

        // The password field still holds "wrong", so only the name differs from the previous
        // attempt.
        type(screen.getWindow().getDecorView(), R.id.editText, "nobody");
        click(screen.findViewById(R.id.login_button));
        assertEquals("No account for nobody", toast());
    }

    @Test
    public void forgotPasswordAsksForAnEmailThenConfirms() {
        click(openLogIn().findViewById(R.id.tv_forget_password));
        ForgetPasswordActivity screen = follow(ForgetPasswordActivity.class);
        click(screen.findViewById(R.id.tv_send_email));
        assertEquals(screen.getString(R.string.forget_password_input_null_notify), toast());

        type(screen.getWindow().getDecorView(), R.id.editText, "robin@mail.example");
        click(screen.findViewById(R.id.tv_send_email));
        assertEquals(screen.getString(R.string.forget_password_email_sended), text(screen.getWindow().getDecorView(), R.id.tv_forget_password_info));
        // After sending, the info text is replaced and the send button is hidden, so it cannot be
        // tapped again.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_send_email).getVisibility());
    }

    @Test
    public void signingInElsewhereLogsThisPhoneOut() throws Exception {
        // Stores kim's session as if logged in on this phone, then opens the main tabs.
        logIn(register("kim", "Oakland"));
        MainActivity main = start(MainActivity.class);
        // A second sign-in for kim, as if from another phone.
        api("/api/user/signin", "username", "kim", "password", "secret");
        // Calls the first fragment's onResume again; settle then lets whatever it starts finish
        // before the checks run.
        main.getSupportFragmentManager().getFragments().get(0).onResume();
        settle();
        assertEquals("Your account has been logged in at the other end", toast());
        assertEquals("", HPrefs.getToken());
        // The uid is read from the default preferences directly, so this check does not go through
        // HPrefs.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("uid", "").length() > 0);
        assertEquals(UserActivity.class.getName(), nextScreen());
        assertTrue(main.isFinishing());
    }
}
