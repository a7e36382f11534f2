/*
 * Base for grids of poster images: a subclass only says which image URL an item has, and this
 * class supplies count, item lookup and a reusable fixed-height image cell that Picasso fills.
 * Item ids are simply positions.
 */
package com.belvalix.app.mactv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvalix.app.mactv.R;
import com.squareup.picasso.Picasso;

import java.util.List;

// Cuadricula de imagenes, como ImageAdapter, para los elementos que dan su imagen con getImage
abstract class PosterAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> items;

    PosterAdapter(Context c, List<T> items) {
        mContext = c;
        this.items = items;
    }

    /**
     * Gives the URL Picasso loads for the item; a failing load shows the app's poster background
     * instead.
     */
    abstract String getImage(T item);

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // Converts 180 dp to pixels with rounding: at density 1.5 this is 180 * 1.5 + 0.5 =
            // 270.5, cast down to 270 px.
            int height = (int) (180 * mContext.getResources().getDisplayMetrics().density + 0.5f); // 180dp
            imageView = new ImageView(mContext);
            // AbsListView.LayoutParams because the cell's parent is a grid; the cell fills its
            // column's width at the fixed height.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // A recycled cell is reused as is; calling into() on it again makes Picasso cancel any
            // earlier request for that ImageView, so an old image does not land on the new
            // position.
            imageView = (ImageView) convertView;
        }

        Picasso.with(mContext).
                load(getImage(items.get(position))).
                placeholder(R.drawable.background_poster_app).
                error(R.drawable.background_poster_app).
                into(imageView);

        return imageView;
    }
}
