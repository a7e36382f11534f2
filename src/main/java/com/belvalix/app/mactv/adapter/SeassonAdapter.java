package com.belvalix.app.mactv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvalix.app.mactv.R;
import com.belvalix.app.mactv.model.Seassons;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SeassonAdapter extends BaseAdapter {
    private Context mContext;
    //Temporadas de la serie
    private List<Seassons> lstSeassons;

    public SeassonAdapter(Context c, List<Seassons> lstSeassons) {
        mContext = c;
        this.lstSeassons = lstSeassons;
    }

    public int getCount() {
        return lstSeassons.size();
    }

    public Object getItem(int position) {
        return lstSeassons.get(position);
    }

    public long getItemId(int position) {
        return lstSeassons.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            int height = (int) (180 * mContext.getResources().getDisplayMetrics().density + 0.5f); // 180dp
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        Picasso.with(mContext).
                load(lstSeassons.get(position).getImage()).
                placeholder(R.drawable.background_poster_app).
                error(R.drawable.background_poster_app).
                into(imageView);

        return imageView;
    }
}
