/*
 * Shows a JSON array of yearly records in a RecyclerView, one row per element, with the year part
 * of each row's text drawn in bold. The adapter keeps the array it was given and changes it in
 * place. resetData empties it and then calls addData, which appends each new element and asks the
 * view to redraw every row. onBindViewHolder reads rows by position from that same array, so any
 * outside change to it only shows after a refresh notice.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * Description:绩效评估适配器
 *
 */
public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray datas;

    public AchievementAdapter(JSONArray datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Empties the held array rather than replacing it, so any other holder of that array sees it
     * emptied too. The argument must be a different array: passing the held one would leave
     * nothing for addData to copy.
     */
    public void resetData(JSONArray datas) {
        // remove from the end so that no element is skipped
        for (int i = this.datas.length() - 1; i >= 0; i--) {
            this.datas.remove(i);
        }

        addData(datas);
    }

    public void addData(JSONArray datas) {
        for (int i = 0; i < datas.length(); i++) {
            // Each element is appended after the existing ones, so calling addData twice with the
            // same array shows its rows twice.
            this.datas.put(datas.get(i));
        }

        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root view's layout_ attributes from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_record1,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        JSONObject dataObj = datas.getJSONObject(position);

        if(dataObj!=null){
            String format;
            // For year "X" and performanceCnt "Y" the text is "X年度，Y". Because "年度" is always
            // appended, indexOf finds it at the length of the year, so index + 2 covers the year
            // plus "年度". With an empty year, index is 0 and only "年度" is bolded.
            format = dataObj.optString("year") + "年度，" + dataObj.optString("performanceCnt");
            int index = format.indexOf("年度");
            SpannableString s = new SpannableString(format);
            // A relative size of 1.0 keeps the text size unchanged, so the bold span is the only
            // visible change.
            s.setSpan(new RelativeSizeSpan(1.0f), 0, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, index + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((MyViewHolder)holder).tvContent.setText(s);

            ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return datas.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvTime;
        TextView tvContent;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_track_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_track_content);
        }
    }
}
