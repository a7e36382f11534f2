/*
 * Runs the app's first screen with the local test server up, waits until the main grid has an
 * adapter, switches to whatever screen the launcher started if it closed itself, then prints the
 * title and the visible text of that screen.
 */
package com.belvalix.app.mactv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

/** The app's start (README): launches the launcher activity against the API stand-in and prints the screen shown. Asserts nothing. */
public class AppStart extends AppTest {

    @Test
    public void start() {
        Activity screen = launch();
        GridView latest = screen.findViewById(R.id.gridview);
        waitFor(() -> latest.getAdapter() != null);
        // With no stored user the launcher finishes and asks for the login screen, as
        // StartLoginLogoutTest checks, so that screen is built and printed instead.
        if (screen.isFinishing()) screen = next(screen);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree; a TextView prints its text, or its hint in
        // brackets when empty, and groups recurse depth-first in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
