/*
 * Lists movie sub-categories fetched from the server in a grid and opens Category for the one
 * picked. onCreate sets up the grid, with four columns in landscape, and calls LoadCategoryMenu,
 * which posts an authenticated request. Its response fills lstSubMenu, and then LoadGridView
 * attaches the adapter, the click listener and a selection highlighter. LoadCategories turns a
 * clicked grid position back into a sub-menu id, relying on lstSubMenu and the adapter sharing the
 * same order.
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
import com.belvalix.app.mactv.adapter.SubMenuAdapter;
import com.belvalix.app.mactv.model.SubMenus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryMenu extends AppCompatActivity {

    GridView gridview;
    /**
     * Filled only by the response handler and never cleared; its order is the grid order, so grid
     * positions index straight into it.
     */
    List<SubMenus> lstSubMenu =  new ArrayList<>();
    Context mContext = this;
    /**
     * The cell highlighted last, so the next selection can undo its padding and background.
     */
    View viewLatest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_menu);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Categorias Peliculas");
        gridview = (GridView)findViewById(R.id.cat_datagrid);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // The column count is set here only for landscape; portrait uses whatever the layout
            // defines.
            gridview.setNumColumns(4);
            findViewById(R.id.clyt_category_menu).setBackgroundResource(R.drawable.splash_screen_sd);
        }
        LoadCategoryMenu();
    }

    private void LoadCategoryMenu()
    {
        // Instantiate the RequestQueue.
        String url = Statics.urlApi+"submenusconfig.php?idmenuCategory=1";
        RequestQueue queue = Volley.newRequestQueue(this);
        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    // The reply is an object whose "submenuconfig" array holds one entry per
                    // sub-category with id, descripcion, image and category_type; a missing key
                    // throws and aborts the list before the grid is built.
                    JSONArray arr = jsonResponse.getJSONArray("submenuconfig");
                    for(int x=0;x<arr.length();x++)
                    {
                        JSONObject row = arr.getJSONObject(x);
                        SubMenus sub = new SubMenus(
                                row.getInt("id"),
                                row.getString("descripcion"),
                                row.getString("image"),
                                row.getInt("category_type")
                                );
                        lstSubMenu.add(sub);
                    }
                    // The adapter is attached only after every row has parsed, so a parse error
                    // leaves the grid empty with only a toast.
                    LoadGridView();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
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
                paramsValue.put("username", "app_user");
                paramsValue.put("password", "YOUR_API_PASSWORD");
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

    private void LoadGridView()
    {

        // The adapter is given lstSubMenu itself, keeping its positions equal to list indices.
        gridview.setAdapter(new SubMenuAdapter(mContext, lstSubMenu));


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap or D-pad center on a cell opens that sub-category.
                LoadCategories(position);
            }
        });

        // Highlight the selected item with padding and a rounded background
        gridview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                           {
                                               @Override
                                               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                   if(viewLatest != null) {
                                                       // Clearing to resource 0 and zero padding restores
                                                       // the previous cell before the new one is decorated.
                                                       viewLatest.setBackgroundResource(0);
                                                       viewLatest.setPadding(0,0,0,0);
                                                   }
                                                   viewLatest = view;
                                                   // Converts 15 dp to pixels rounded to nearest:
                                                   // density 2.0 gives 30.5, cast to 30; density 1.5
                                                   // gives 23.
                                                   int padding = (int) (15 * (getResources().getDisplayMetrics().density) + 0.5f);
                                                   view.setPadding(padding, padding, padding, padding);
                                                   view.setBackgroundResource(R.drawable.btn_radius);
                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> parent) {
                                                   // When the selection is lost the last highlighted
                                                   // cell is reset, though viewLatest still points at
                                                   // it.
                                                   if(viewLatest != null) {
                                                       viewLatest.setBackgroundResource(0);
                                                       viewLatest.setPadding(0,0,0,0);
                                                   }
                                               }
                                           }

        );
    }
    private void LoadCategories(int position)
    {
        Intent intent = new Intent(mContext,Category.class);
        // Always "movies", so Category queries by categoryTypeYear with this sub-menu's id.
        intent.putExtra("case","movies");
        intent.putExtra("idCategory",this.lstSubMenu.get(position).getId());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // The up arrow just closes this screen.
            case android.R.id.home:{
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
