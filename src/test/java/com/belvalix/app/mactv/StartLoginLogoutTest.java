/*
 * Covers the launch path with and without a stored user: the launcher finishes and hands over to
 * LoginActivity, a phone number typed there is checked against the local server, and success
 * stores the user and opens MainActivity. Refusals are told apart by their toast text, and logout
 * clears the stored preferences and sets the server's enabled flag back to 0. typePhone and logIn
 * start from launch(), so no user may be stored beforehand.
 */
package com.belvalix.app.mactv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class StartLoginLogoutTest extends AppTest {

    /** From the first start, types the phone into the login screen and taps its button. */
    private LoginActivity typePhone(String phone, int field, int button) {
        // With no stored user the launcher finishes at once and asks for the login screen.
        Activity main = launch();
        assertTrue(main.isFinishing());
        LoginActivity login = (LoginActivity) next(main);
        ((EditText) login.findViewById(field)).setText(phone);
        // Field and button ids are passed in because the landscape layout has a second pair.
        login.findViewById(button).performClick();
        return login;
    }

    private MainActivity logIn(String phone, int field, int button) {
        LoginActivity login = typePhone(phone, field, button);
        // peek leaves the intent queued, so next(login) can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        return (MainActivity) next(login);
    }

    @Test
    public void loginStoresUserMarksItActiveAndShowsLatest() throws Exception {
        MainActivity main = logIn("5550001", R.id.user_login, R.id.btn_login);
        assertEquals("5550001", prefs().getString("phone_number", null));
        assertEquals("Ana Lopez", ((TextView) main.findViewById(R.id.txt_title_user)).getText().toString());
        assertEquals("2099-12-31", ((TextView) main.findViewById(R.id.txt_title_date)).getText().toString());
        waitForItems((GridView) main.findViewById(R.id.gridview), 22);
        // Reads the server's record directly to show the login reported the account active, as 1.
        assertEquals(1, api("android_app.php?phoneClient=5550001").getJSONObject("user").getInt("enabled"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLoginUsesSecondFieldAndSevenColumns() {
        // In landscape the login uses its second field and button, and the main grid has seven
        // columns.
        MainActivity main = logIn("5550001", R.id.user_login_2, R.id.btn_login_2);
        assertEquals(7, ((GridView) main.findViewById(R.id.gridview)).getNumColumns());
    }

    @Test
    public void loginRefusalsShowTheirToasts() {
        // Each case pairs the typed phone, the first one empty, with the exact toast it must show;
        // no case may start a screen.
        String[][] cases = {
                {"", "Introduce una cuenta valida"},
                {"5559999", "No cuenta con una cuenta en MacTV, pongase en contacto con el administrador"},
                {"5550002", "Su cuenta ha expirado, pongase en contacto con el administrador"},
                {"5550003", "Esta cuenta se encuentra activa en otro movil"}};
        for (String[] c : cases) {
            // Resetting makes the wait below see only this case's toast.
            ShadowToast.reset();
            LoginActivity login = typePhone(c[0], R.id.user_login, R.id.btn_login);
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void storedExpiredAccountGoesBackToLogin() {
        prefs().edit().putInt("id", 2).putString("phone_number", "5550002").commit();
        Activity main = launch();
        // The launcher checks the stored account with the server, so it finishes only after the
        // answer arrives, not at once.
        waitFor(() -> main.isFinishing());
        assertEquals("Su cuenta ha expirado, pongase en contacto con el administrador", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutMarksInactiveClearsUserAndAllowsLoginAgain() throws Exception {
        MainActivity main = logIn("5550001", R.id.user_login, R.id.btn_login);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // BooleanSupplier cannot throw checked exceptions, so a failed request is rethrown as
        // AssertionError; the loop polls the server until enabled reads 0.
        waitFor(() -> {
            try {
                return api("android_app.php?phoneClient=5550001").getJSONObject("user").getInt("enabled") == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Every stored preference key is gone, not only the user id.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(next(main) instanceof LoginActivity);
        // Logging in again with the same phone must succeed, which the refusal cases show cannot
        // happen for an account still marked active elsewhere.
        logIn("5550001", R.id.user_login, R.id.btn_login);
    }
}
