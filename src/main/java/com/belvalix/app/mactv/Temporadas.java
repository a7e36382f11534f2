/*
 * Shows one of two grids, chosen by the "case" extra. Without it, getTemporadas loads the seasons
 * of series idSerie from seasons.php?id. With it, getVideoBySeassons loads the episodes of season
 * idSerie from seasons.php?sid. Tapping a season starts a new Temporadas with "case" set and the
 * season id, so the same class moves one level down. Tapping an episode opens VideoDetails. Both
 * requests POST with form credentials plus a Basic auth header, parse the JSON into model lists,
 * and only bind the adapter and listeners once the response arrives.
 */
package com.belvalix.app.mactv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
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
import com.belvalix.app.mactv.adapter.ImageAdapter;
import com.belvalix.app.mactv.adapter.SeassonAdapter;
import com.belvalix.app.mactv.model.Seassons;
import com.belvalix.app.mactv.model.videos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Temporadas extends AppCompatActivity {

    /**
     * mContext is the activity itself, kept so the anonymous Volley and grid listeners can build
     * adapters and toasts without writing Temporadas.this.
     */
    Context mContext = this;
    GridView gridView;
    /**
     * Holds the series id in season mode, but the season id in episode mode, because showSeassons
     * passes the season id under the same key.
     */
    int idSerie;
    List<Seassons> lstSeassons = new ArrayList<Seassons>();
    List<videos> lstVideos = new ArrayList<videos>();
    /**
     * Holds the grid cell that currently carries the selection border, shared by whichever
     * selection listener is attached.
     */
    View viewLatest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporadas);
        // The up arrow is handled in onOptionsItemSelected, which finishes back to the previous
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView)findViewById(R.id.gridview_temporadas);
        Configuration configuration = this.getResources().getConfiguration();
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Landscape starts with 7 columns; portrait keeps the layout's count.
            gridView.setNumColumns(7);
        }

        // A missing extra gives 0, which is still sent to the server as the id.
        idSerie = getIntent().getIntExtra("idSerie",0);
        String OptionCase = getIntent().getStringExtra("case");
        // Any non-null "case" value selects episode mode; its actual text is never checked.
        if(OptionCase!=null){
            setTitle("Capitulos");
            getVideoBySeassons();
        }else{
            setTitle("Temporadas");
            getTemporadas();
        }


    }

    /**
     * Requests the seasons for idSerie. The grid stays empty until the response arrives and is
     * parsed.
     */
    private void getTemporadas(){
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Statics.urlApi + "seasons.php?id="+idSerie;
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reqSeasons = new JSONObject(response);
                    JSONArray arr = reqSeasons.getJSONArray("seasons");
                    // Any row missing one of these keys makes getString/getInt throw, which
                    // abandons the whole response before the adapter is set.
                    for(int x=0;x<arr.length();x++){
                        JSONObject row = arr.getJSONObject(x);
                        // A season's status is true only when the server sends the string "1";
                        // every other field is passed through as text, except id and length.
                        Seassons _season = new Seassons(
                                                        row.getInt("id"),
                                                        row.getString("passcode"),
                                                        row.getString("title"),
                                                        row.getString("image"),
                                                        row.getString("description"),
                                                        row.getString("category"),
                                                        row.getString("rating"),
                                                        row.getInt("length"),
                                                        row.getString("stream_format"),
                                                        row.getString("multi_season"),
                                                        row.getString("search"),
                                                        row.getString("created_at"),
                                                        row.getString("parent"),
                                                        row.getString("status").equals("1"),
                                                        row.getString("id_tmdb"),
                                                        row.getString("num_season"),
                                                        row.getString("category_name"));
                        lstSeassons.add(_season);
                    }

                    // The adapter is bound only after every row has parsed. The click listener
                    // opens the episodes for the tapped season by position in lstSeassons.
                    gridView.setAdapter(new SeassonAdapter(mContext, lstSeassons));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            showSeassons(position);
                        }
                    });

                    // Focus-driven selection moves a 5 dp padded border from the previously
                    // selected cell to the new one. Unlike MainActivity, the view is used without
                    // a null check.
                    gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(viewLatest!=null){
                                viewLatest.setBackgroundResource(0);
                                viewLatest.setPadding(0,0,0,0);
                            }
                            viewLatest = view;
                            // At density 3.0 this gives (15 + 0.5) cast to 15 px; the +0.5 rounds
                            // to the nearest pixel.
                            int nPadding = (int)((5 * getResources().getDisplayMetrics().density) + 0.5f);
                            view.setPadding(nPadding,nPadding,nPadding,nPadding);
                            view.setBackgroundResource(R.drawable.box_border);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            if(viewLatest!=null){
                                viewLatest.setBackgroundResource(0);
                                viewLatest.setPadding(0,0,0,0);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // Malformed JSON leaves the grid without an adapter and shows the exception
                    // message as a toast.
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Request failures only show Volley's message; nothing is retried.
                Toast.makeText(mContext, volleyError.getMessage(),Toast.LENGTH_LONG).show();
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
                String claveSimpleEnBase64= "Basic "+Base64.encodeToString(p.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", claveSimpleEnBase64);
                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Requests the episodes of the season whose id arrived as idSerie, using the sid parameter
     * instead of id.
     */
    private void getVideoBySeassons(){
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = Statics.urlApi + "seasons.php?sid="+idSerie;
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject reqVideos = new JSONObject(response);
                    JSONArray arr = reqVideos.getJSONArray("videos");
                    for(int x=0;x<arr.length();x++){
                        JSONObject row = arr.getJSONObject(x);
                        // Rows map to videos the same way as on the home screen: status is true
                        // only for "1", and favourite is true for any is_favorite other than "0".
                        videos _video = new videos(
                                row.getInt("id"),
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
                        lstVideos.add(_video);
                    }
                    // Episodes use the same ImageAdapter as the home grid. The click listener
                    // opens details by position in lstVideos, so that list must not change while
                    // the adapter shows it.
                    gridView.setAdapter(new ImageAdapter(mContext, lstVideos));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            showDetails(position);
                        }
                    });
                    // Applies the same focus highlight as the seasons grid, sharing viewLatest.
                    gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if(viewLatest!=null){
                                viewLatest.setBackgroundResource(0);
                                viewLatest.setPadding(0,0,0,0);
                            }
                            viewLatest = view;
                            int nPadding = (int)((5 * getResources().getDisplayMetrics().density) + 0.5f);
                            view.setPadding(nPadding,nPadding,nPadding,nPadding);
                            view.setBackgroundResource(R.drawable.box_border);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            if(viewLatest!=null){
                                viewLatest.setBackgroundResource(0);
                                viewLatest.setPadding(0,0,0,0);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A parse failure leaves the grid unbound and toasts the exception message.
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors only produce a toast.
                Toast.makeText(mContext, volleyError.getMessage(),Toast.LENGTH_LONG).show();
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
                String claveSimpleEnBase64= "Basic "+Base64.encodeToString(p.getBytes(), Base64.NO_WRAP);
                params.put("Authorization", claveSimpleEnBase64);
                return params;
            }
        };
        queue.add(sr);
    }
    /**
     * Opens a new Temporadas on top of this one. It passes "Seassons" as the case, which switches
     * that instance to episode mode, and the tapped season's id under the "idSerie" key.
     */
    private void showSeassons(int position){
        Intent intent = new Intent(this, Temporadas.class);
        intent.putExtra("case","Seassons");
        intent.putExtra("idSerie",lstSeassons.get(position).getId());
        startActivity(intent);
    }
    /**
     * Passes the tapped episode as the "video" extra; the position indexes lstVideos, the list the
     * adapter was built from.
     */
    private void showDetails(int position){
        Intent intent = new Intent(this, VideoDetails.class);
        intent.putExtra("video",lstVideos.get(position));
        startActivity(intent);
    }
    /**
     * Handles the toolbar up arrow by finishing, which returns to whichever screen started this
     * one; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
