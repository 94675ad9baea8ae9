/*
 * Shows Testimonial entries in a ListView, each row holding the testimonial's name rendered from
 * HTML next to a fixed icon. getView builds every row from item_list_view. Position is both lookup
 * index and id, and the caller's list is read directly.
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
import com.dalrotra.maaref.model.Testimonial;

import java.util.ArrayList;

public class TestimonialAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, so adding to it and then calling notifyDataSetChanged is how
	 * new testimonials appear.
	 */
	private ArrayList<Testimonial> listTestimonial;
	private Context context;

	public TestimonialAdapter(Context context, ArrayList<Testimonial> listTestimonial) {
		this.context = context;
		this.listTestimonial = listTestimonial;
	}

	@Override
	public int getCount() {
		return listTestimonial.size();
	}

	@Override
	public Object getItem(int position) {
		return listTestimonial.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated anew on each call, so convertView is replaced and a new holder is
		// created for every row.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_view, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) convertView.findViewById(R.id.title_list_item);
		holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_right_list_item);

		convertView.setTag(holder);
		
		ViewHolder currentView = (ViewHolder) convertView.getTag();
		
		final Testimonial currentTestimonial = (Testimonial) getItem(position);
		
		// A null entry leaves the row with the layout's default title and icon.
		if (currentTestimonial != null) {
			currentView.title.setText(Html.fromHtml(currentTestimonial.getName()));
			currentView.icon_right.setImageResource(R.drawable.sadaicon);
			
		}
		
		return convertView;
	}
	
	/** Creating a view holder helps the application to remember
	 * each UI Object in the list to perform a lesser query*/
	private static class ViewHolder 
	{
		TextView title ;
		ImageView icon_right ;
		ImageView icon;
	}

}
