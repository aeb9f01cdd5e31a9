/*
 * Shows salary records in a RecyclerView. Each row has a month heading and a two-line text giving
 * the sfgz amount after "实发 " and the yfgz amount after "应发 ". onBindViewHolder builds that text
 * in a StringBuffer while noting where each amount starts and how long it is, then uses
 * ForegroundColorSpans to color the labels in the base color and the amounts in the highlight
 * color.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class WelfareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private JSONArray data;

    public WelfareAdapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_welfare, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject obj = data.optJSONObject(position);
        if (obj != null) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Every "-" in yearMonth becomes ".", and " 工资：" is appended.
            viewHolder.item_text0.setText(obj.optString("yearMonth").replaceAll("-", ".") + " 工资：");

            String yf = obj.optString("yfgz");
            String sf = obj.optString("sfgz");

            StringBuffer sb = new StringBuffer("实发 ");
            int lyf = 0;
            int lsf = 0;
            // indexReference is where the first amount starts, right after "实发 ", which is three
            // characters.
            int indexReference = sb.length();
            // An amount counts only if CommHelper.checkNull reports it present; otherwise its
            // length stays 0 and nothing is appended.
            if(!CommHelper.checkNull(sf))
            {
                lsf = sf.length();
                sb.append(sf);
            }
            sb.append("\n");
            sb.append("应发 ");
            // indexRecieve is where the second amount starts: 3 + lsf + 4, because "\n应发 " is four
            // characters.
            int indexRecieve = sb.length();
            if(!CommHelper.checkNull(yf))
            {
                lyf = yf.length();
                sb.append(yf);
            }
            // For sf "5000" and yf "6000" the text is "实发 5000\n应发 6000": 0..3 base, 3..7
            // highlight, 7..11 base, 11..15 highlight.
            SpannableString spannable = new SpannableString(sb.toString());
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, indexReference,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A zero-length amount gets no highlight span; the base span after it then starts at
            // indexReference and runs to indexRecieve.
            if(lsf > 0)
            {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), indexReference, indexReference + lsf,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), indexReference + lsf, indexRecieve,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(lyf > 0)
            {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), indexRecieve, indexRecieve + lyf,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.item_text1.setText(spannable);
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0;
        TextView item_text1;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0=(TextView) itemView.findViewById(R.id.item_text0);
            item_text1=(TextView) itemView.findViewById(R.id.item_text1);
        }
    }
}
