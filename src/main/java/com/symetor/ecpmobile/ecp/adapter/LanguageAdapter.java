/*
 * Lists language-skill records from a JSONArray, with a842201 as the label and a composed
 * description as the value. The description starts from a842202. It adds a842203 and an a842204
 * score when that type is set and is not "其他", and finally adds exResult when present. The count
 * follows the array length.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private JSONArray data;

    public LanguageAdapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_language, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jsonObject = data.optJSONObject(position);
        if (jsonObject != null) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.item_text0.setText(jsonObject.optString("a842201") + "：");
            String item_text1 = jsonObject.optString("a842202");
            String type = jsonObject.optString("a842203");
            // Example: a842202 "A", a842203 "B", a842204 "90" and a blank exResult give "A，B,90分".
            // With a842203 "其他", the same record gives just "A". The score is preceded by an ASCII
            // comma, while the other separators are full-width.
            if (!"其他".equals(type) && !CommHelper.checkNull(type)) {
                item_text1 += "，" + type;
                item_text1 += "," + jsonObject.optString("a842204") + "分";
            }
            // exResult is appended whether or not the type branch ran.
            String ex = jsonObject.optString("exResult");
            if (!CommHelper.checkNull(ex)) {
                item_text1 += "，" + ex;
            }
            myHolder.item_text1.setText(item_text1);
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0, item_text1;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0 = itemView.findViewById(R.id.item_text0);
            item_text1 = itemView.findViewById(R.id.item_text1);
        }
    }
}
