/*
 * Adapts a list of UserTrainning items into item_current_session_list_view rows, showing the
 * session name, the matiere image, the name of the matiere's user and the matiere name. Each
 * getView call inflates a fresh row and a fresh ViewHolder, stores the holder as the row's tag and
 * reads it back before binding. Item ids are the positions themselves. Layout and binding are the
 * same as in CurrentSessionAdapter.
 */
package com.dalrotra.maaref.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.model.UserTrainning;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArchiveDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<UserTrainning> list;

    public ArchiveDetailAdapter(Context context, List<UserTrainning> list) {
        this.context = context;
        this.list = list;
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
        // The id is the position, so an item's id changes if it moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; parent only supplies layout parameters because
        // attachToRoot is false.
        View vi = LayoutInflater.from(context).inflate(R.layout.item_current_session_list_view, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.matiere_name = (TextView) vi.findViewById(R.id.matiere_name);
        holder.prof_name = (TextView) vi.findViewById(R.id.prof_name);
        holder.session_name = (TextView) vi.findViewById(R.id.session_name);

        holder.matiere_ico = (ImageView) vi.findViewById(R.id.matiere_ico);
        holder.prof_ico = (ImageView) vi.findViewById(R.id.prof_ico);
        holder.session_ico = (ImageView) vi.findViewById(R.id.session_ico);

        holder.session_image = (ImageView) vi.findViewById(R.id.session_image);
        holder.progress = (LinearLayout) vi.findViewById(R.id.progress);

        vi.setTag(holder);

        ViewHolder viewHolder = (ViewHolder) vi.getTag();

        UserTrainning userTrainning = (UserTrainning) getItem(position);

        // Only the item itself is null-checked. getTrainning_session(), its getMatiere() and that
        // matiere's getUser() must also be non-null for the lines below.
        if (userTrainning != null) {
            viewHolder.session_name.setText(Html.fromHtml(userTrainning.getTrainning_session().getName()));
            // The matiere's image field is appended to a fixed base URL.
            String imgURL="https://images.example/"+userTrainning.getTrainning_session().getMatiere().getImage();
            // Loaded at 180 by 180 pixels; the empty callbacks leave the view as it is when
            // loading fails.
            Picasso.with(context).load(imgURL).resize(180,180).into(viewHolder.session_image, new Callback() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onError() {
                }
            });
            viewHolder.prof_name.setText(Html.fromHtml(userTrainning.getTrainning_session().getMatiere().getUser().getName()));
            viewHolder.matiere_name.setText(Html.fromHtml(userTrainning.getTrainning_session().getMatiere().getName()));
        }
        return vi;
    }


    /**
     * Holds the row's child views. Here a new holder is made for each row, and only the name
     * fields and session_image are bound.
     */
    private static class ViewHolder {
        TextView session_name;
        TextView matiere_name;
        TextView prof_name;

        ImageView session_ico;
        ImageView matiere_ico;
        ImageView prof_ico;

        ImageView session_image;
        LinearLayout progress;
    }
}
