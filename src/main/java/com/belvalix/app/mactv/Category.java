/*
 * Shows a grid of category rows, each holding a list of videos, for one of several listing kinds
 * chosen by the launching intent. onCreate reads the "case" and "idCategory" extras and calls
 * LoadCategoryMovies, which picks an endpoint and posts an authenticated Volley request. The
 * response is kept in arr and turned into lstCategoryMovies by either initGridView or
 * initGridViewSeries. Item clicks map a row and item pair back into lstCategoryMovies and open
 * either VideoDetails or Temporadas, while onKeyDown moves the grid selection one row at a time
 * with the D-pad.
 */
package com.belvalix.app.mactv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvalix.app.mactv.Generals.Statics;
import com.belvalix.app.mactv.adapter.CategoryMoviesAdapter;
import com.belvalix.app.mactv.model.CategoryMovies;
import com.belvalix.app.mactv.model.Usuario;
import com.belvalix.app.mactv.model.videos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends AppCompatActivity {

    /**
     * Listing kind from the "case" extra; LoadCategoryMovies calls equals on it against "movies",
     * "Series" and "Favoritos", so the caller must set that extra.
     */
    String categoryType = "";
    Context mContext = this;
    List<videos> lstVideos = new ArrayList<>();
    View viewLatest = null;
    GridView gridview;
    int idCategory;
    /**
     * Parsed server response, kept as a field so the init methods can read it after onResponse
     * assigns it.
     */
    JSONArray arr;
    /**
     * Rebuilt from arr by whichever init method runs; the click handlers index into it with the
     * grid row and the item position inside that row.
     */
    ArrayList<CategoryMovies> lstCategoryMovies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Categorias");
        // In landscape the root layout gets the splash drawable as its background; portrait keeps
        // the layout's own background.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            findViewById(R.id.clyt_category).setBackgroundResource(R.drawable.splash_screen_sd);
        }
        Intent intent = getIntent();
        this.categoryType = intent.getStringExtra("case");
        // Defaults to 0 when the extra is absent; the value goes into the query string and also
        // decides which parser handles the response.
        this.idCategory = intent.getIntExtra("idCategory",0);
        gridview = (GridView) findViewById(R.id.category_datagrid);
        LoadCategoryMovies();
    }



    /**
     * Builds the request URL from categoryType and idCategory and queues a POST; the result
     * arrives later in onResponse, so the grid stays empty until then. Example: case "movies" with
     * idCategory 5 queries categoryTypeYear=5 plus the user id, "Series" sends only
     * idCategorySeries with no user id, and "Favoritos" ignores idCategory entirely.
     */
    private void LoadCategoryMovies()
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url;
        if(this.categoryType.equals("movies")) {
            url =  Statics.urlApi +"android_app.php?categoryTypeYear=" + String.valueOf(this.idCategory) + "&userId=" + Usuario.id;
        }
        else
        {
            if(this.categoryType.equals("Series"))
            {
                url =  Statics.urlApi + "android_app.php?idCategorySeries=" + String.valueOf(this.idCategory);
            }
            else {
                if(this.categoryType.equals("Favoritos"))
                {
                    url =  Statics.urlApi + "android_app.php?category_favorite=1&userId="+ Usuario.id;
                }
                else {
                    // Any other case value falls back to the plain categoryType query with the
                    // user id.
                    url = Statics.urlApi + "android_app.php?categoryType=" + String.valueOf(this.idCategory) + "&userId=" + Usuario.id;
                }
            }
        }
        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    arr = new JSONArray(response);
                    // The parser is chosen by idCategory, not by categoryType: only id 2 uses the
                    // series field layout.
                    if(idCategory != 2)
                        initGridView();
                    else
                        initGridViewSeries();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A response that is not a JSON array ends here, and the grid never gets an
                    // adapter.
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors only show the Volley message; the request is not sent
                // again.
                Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> paramsValue = new HashMap<String ,String >();
                paramsValue.put("username", "app_user");
                paramsValue.put("password", "YOUR_API_PASSWORD");
                return paramsValue;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String usernamePassword = "app_user:YOUR_API_PASSWORD";
                // NO_WRAP keeps the Base64 text on one line, as a header value needs.
                String encoded = Base64.encodeToString(usernamePassword.getBytes(), Base64.NO_WRAP);
                String auth = "Basic "+encoded;
                params.put("Authorization", auth);
                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Expects each array element to hold a "category" object and a "videos" array, and each video
     * to carry every key read below, since getString and getInt throw on a missing key and the
     * catch then drops the whole grid. A status of "1" becomes true, and is_favorite counts as
     * favourite for any value other than "0".
     */
    private void initGridView()
    {
        try {
            this.lstCategoryMovies = new ArrayList<>();
            JSONObject obj,category;
            JSONArray movies;
            for(int i=0;i<arr.length();i++) {
                obj = arr.getJSONObject(i);
                category = obj.getJSONObject("category");
                movies = obj.getJSONArray("videos");
                List<videos> lstMovs = new ArrayList<>();
                for (int x = 0; x < movies.length(); x++) {
                    JSONObject row = movies.getJSONObject(x);
                    lstMovs.add(new videos(row.getInt("id"),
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
                            !row.getString("is_favorite").equals("0")
                            ));
                }
                this.lstCategoryMovies.add(new CategoryMovies(category.getString("id"),category.getString("title"),category.getString("description"),lstMovs));
            }
            // The adapter receives the same list instance, so the positions it reports line up
            // with lstCategoryMovies.
            CategoryMoviesAdapter moviesAdapter = new CategoryMoviesAdapter(this,R.layout.video_row_list,lstCategoryMovies);
            moviesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The parent passed in is a list nested inside a grid row; getPositionForView
                    // finds which grid row contains it, and position is the item index within that
                    // row. Example: the third video in the second row gives loadDetails(1, 2).
                    int lstPosition =gridview.getPositionForView(parent);
                    loadDetails(lstPosition,position);
                }
            });
            gridview.setAdapter(moviesAdapter);
        }
        catch (Exception ex)
        {
            // Covers JSON errors and any other failure while building rows; only a short toast is
            // shown and no adapter is set.
            Toast.makeText(this, "Error:: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same row structure as initGridView, but series items carry fewer fields: "image" fills the
     * slot that holds hdimage for movies, the other text fields become empty strings and the
     * favourite flag is always false.
     */
    private void initGridViewSeries()
    {
        try {
            this.lstCategoryMovies = new ArrayList<>();
            JSONObject obj,category;
            JSONArray movies;
            for(int i=0;i<arr.length();i++) {
                obj = arr.getJSONObject(i);
                category = obj.getJSONObject("category");
                movies = obj.getJSONArray("videos");
                List<videos> lstMovs = new ArrayList<>();
                for (int x = 0; x < movies.length(); x++) {
                    JSONObject row = movies.getJSONObject(x);
                    lstMovs.add(new videos(row.getInt("id"),
                            "",
                            row.getString("passcode"),
                            row.getString("title"),
                            "",
                            row.getString("description"),
                            "",
                            row.getString("image"),
                            row.getString("stream_format"),
                            "",
                            "",
                            "",
                            row.getInt("length"),
                            row.getString("rating"),
                            "",
                            row.getString("category"),
                            "",
                            "",
                            "",
                            row.getString("created_at"),
                            row.getString("status").equals("1"),
                            "",
                            false
                    ));
                }
                this.lstCategoryMovies.add(new CategoryMovies(category.getString("id"),category.getString("title"),category.getString("description"),lstMovs));
            }
            CategoryMoviesAdapter moviesAdapter = new CategoryMoviesAdapter(this,R.layout.video_row_list,lstCategoryMovies);
            moviesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int lstPosition =gridview.getPositionForView(parent);
                    // Opens the season list instead of the details screen, passing only the series
                    // id.
                    showSeassons(lstPosition,position);
                }
            });
            // A D-pad down key press is sent to the grid before its adapter is attached.
            gridview.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
            gridview.setAdapter(moviesAdapter);
        }
        catch (Exception ex)
        {
            Toast.makeText(this, "Error:: "+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private void loadDetails(int posRow,int posItem) {
        videos video = this.lstCategoryMovies.get(posRow).getMovies().get(posItem);
        Intent intent = new Intent(this, VideoDetails.class);
        // The whole video object travels in the intent, so the videos class must be Serializable
        // or Parcelable for this putExtra overload.
        intent.putExtra("video",video);
        startActivity(intent);
    }
    private void showSeassons(int posRow,int posItem)
    {
        videos video = this.lstCategoryMovies.get(posRow).getMovies().get(posItem);
        Intent intent = new Intent(this, Temporadas.class);
        intent.putExtra("idSerie",video.getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // The action-bar up arrow enabled in onCreate just closes this screen and returns to
            // the caller.
            case android.R.id.home:{
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        View focusedChild = gridview.getFocusedChild();
        // With nothing focused in the grid, keys get only the default handling.
        if(focusedChild == null) return super.onKeyDown(keyCode, event);

        int position = gridview.getPositionForView(focusedChild);

        // Moves both the scroll position and the selection by one row, e.g. focused row 3 goes to
        // row 4 on down and to row 2 on up; super is still called afterwards, so default key
        // handling also runs.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            gridview.smoothScrollToPosition(position + 1);
            gridview.setSelection(position+1);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
            gridview.smoothScrollToPosition(position -1);
            gridview.setSelection(position-1);
        }

        return super.onKeyDown(keyCode, event);
    }
}
