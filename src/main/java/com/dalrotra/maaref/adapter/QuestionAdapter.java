/*
 * Lists Question entries in a ListView, each row showing the question rendered from HTML and an
 * icon chosen by the caller. Titles turn grey once getVue() reports the question as seen. Every
 * getView call inflates item_list_view afresh, and position acts as both index and id.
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
import com.dalrotra.maaref.model.Question;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with its argument, so the adapter shows exactly the
	 * caller's list and reflects the caller's later edits to it.
	 */
	private ArrayList<Question> listQuestions =new ArrayList<>();
	private Context context;
	/**
	 * Drawable resource id placed in every row's right-hand icon.
	 */
	private int ressourceIcon;

	public QuestionAdapter( ArrayList<Question> listQuestions,Context context,int ressourceIcon) {
		this.context = context;
		this.listQuestions= listQuestions;
		this.ressourceIcon=ressourceIcon;
	}

	@Override
	public int getCount() {
		return listQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return listQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because a new row is inflated on each call, the grey text colour set below never leaks
		// into the row of a question that has not been seen.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_view, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) convertView.findViewById(R.id.title_list_item);
		holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_right_list_item);

		convertView.setTag(holder);
		
		ViewHolder currentView = (ViewHolder) convertView.getTag();
		
		
		final Question currentQuestion = (Question) getItem(position);
		
		if (currentQuestion != null) {

			currentView.title.setText(Html.fromHtml(currentQuestion.getQuestion()));
			currentView.icon_right.setImageResource(ressourceIcon);
			// Already seen questions are shown greyed out
			if (currentQuestion.getVue()){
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
