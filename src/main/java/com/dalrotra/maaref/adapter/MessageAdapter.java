/*
 * Lists Message entries in a ListView, each row showing the reply title rendered from HTML and an
 * icon chosen by whoever builds the adapter. Messages that isVue() marks as read get grey titles.
 * Every getView call inflates item_list_view, and position is both index and id.
 */
package com.dalrotra.maaref.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.model.Message;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	private ArrayList<Message> listMessages ;
	private Context context;
	/**
	 * Drawable resource id applied to every row's right-hand icon, so one adapter class can serve
	 * screens that need different icons.
	 */
	private int ressourceIcon;

	/**
	 * The arguments come in the order list, context, icon id, which differs from FaqsAdapter's
	 * context-then-list order.
	 */
	public MessageAdapter( ArrayList<Message> listMessage,Context context,int ressourceIcon) {
		this.context = context;
		this.listMessages= listMessage;
		this.ressourceIcon=ressourceIcon;
	}

	@Override
	public int getCount() {
		return listMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and replaces convertView, so grey colouring set for
		// one message cannot carry over into another message's row.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_view, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) convertView.findViewById(R.id.title_list_item);
		holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_right_list_item);

		convertView.setTag(holder);
		
		ViewHolder currentView = (ViewHolder) convertView.getTag();
		
		
		final Message currentMsg = (Message) getItem(position);
		
		if (currentMsg != null) {

			currentView.title.setText(Html.fromHtml(currentMsg.getTitlereponse()));
			currentView.icon_right.setImageResource(ressourceIcon);
			// Already read messages are shown greyed out
			if (currentMsg.isVue()==1){
					currentView.title.setTextColor(Color.GRAY);
			}
			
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
