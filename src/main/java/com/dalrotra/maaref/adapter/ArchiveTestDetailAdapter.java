/*
 * Shows each answered test question with up to three propositions and colours them to set the
 * user's choice against the one marked correct. For each UserTestResponses, getReponseqt() is the
 * chosen answer, and getQuestiontest().getReponseqt() is the question's ordered list of answers.
 * When the chosen answer's getVraifaux() is not "1", its row gets the first colour. After that,
 * the first list entry whose getVraifaux() equals "1" gets the second colour.
 */
package com.dalrotra.maaref.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.model.UserTestResponses;

import java.util.List;

public class ArchiveTestDetailAdapter extends BaseAdapter {

    private Context context;
    private List<UserTestResponses> list;

    public ArchiveTestDetailAdapter(Context context, List<UserTestResponses> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row, so colours set for one position never carry over to
        // another.
        UserTestResponses userTestResponses = list.get(position);

        View vi = LayoutInflater.from(context).inflate(R.layout.item_archive_test_detail, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.question = (TextView) vi.findViewById(R.id.question);
        holder.prop1 = (TextView) vi.findViewById(R.id.prop1);
        holder.prop2 = (TextView) vi.findViewById(R.id.prop2);
        holder.prop3 = (TextView) vi.findViewById(R.id.prop3);

        holder.question.setText(userTestResponses.getReponseqt().getQuestiontest().getQuestion());
        // The first two propositions are always filled, which needs at least two answers in the
        // list. The third is set only when the list holds more than two.
        holder.prop1.setText(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(0).getReponse());
        holder.prop2.setText(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(1).getReponse());

        if(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().size()>2){
            holder.prop3.setText(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(2).getReponse());
        }

            // equals finds the chosen answer among entries 0, 1 and 2 in order, and only the first
            // match counts. Example: if it matches entry 2 and getVraifaux() is not "1", prop3
            // gets the first colour.
            if(userTestResponses.getReponseqt().equals(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(0))){
                if(!userTestResponses.getReponseqt().getVraifaux().equals("1"))
                    holder.prop1.setTextColor(Color.parseColor("#ff493e"));
            }else if(userTestResponses.getReponseqt().equals(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(1))){
                if(!userTestResponses.getReponseqt().getVraifaux().equals("1"))
                    holder.prop2.setTextColor(Color.parseColor("#ff493e"));
            }else if(userTestResponses.getReponseqt().equals(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(2))){
                if(!userTestResponses.getReponseqt().getVraifaux().equals("1"))
                    holder.prop3.setTextColor(Color.parseColor("#ff493e"));
            }

            // The scan stops at the first entry whose getVraifaux() is "1". With values "1", "0",
            // "1", only prop1 gets the second colour.
            if(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(0).getVraifaux().equals("1"))
                holder.prop1.setTextColor(Color.parseColor("#5EBB68"));
            else if(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(1).getVraifaux().equals("1"))
                holder.prop2.setTextColor(Color.parseColor("#5EBB68"));
            else if(userTestResponses.getReponseqt().getQuestiontest().getReponseqt().get(2).getVraifaux().equals("1"))
                holder.prop3.setTextColor(Color.parseColor("#5EBB68"));


        return vi;
    }


    /**
     * Holds the question view and three proposition views for one row, created anew for each row.
     */
    private static class ViewHolder {
        TextView question;
        TextView prop1;
        TextView prop2;
        TextView prop3;
    }
}
