/*
 * Binds a list of Category items to item_session_view rows. Each row shows the title through
 * Html.fromHtml and an image that Picasso loads from a fixed base URL plus the category's image
 * field. The three-argument constructor sets who, and when it is "category" the row's session_ico
 * is hidden. Every getView call inflates a fresh row and holder, then reads the holder back
 * through the row's tag.
 */
package com.dalrotra.maaref.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.model.Category;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Categories_list_Adapter extends BaseAdapter {
    /**
     * Starts empty, so the two-argument constructor never hides the icon. A null passed as the
     * third constructor argument would make who.equals below throw.
     */
    private String who = "";
    private Context context;


    private List<Category> list;

    /**
     * who stays empty here, so session_ico remains visible.
     */
    public Categories_list_Adapter(Context context, List<Category> list) {
        this.context = context;
        this.list = list;
    }

    public Categories_list_Adapter(Context context, List<Category> listcategories, String category) {
        this.context = context;
        this.list = listcategories;
        who = category;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = LayoutInflater.from(context).inflate(R.layout.item_session_view, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.session_name = (TextView) vi.findViewById(R.id.session_name);

        holder.session_image = (ImageView) vi.findViewById(R.id.session_image);
        holder.session_ico = (ImageView) vi.findViewById(R.id.session_ico);

        // Only the exact, case-sensitive string "category" hides the icon; GONE also frees the
        // icon's space in the row.
        if(who.equals("category")) {

            holder.session_ico.setVisibility(View.GONE);
        }

        vi.setTag(holder);

        ViewHolder viewHolder = (ViewHolder) vi.getTag();

        // The item comes straight from the list by position, and a null entry leaves the row with
        // its layout defaults.
        Category category = (Category) getItem(position);

        if (category != null) {

            viewHolder.session_name.setText(Html.fromHtml(category.getTitle()));

            String imgURL="https://images.example/"+category.getImage();

            // No resize is requested here; the empty callbacks leave the view unchanged if loading
            // fails.
            Picasso.with(context).load(imgURL).into(viewHolder.session_image, new Callback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError() {
                }
            });
        }
        return vi;
    }


    /**
     * Holds the title, image and icon views for one row; a new holder is made on every getView
     * call.
     */
    private static class ViewHolder {
        TextView session_name;
        ImageView session_image;
        ImageView session_ico;

    }
}
