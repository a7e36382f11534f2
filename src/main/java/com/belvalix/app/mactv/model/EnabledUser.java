/*
 * Reports a user's active state to the server with one Volley POST: the flag and user id ride in
 * the query string, while fixed credentials go both as form fields and as a Basic Authorization
 * header. The call returns at once; a success answer is ignored, and a failure shows the error's
 * message as a long toast.
 */
package com.belvalix.app.mactv.model;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvalix.app.mactv.Generals.Statics;

import java.util.HashMap;
import java.util.Map;

public class EnabledUser {

    // Marks the user's account active (1) or inactive (0) on the API
    public static void Enabled(final Context context, int enabled, int userId) {
        // The path is appended directly, so Statics.urlApi must end with a slash, as the tests'
        // base does.
        String url = Statics.urlApi + "android_app.php?enabledUser=" + enabled + "&userId=" + userId;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsValue = new HashMap<String, String>();
                paramsValue.put("username", "app_user");
                paramsValue.put("password", "YOUR_API_PASSWORD");
                return paramsValue;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String usernamePassword = "app_user:YOUR_API_PASSWORD";
                // The "user:password" pair is Base64-encoded with NO_WRAP because a header value
                // must not contain line breaks.
                params.put("Authorization", "Basic " + Base64.encodeToString(usernamePassword.getBytes(), Base64.NO_WRAP));
                return params;
            }
        };
        // Each call builds its own request queue from the context, and adding the request to it
        // starts the send.
        Volley.newRequestQueue(context).add(sr);
    }
}
