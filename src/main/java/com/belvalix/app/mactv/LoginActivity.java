/*
 * Signs a user in by phone number, then stores the returned profile in shared preferences and
 * moves to MainActivity. onCreate shows one of two layouts by orientation and binds txtUser to
 * that layout's field; both sign-in buttons route to onClick, which calls Login only for non-blank
 * input. Login posts the number to the server and, depending on the returned status and the user's
 * enabled flag, either shows a message or hands the user object to SaveData.
 */
package com.belvalix.app.mactv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvalix.app.mactv.Generals.Statics;
import com.belvalix.app.mactv.model.EnabledUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private View mProgressView;
    /**
     * Decided once in onCreate; a rotation recreates the activity and decides again.
     */
    private boolean isLandScape = false;
    /**
     * Points at the field of whichever layout is visible, so text typed in the hidden layout is
     * never read.
     */
    private EditText txtUser;
    private Context mContext = this;
    private LinearLayout lyt_1;
    private LinearLayout lyt_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        isLandScape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        lyt_1 = (LinearLayout)findViewById(R.id.lyt_login_1);
        lyt_2 = (LinearLayout)findViewById(R.id.lyt_login_2);
        if(isLandScape) {
            txtUser = (EditText) findViewById(R.id.user_login_2);
            lyt_1.setVisibility(View.GONE);
            lyt_2.setVisibility(View.VISIBLE);
        }
        else {
            txtUser = (EditText) findViewById(R.id.user_login);
            lyt_2.setVisibility(View.GONE);
            lyt_1.setVisibility(View.VISIBLE);
        }

        Button btnSignIn  = (Button) findViewById(R.id.btn_login);
        btnSignIn.setOnClickListener(this);
        Button btnSignIn_2  = (Button) findViewById(R.id.btn_login_2);
        // Both buttons share this activity as listener, so onClick does not check which one was
        // pressed.
        btnSignIn_2.setOnClickListener(this);
        mProgressView = findViewById(R.id.login_progress);

    }
    private void Login()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        // The raw text, not the trimmed text checked in onClick, is URL-encoded into phoneClient,
        // so spaces become %20 instead of breaking the query.
        String url = Statics.urlApi + "android_app.php?phoneClient="+ Uri.encode(txtUser.getText().toString());
        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject request = new JSONObject(response);
                    String status = request.getString("status");
                    // "false" means no account and "expired" an expired one; any other status
                    // counts as success and must come with a "user" object.
                    if(status.equals("false"))
                    {
                        Toast.makeText(mContext, "No cuenta con una cuenta en MacTV, pongase en contacto con el administrador", Toast.LENGTH_LONG).show();
                    }
                    else if(status.equals("expired"))
                    {
                        Toast.makeText(mContext, "Su cuenta ha expirado, pongase en contacto con el administrador", Toast.LENGTH_LONG).show();
                    }
                    else {
                        JSONObject jsonResponse = request.getJSONObject("user");
                        // An enabled value of 1 blocks the sign-in with a message that the account
                        // is active on another phone; any other value proceeds to SaveData.
                        if (jsonResponse.getInt("enabled") == 1) {
                            Toast.makeText(mContext, "Esta cuenta se encuentra activa en otro movil", Toast.LENGTH_LONG).show();
                        } else
                            SaveData(jsonResponse);
                    }
                }
                catch (JSONException e)
                {
                    // Malformed replies are only logged; the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> paramsValue = new HashMap<String ,String >();
                // Sent as POST form fields alongside the Basic Authorization header built below.
                paramsValue.put("username", new String("app_user"));
                paramsValue.put("password", new String("YOUR_API_PASSWORD"));
                return paramsValue;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String usernamePassword = "app_user:YOUR_API_PASSWORD";
                String encoded = Base64.encodeToString(usernamePassword.getBytes(), Base64.NO_WRAP);
                String auth = "Basic "+encoded;
                params.put("Authorization", auth);
                return params;
            }
        };
// Add the request to the RequestQueue.
        queue.add(sr);
    }

    public void SaveData(JSONObject obj)
    {
        Context mContext = this.mContext ;
        SharedPreferences shared_pref = getSharedPreferences("App",0);
        SharedPreferences.Editor editor = shared_pref.edit();
        // Old values are cleared and committed first, so a previous profile is gone even if
        // reading the new one fails.
        editor.clear();
        editor.commit();
        try {
            editor.putInt("id", obj.getInt("id"));
            // Stored as first and last name joined by one space.
            editor.putString("name", obj.getString("first_name")+" "+obj.getString("last_name"));
            editor.putString("subscription_end", obj.getString("subscription_end"));
            editor.putString("roku_code", obj.getString("roku_code"));
            editor.putString("phone_number", obj.getString("phone"));
            // EnabledUser.Enabled is called with 1 and the user id, and only runs after every
            // field above was read.
            EnabledUser.Enabled(this.mContext,1,obj.getInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a key was missing, the values put before the exception are still committed here and
        // MainActivity still starts.
        editor.commit();

        Intent intent = new Intent(mContext,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only input counts as empty and never reaches Login.
        if(!txtUser.getText().toString().trim().equals(""))
            Login();
        else
            Toast.makeText(mContext, "Introduce una cuenta valida", Toast.LENGTH_LONG).show();
    }
}
