/*
 * Runs the home screen: a grid of recently uploaded videos fetched from the JSON API, a navigation
 * drawer that opens category screens, an action-bar search and logout. onCreate sets up the drawer
 * and its header. It then calls ValidUser, which builds a Usuario from the saved login and checks
 * the account with the server. After that, getLatest("latest") requests the uploads. Each response
 * is parsed into videos objects appended to lstVideos, and LoadGridview rebinds the grid to them.
 * The latest results are kept as a copy, so clearing the search text restores them without a new
 * request.
 */
package com.belvalix.app.mactv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvalix.app.mactv.Generals.Statics;
import com.belvalix.app.mactv.adapter.ImageAdapter;
import com.belvalix.app.mactv.model.EnabledUser;
import com.belvalix.app.mactv.model.Usuario;
import com.belvalix.app.mactv.model.videos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the drawer's item listener and the SearchView's query listener,
 * so those callbacks below are dispatched straight to this instance.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
        ,View.OnClickListener, SearchView.OnQueryTextListener {

    ImageButton btnPlayPause;
    GridView gridview;
    VideoView videoView;
    ProgressDialog mDialog;
    /**
     * The header TextViews for the user name and subscription end date are filled from the saved
     * preferences in ValidUser.
     */
    TextView title_user;
    TextView txt_date;
    /**
     * Holds a snapshot of the last "latest" response, taken with a shallow clone, so the video
     * objects are shared with lstVideos. It is what onQueryTextChange restores when the search box
     * is emptied.
     */
    ArrayList<videos> lstVideos_latest = new ArrayList<>();
    /**
     * Holds the list currently bound to the grid. loadDetails indexes into it by grid position, so
     * it must be the same list the adapter was built from.
     */
    ArrayList<videos> lstVideos = new ArrayList<>();
    /**
     * Holds the last submitted search text, which getLatest reads when it builds the search URL.
     */
    String sQuery = "";
    private static final int MY_PASSWORD_DIALOG_ID = 4;
    /**
     * Holds the grid cell that currently shows the selection border, so the next selection can
     * strip it and only one cell is highlighted at a time.
     */
    View viewLatest = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //Header
        View mHeaderView =  navigationView.getHeaderView(0);
        title_user = (TextView)mHeaderView.findViewById(R.id.txt_title_user);
        txt_date = (TextView)mHeaderView.findViewById(R.id.txt_title_date);

        gridview = (GridView) findViewById(R.id.gridview);
        Configuration configuration = this.getResources().getConfiguration();
        // In landscape the grid starts with 7 columns; in portrait it keeps the column count set
        // by the layout.
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            gridview.setNumColumns(7);
        }
        // ValidUser runs first because it constructs the Usuario from saved values before
        // getLatest puts Usuario.id into its URL. If no login is stored, it starts LoginActivity
        // and finishes.
        ValidUser();
        getLatest("latest");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        //new onQueryText
        MenuItem searchItem = menu.findItem(R.id.search);
        // MenuItemCompat is needed to get the support-library SearchView out of the menu item so
        // the query listener can be attached.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit empties the shown list before requesting, because getLatest only appends rows.
        // Returning false lets the SearchView also run its default submit handling.
        sQuery=query;
        lstVideos.clear();
        getLatest("search");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // When the box is emptied, the grid goes back to a copy of the saved latest uploads with
        // no network call. Non-empty intermediate text changes are ignored, so search results only
        // come from submit.
        if(newText.equals("")){
            lstVideos.clear();
            lstVideos = (ArrayList<videos>) lstVideos_latest.clone();
            LoadGridview();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Movies open CategoryMenu. Every other content item goes through LoadCategory with a case
        // label and a numeric category id that the Category screen receives as extras.
        if (id == R.id.nav_movies) {
            Intent intent = new Intent(this, CategoryMenu.class);
            startActivity(intent);
        } else if (id == R.id.nav_series) {
           LoadCategory("Series",2);
        } else if (id == R.id.nav_live) {
            LoadCategory("LiveTV",3);
        } else if (id == R.id.nav_sports) {
            LoadCategory("Sports",10);
        } else if (id == R.id.nav_xxx) {
           // The adult category is not opened directly; PassXXX first asks for a password.
           PassXXX();
        }else if (id == R.id.nav_infantil) {
            LoadCategory("Infantil",13);
        }else if (id == R.id.nav_anime) {
            LoadCategory("Anime",9);
        }else if (id == R.id.nav_karaoke) {
           LoadCategory("Karaoke",5);
        }else if (id == R.id.nav_fitnes) {
            LoadCategory("Fitness",7);
        }else if (id == R.id.nav_documentaries) {
            LoadCategory("Documentales",6);
        }else if (id == R.id.nav_favorites) {
            LoadCategory("Favoritos",100);
        } else if (id == R.id.nav_logout) {

            // The stored id is read and passed to EnabledUser.Enabled before the preferences are
            // cleared; after clear() getInt would fall back to 0. commit() writes synchronously,
            // so LoginActivity starts with the login data already gone.
            SharedPreferences shared_pref = getSharedPreferences("App", Context.MODE_PRIVATE);
            EnabledUser.Enabled(this,0,shared_pref.getInt("id", 0));
            SharedPreferences.Editor editor = shared_pref.edit();
            editor.clear();
            editor.commit();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();

        }

        // The drawer is closed after every item, including logout, and true marks the item as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows a dialog with a password field. OK compares the typed text with a fixed string and
     * opens category 4 only on an exact match; otherwise it shows a toast. Cancel just dismisses.
     */
    private void PassXXX(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.pasword_adultos,(ViewGroup) findViewById(R.id.root));
        final EditText pass= (EditText)layout.findViewById(R.id.txt_pass_xxx);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Password");
        builder.setView(layout);
        builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The user clicked cancel
            }
        });
        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(pass.getText().toString().equals("0000")){
                    LoadCategory("xxx",4);
                }else{
                    Toast.makeText(MainActivity.this,"Contraseña incorrecta",Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.show();
    }
    /**
     * Starts Category with the label under "case" and the number under "idCategory"; both extras
     * are read by that screen.
     */
    private void LoadCategory(String option, int id){
        Intent intent = new Intent(this, Category.class);
        intent.putExtra("case", option);
        intent.putExtra("idCategory", id);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if(view==gridview){
        }
    }

    /**
     * Fetches videos for either mode. "latest" calls latest_uploads.php, and any other type calls
     * search.php with the query URL-encoded (e.g. "star wars" becomes "star%20wars"); both include
     * Usuario.id. Volley delivers the response on the main thread, so the listener can update the
     * grid directly.
     */
    private void getLatest(final String type){
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "";
        if(type.equals("latest")){
            url = Statics.urlApi+"latest_uploads.php?userId="+Usuario.id;
        }else{
            url = Statics.urlApi+"search.php?q="+Uri.encode(sQuery)+"&userId="+Usuario.id;
        }
        // The request is a POST. The credentials travel both as form fields from getParams and as
        // a Basic Authorization header from getHeaders.
        final StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reqVideos = new JSONObject(response);
                    JSONArray arr = reqVideos.getJSONArray("videos");
                    for(int x=0;x<arr.length();x++){
                        JSONObject row = arr.getJSONObject(x);
                        // Each row must contain every key read here, or getString/getInt throws
                        // and the rest of the response is skipped. status is true only for the
                        // string "1", and a video counts as favourite for any is_favorite value
                        // other than "0".
                        videos _video = new videos(  row.getInt("id"),
                                row.getString("rotten_id"),
                                row.getString("passcode"),
                                row.getString("title"),
                                row.getString("short_description"),
                                row.getString("description"),
                                row.getString("sdimage"),
                                row.getString("hdimage"),
                                row.getString("stream_format"),
                                row.getString("trailer_url"),
                                row.getString("stream_url"),
                                row.getString("subtitle_url"),
                                row.getInt("length"),
                                row.getString("rating"),
                                row.getString("user_rating"),
                                row.getString("category"),
                                row.getString("parent"),
                                row.getString("search"),
                                row.getString("release_date"),
                                row.getString("created_at"),
                                row.getString("status").equals("1"),
                                row.getString("media"),
                                !row.getString("is_favorite").equals("0"));
                        // Rows are appended to whatever lstVideos already holds; only the search
                        // path clears it beforehand.
                        lstVideos.add(_video);
                    }
                    if(type.equals("latest")) {
                        // Only a "latest" response refreshes the snapshot, so search results never
                        // overwrite what an empty search box restores.
                        lstVideos_latest = (ArrayList<videos>) lstVideos.clone();
                    }
                    LoadGridview();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures only show the Volley error message; the grid keeps its
                // previous content.
                Toast.makeText(MainActivity.this, volleyError.getMessage(),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> paramsValue = new HashMap<String, String>();
                paramsValue.put("username", "USERNAME_PLACEHOLDER");
                paramsValue.put("password", "PASSWORD_PLACEHOLDER");
                return paramsValue;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                String p = "USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER";
                String claveSimpleEnBase64= "Basic "+ Base64.encodeToString(p.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", claveSimpleEnBase64);
                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * A new adapter is created on each call over the current lstVideos, and both listeners are
     * re-attached, so it must be called again whenever lstVideos is replaced or refilled.
     */
    private void LoadGridview(){
        gridview.setAdapter(new ImageAdapter(this, lstVideos));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                loadDetails(position);
            }
        });
        // Selection events come from D-pad or keyboard focus rather than touch. They move a
        // bordered highlight from the previous cell to the newly selected one.
        gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The view can be null when the selection is reported without a visible cell, so
                // the highlight is only moved when a view exists.
                if(view!=null) {
                    if (viewLatest != null) {
                        viewLatest.setBackgroundResource(0);
                        viewLatest.setPadding(0,0,0,0);                    }
                    viewLatest = view;
                    // Converts 5 dp to pixels, rounding to nearest with +0.5: at density 2.0 that
                    // is (10 + 0.5) cast to 10 px, and at 1.5 it is (7.5 + 0.5) = 8 px.
                    int nPadding = (int) ((5 * getResources().getDisplayMetrics().density) + 0.5f);
                    view.setPadding(nPadding, nPadding, nPadding, nPadding);
                    view.setBackgroundResource(R.drawable.box_border);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, the border and padding are removed from the last cell.
                // viewLatest keeps pointing at it, and a later selection resets it again
                // harmlessly.
                if(viewLatest!=null){
                    viewLatest.setBackgroundResource(0);
                    viewLatest.setPadding(0,0,0,0);
                }
            }
        });

    }
    /**
     * The whole videos object goes in as an extra, which compiles only because videos is
     * Serializable or Parcelable; VideoDetails reads it under the key "video".
     */
    private void loadDetails(int position){
        Intent intent = new Intent(this, VideoDetails.class);
        intent.putExtra("video",lstVideos.get(position));
        startActivity(intent);
    }

    /**
     * Loads the saved login into a Usuario and the drawer header, then confirms the account with
     * the server. A phone_number of "-1" is the default when no login was saved.
     */
    private void ValidUser(){
        getApplicationContext();
        SharedPreferences shared = getSharedPreferences("App", Context.MODE_PRIVATE);
        int id = shared.getInt("id",0);
        String name = shared.getString("name", "");
        String subscription_end = shared.getString("subscription_end", "");
        String roku_code = shared.getString("roku_code", "");
        String phone_number = shared.getString("phone_number", "-1");

        new Usuario(id, name, subscription_end, roku_code, phone_number);
        title_user.setText(name);
        txt_date.setText(subscription_end);

        RequestQueue queue = Volley.newRequestQueue(this);
        // With no saved phone number, the user goes straight to LoginActivity, and this activity
        // finishes so back does not return here.
        if(phone_number.equals("-1")){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();

        }else{
            // The phone number goes in the query string, and the server reply is expected as JSON
            // with a "status" field.
            String url =  Statics.urlApi+"android_app.php?phoneClient="+phone_number;
            StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject user = new JSONObject(response);
                        // Only the status "expired" has an effect: a toast, then back to
                        // LoginActivity with this activity finished. Any other status leaves the
                        // screen as it is.
                        if(user.getString("status").equals("expired")) {
                            Toast.makeText(MainActivity.this,"Su cuenta ha expirado, pongase en contacto con el administrador",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        // A reply that is not the expected JSON is only logged, so the user stays
                        // on the home screen.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(MainActivity.this, volleyError.getMessage(),Toast.LENGTH_LONG).show();
                }
            }){
                @Override
                protected Map<String, String> getParams(){
                    Map<String, String> paramsValue = new HashMap<String, String>();
                    paramsValue.put("username", new String("USERNAME_PLACEHOLDER"));
                    paramsValue.put("password", new String("PASSWORD_PLACEHOLDER"));
                    return paramsValue;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String p = "USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER";
                    String claveSimpleEnBase64= "Basic "+ Base64.encodeToString(p.getBytes(), Base64.NO_WRAP);
                    params.put("Authorization", claveSimpleEnBase64);
                    return params;
                }
            };
            queue.add(sr);
        }
    }

    /**
     * Runs when the system delivers the rotation to this activity instead of recreating it.
     * Landscape switches to 6 columns and portrait to 3; any other orientation value leaves the
     * count unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            gridview.setNumColumns(6);
        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            gridview.setNumColumns(3);
        }
    }
}
