/*
 * Shows each MenuModel of a list as one row holding its name and a picture, for a list view. The
 * constructor keeps the list it is given rather than a copy, so getCount and getView follow later
 * changes to that list once notifyDataSetChanged is called. getView reads the row's name and looks
 * up its image name as a drawable of the app's own package.
 */
package com.jalratia.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratia.Model.MenuModel;
import com.jalratia.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private Context activity;
    private ArrayList<MenuModel> data=null;
    private LayoutInflater inflater=null;
    public MenuAdapter(Context a, ArrayList<MenuModel> d) {
        activity = a;
        data=d;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }



    /**
     * Reuses convertView when the list offers one, and inflates the row layout only when it does
     * not.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null) {
            inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_menu, null);
        }
        final TextView name = (TextView)vi.findViewById(R.id.list_menu_name);
        final ImageView img=(ImageView)vi.findViewById(R.id.list_menu_img);
        LinearLayout linearLayout=(LinearLayout) vi.findViewById(R.id.list_menu_linear);
        MenuModel mg=data.get(position);
        String menu_name=mg.getName();
        String image_name=mg.getImag_path();

        Resources res = activity.getResources();
        // The image string must be the name of a drawable resource in the app's package, since
        // getIdentifier looks it up by name under the drawable type.
        int resID = res.getIdentifier(image_name , "drawable", activity.getPackageName());
        Drawable drawable = res.getDrawable(resID );
        img.setImageDrawable(drawable);
        name.setText(menu_name);
        return vi;
    }
}
