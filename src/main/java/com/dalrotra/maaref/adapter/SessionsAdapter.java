/*
 * Shows Sessions in a ListView, one row per session, with the session's name rendered from HTML
 * next to a fixed icon. Rows are inflated from item_list_view on each getView call. Position
 * serves as both index and id, and the list stays owned by the caller.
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
import com.dalrotra.maaref.model.Sessions;

import java.util.ArrayList;

public class SessionsAdapter extends BaseAdapter {

	private ArrayList<Sessions> listSessions;
	private Context context;

	public SessionsAdapter(Context context, ArrayList<Sessions> listSessions) {
		this.context = context;
		this.listSessions = listSessions;
	}

	@Override
	public int getCount() {
		return listSessions.size();
	}

	@Override
	public Object getItem(int position) {
		return listSessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id refers to whatever session sits at that index now.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on each call, and the convertView argument is overwritten instead of
		// reused.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_view, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) convertView.findViewById(R.id.title_list_item);
		holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_right_list_item);

		convertView.setTag(holder);
		
		ViewHolder currentView = (ViewHolder) convertView.getTag();
		
		final Sessions currentSession = (Sessions) getItem(position);
		
		if (currentSession != null) {
			// Html.fromHtml renders any markup in the name, so "&amp;" displays as "&".
			currentView.title.setText(Html.fromHtml(currentSession.getName()));
			currentView.icon_right.setImageResource(R.drawable.iconchaia);
			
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
