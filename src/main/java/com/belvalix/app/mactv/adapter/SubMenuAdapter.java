package com.belvalix.app.mactv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvalix.app.mactv.R;
import com.belvalix.app.mactv.model.SubMenus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubMenuAdapter extends BaseAdapter {
    private Context mContext;
    //Submenus que se muestran en la cuadricula
    private List<SubMenus> lstSubMenus;

    public SubMenuAdapter(Context c, List<SubMenus> lstSubMenus) {
        mContext = c;
        this.lstSubMenus = lstSubMenus;
    }

    public int getCount() {
        return lstSubMenus.size();
    }

    public Object getItem(int position) {
        return lstSubMenus.get(position);
    }

    public long getItemId(int position) {
        return lstSubMenus.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            int height = (int) (120 * mContext.getResources().getDisplayMetrics().density + 0.5f); // 120dp
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        Picasso.with(mContext).
                load(lstSubMenus.get(position).getImage()).
                placeholder(R.drawable.background_poster_app).
                error(R.drawable.background_poster_app).
                into(imageView);

        return imageView;
    }
}
