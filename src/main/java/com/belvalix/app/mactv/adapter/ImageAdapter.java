/*
 * Feeds a list or grid with one image view per video, each showing that video's HD image loaded
 * through Picasso. The adapter keeps the list it is given and reads it on every call, so the
 * list's current size sets the item count. Views are built once at a fixed 180dp height and reused
 * when the parent hands one back.
 */
package com.belvalix.app.mactv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvalix.app.mactv.R;
import com.belvalix.app.mactv.model.videos;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    //Contexto
    private Context mContext;
    //Videos donde se almacenara la lista de videos
    private List<videos> lstVideos;

    public ImageAdapter(Context c, List<videos> lstVideos) {
        mContext = c;
        //Se reciben los videos
        this.lstVideos = lstVideos;
    }

    public int getCount() {
        return lstVideos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {

            float density = mContext.getResources().getDisplayMetrics().density;
            // if it's not recycled, initialize some attributes
            int height = (int)(180 * density + 0.5f); // 180dp


            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else {
            imageView = (ImageView) convertView;
        }

        // The placeholder and the error image are the same poster, so a failed load looks the same
        // as one still in progress.
        Picasso.with(mContext).
                load(lstVideos.get(position).getHdimage()).
                placeholder(R.drawable.background_poster_app).
                error(R.drawable.background_poster_app).
                into(imageView);

        return imageView;
    }


}
