/*
 * Lists news items from a JSON array. Each row shows a title, a read count, a like count, and a
 * line joining the provider label, keyword and formatted date. Each bound row carries its JSON
 * object as its tag, and the adapter acts as click listener for all rows. On a tap it turns that
 * object into an encoded query string for a detail page, resolves the page URL through
 * MenuActionStack, and asks MenuHelper to open it in a web view with a header. The context must be
 * an Activity, since onClick casts it to one.
 */
package com.symetor.ecpmobile.ecp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.menu.MenuActionStack;
import com.symetor.ecpmobile.ecp.utils.menu.MenuHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

import java.net.URLEncoder;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private JSONArray data;
    private Context context;

    public NewsAdapter(JSONArray datas, Context context) {
        this.data = datas;
        this.context = context;
    }

    public void setData(JSONArray datas) {
        this.data = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news,
                null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject jo = data.optJSONObject(position);
        if (jo != null) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.tvTitle.setText(jo.optString("Inf_Ttl_Nm"));
            myViewHolder.tvRead.setText(jo.optString("Num1"));
            String inf_Pvdr_Nm = jo.optString("Inf_Pvdr_Nm");
            String spSbj_keyWrd = jo.optString("SpSbj_KeyWrd");
            String inf_Dt = jo.optString("Inf_Dt");
            // The three parts are joined with four spaces; an unrecognised provider code
            // contributes an empty label but the separator stays in place.
            myViewHolder.tvNote.setText(getInf_Pvdr_Nm(inf_Pvdr_Nm) + "    " + spSbj_keyWrd + "    " + formatTime(inf_Dt));
            myViewHolder.tvZan.setText(jo.optString("Fst_UpLm_Val"));
            myViewHolder.itemView.setTag(jo);
            myViewHolder.itemView.setOnClickListener(this);
        }
    }

    /**
     * Reformats an eight-character value by inserting dashes after the fourth and sixth
     * characters, e.g. "12345678" becomes "1234-56-78"; a value of any other length is returned
     * unchanged.
     */
    private String formatTime(String inf_Dt) {
        String k = inf_Dt;
        if (inf_Dt.length() == 8) {
            k = inf_Dt.substring(0, 4) + "-" + inf_Dt.substring(4, 6) + "-" + inf_Dt.substring(6);
        }
        return k;
    }

    /**
     * Maps the provider codes "00" to "03" to fixed display labels; any other code, including an
     * empty string, yields an empty string.
     */
    private String getInf_Pvdr_Nm(String inf_Pvdr_Nm) {
        String k = "";
        if ("00".equals(inf_Pvdr_Nm)) {
            k = "路透";
        } else if ("01".equals(inf_Pvdr_Nm)) {
            k = "银河";
        } else if ("02".equals(inf_Pvdr_Nm)) {
            k = "世华";
        } else if ("03".equals(inf_Pvdr_Nm)) {
            k = "建行龙财富项目";
        }
        return k;
    }

    @Override
    public int getItemCount() {
        return data.length();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvZan, tvNote, tvTitle, tvRead;

        public MyViewHolder(View view) {
            super(view);
            tvZan = (TextView) view.findViewById(R.id.tv_zan);
            tvNote = (TextView) view.findViewById(R.id.tv_note);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvRead = (TextView) view.findViewById(R.id.tv_read);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only rows whose entry is a JSON object get a tag and this listener, so a view without a
        // tag is ignored.
        if (tag == null) {
            return;
        }
        JSONObject news = (JSONObject) tag;
        String data = "";
        //新闻标题
        data += "infoTitle=" + news.optString("Inf_Ttl_Nm");
        //新闻类型
        data += "&" + "infoType=" + news.optString("SpSbj_KeyWrd");
        //新闻时间
        data += "&" + "infoTime=" + news.optString("Inf_Dt");
        //阅读数
        data += "&" + "infoReadNum=" + news.optString("Num1");
        //点赞数
        data += "&" + "loveNum=" + news.optString("Fst_UpLm_Val");
        //踩数
        data += "&" + "stepNum=" + news.optString("Rsrvtn_Cnt");
        //infoId新闻id
        data += "&" + "infoId=" + news.optString("Inf_ID");
        //外部链接
        data += "&" + "url=" + news.optString("Ntw_Adr_Cntnt");
        //是否点赞
        data += "&" + "isLike=" + news.optString("Vld_Idr");
        //来源
        data += "&" + "infoCome=" + news.optString("Inf_Pvdr_Nm");
        //tag_grp 标签的信息
        if (news.opt("Tag_Grp") != null) {
            // Tag_Grp is appended only when present, as its toString form, so the detail page may
            // receive no tagList at all.
            data += "&" + "tagList=" + news.opt("Tag_Grp").toString();
        }
        // The whole query string, separators included, is encoded as one value, so for example "&"
        // becomes "%26" and the page receives a single encoded string after the "?" that it has to
        // decode itself.
        data = URLEncoder.encode(data);
        String url = "/ecpweb/page/mobileNew/mobile3/index.html#/msgDetail?" + data;
        JSONObject param = new JSONObject();
        param.put("url", url);
        url = MenuActionStack.getPageURL(param);

        // Configuration for MenuHelper.addWebView: the resolved URL, flags to show the view and
        // its header, and a header titled with the news title plus a fixed left-side text.
        JSONObject jos = new JSONObject();
        jos.put("url", url);
        jos.put("show",true);
        jos.put("showHeader",true);
        JSONObject json_webview = new JSONObject();
        json_webview.put("title", news.optString("Inf_Ttl_Nm"));
        json_webview.put("leftText", "返回");
        jos.put("headerConf", json_webview);
        MenuHelper.addWebView((Activity) context, jos);
    }
}
