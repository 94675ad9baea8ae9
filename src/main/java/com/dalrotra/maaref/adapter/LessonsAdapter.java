/*
 * Feeds a ListView from one list that holds both Chapitre and Lesson objects, picking a row layout
 * for each item by its runtime class. Chapter rows show the title and a check mark once the
 * chapter has any user tests. Lesson rows show only the title. The caller owns the list, and
 * position serves as both index and id.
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
import com.dalrotra.maaref.model.Chapitre;
import com.dalrotra.maaref.model.Lesson;

import java.util.List;

public class LessonsAdapter extends BaseAdapter {

	/**
	 * A raw Object list lets chapters and lessons sit in order in one sequence; each element is
	 * expected to be a Chapitre or a Lesson.
	 */
	private List<Object> list ;
	private Context context;

	public LessonsAdapter(Context context, List<Object> listLessons) {
		this.context = context;
		this.list= listLessons;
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
		final Object currentLesson = getItem(position);
		// The list mixes chapters and lessons, each with its own row layout
		if (currentLesson.getClass().equals(com.dalrotra.maaref.model.Chapitre.class)) {
			
			// The class check uses equals, so only objects whose runtime class is exactly Chapitre
			// land here; every other element goes to the Lesson cast, which throws
			// ClassCastException for any other type.
			Chapitre currentChapitre= (Chapitre)currentLesson;
			if (currentChapitre != null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_chapitre_list_view, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title_list_item);
				holder.icon_right = (ImageView) convertView.findViewById(R.id.icon_right_list_item);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				holder.status = (ImageView) convertView.findViewById(R.id.status);
				convertView.setTag(holder);
				
				ViewHolder currentView = (ViewHolder) convertView.getTag();
				currentView.title.setText(Html.fromHtml(currentChapitre.getTitle()));
				// status keeps its layout default unless the chapter has at least one user test;
				// an empty list leaves it untouched, while a list of two shows the check.
				if (currentChapitre.getUser_tests().size()>0)
					currentView.status.setImageResource(R.drawable.check);
			}
		}
		else{
			Lesson currentLes= (Lesson)currentLesson;
			if (currentLes != null) {
				// Lesson rows use their own layout and fill only the title, so the holder's other
				// fields stay null on this path.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson_list_view, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title_list_item);
				convertView.setTag(holder);
				
				ViewHolder currentView = (ViewHolder) convertView.getTag();
				currentView.title.setText(Html.fromHtml(currentLes.getTitle()));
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
		ImageView arrow;
		ImageView status;
	}

}
