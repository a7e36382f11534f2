/*
 * Builds the rows of a category list: each row shows one category's title above a nested grid of
 * its video posters fed by ImageAdapter. A single click listener is handed to every nested grid,
 * so a poster click reports the inner grid as parent and the poster's position within that
 * category. The listener is read when each row is bound, so it must be set before the list draws.
 */
package com.belvalix.app.mactv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belvalix.app.mactv.R;
import com.belvalix.app.mactv.model.CategoryMovies;

import java.util.List;

public class CategoryMoviesAdapter extends ArrayAdapter<CategoryMovies> {
    /**
     * Layout id inflated for each row; it must contain txt_category_title and grid_category_videos
     * or the casts in getView fail.
     */
    private int resource;
    //Recibe el clic de un poster; su padre es la cuadricula de la fila
    private AdapterView.OnItemClickListener onItemClickListener;

    public CategoryMoviesAdapter(Context context, int resource, List<CategoryMovies> lstCategoryMovies) {
        super(context, resource, lstCategoryMovies);
        this.resource = resource;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, but title, grid adapter and listener are all rebound
        // here, so nothing from the previous category stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        CategoryMovies categoryMovies = getItem(position);
        ((TextView) row.findViewById(R.id.txt_category_title)).setText(categoryMovies.getTitle());
        GridView gridVideos = (GridView) row.findViewById(R.id.grid_category_videos);
        gridVideos.setAdapter(new ImageAdapter(getContext(), categoryMovies.getMovies()));
        gridVideos.setOnItemClickListener(onItemClickListener);
        return row;
    }
}
