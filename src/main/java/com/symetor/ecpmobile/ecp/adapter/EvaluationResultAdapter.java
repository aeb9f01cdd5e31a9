/*
 * Shows one person's yearly assessment results, each row with a year, a summary sentence with the
 * grade in a highlight colour, and up to two radar charts. The constructor filters rows with
 * dealData before anything is bound. When a row has both a plan id and evltAnul, binding creates a
 * RadarChartData that requests indicator scores on an HTask. A chained task marked with
 * setMainThread(true) hands the reply to RadarChartData.dealData, which calls setData to draw the
 * first- and second-level charts. Each holder's chartData field records the latest request, so
 * replies for a row that has since been rebound are dropped.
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
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;

public class EvaluationResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private JSONArray data;
    /**
     * rlzyId is sent with each chart request; empName labels the personal-score series in every
     * chart.
     */
    private String rlzyId;
    private String empName;

    public EvaluationResultAdapter(Context context,JSONArray data,String rlzyId,String empName){
        this.data = data;
        this.context = context;
        this.rlzyId = rlzyId;
        this.empName = empName;
        // The filtered array replaces the data field; the passed-in array is not changed.
        dealData(data);

    }

    /**
     * 过滤不需要的时间数据
     */
    private void dealData(JSONArray data) {
        JSONArray array = new JSONArray();
        // Rows with an empty "years" are dropped. Rows with both evltAnul and asesBrktLvl are
        // kept. Other rows are kept only if a245730Name or a245740Name is non-empty; e.g. years
        // "2020", empty evltAnul and a non-empty a245740Name is kept.
        for (int i=0;i<data.length();i++){
            JSONObject object = data.optJSONObject(i);
            if(CommHelper.checkNull(object.optString("years"))){
                continue;
            }
            String evltAnul = object.optString("evltAnul");
            String asesBrktLvl = object.optString("asesBrktLvl");
            if(!CommHelper.checkNull(evltAnul) && !CommHelper.checkNull(asesBrktLvl)) {
                array.put(object);
            }else {
                //无测评结果时，按a245730Name、a245740Name判断是否保留
                String a245730Name = object.optString("a245730Name");
                String a245740Name = object.optString("a245740Name");
                if(!CommHelper.checkNull(a245730Name) || !CommHelper.checkNull(a245740Name)){
                    array.put(object);
                }
            }
        }

        this.data = array;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_evaluation_ressult, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JSONObject  object = data.optJSONObject(position);
        // A position with no object returns without touching the row's views.
        if(object == null){
            return;
        }
        MyViewHolder viewHolder = (MyViewHolder)holder;
        viewHolder.item_text0.setText(object.optString("years"));
        //获取当前时间点的时间方案id，从而获取相应的一二级指标信息
        String evltAnul = object.optString("evltAnul");
        String evltPlnId = object.optString("evltPlnId");
        // Assigning a new RadarChartData replaces the holder's owner, so any earlier request for
        // this recycled holder is ignored when it answers.
        if(!CommHelper.checkNull(evltPlnId) && !CommHelper.checkNull(evltAnul)){
            //获取一二级指标图形化数据
            viewHolder.chartData = new RadarChartData(evltPlnId,viewHolder);
        }else {
            // Clearing chartData also makes any pending reply for this holder be dropped, and both
            // charts are hidden.
            viewHolder.chartData = null;
            viewHolder.item_chart0.setVisibility(View.GONE);
            viewHolder.item_chart1.setVisibility(View.GONE);
        }

        StringBuffer buffer = new StringBuffer();
        String instNm = object.optString("instNm");
        String post = object.optString("post");
        // The institution and post lead the sentence only when both are non-empty; otherwise it
        // starts with the bare phrase.
        if(CommHelper.checkNull(instNm) || CommHelper.checkNull(post)){
            buffer.append("个人考核结果为");

        }else {
            buffer.append(instNm);
            buffer.append("，");
            buffer.append(post);
            buffer.append("，");
            buffer.append("个人考核结果为");
        }
        //颜色高亮变化
        int startPosition = buffer.length();
        // The level is upper-cased before display, but the check below still tests the raw field.
        String asesBrktLvl = object.optString("asesBrktLvl").toUpperCase();
        String deftBrktLvl = object.optString("deftBrktLvl");
        int endPosition = 0;
        // When a245200Name is empty and asesBrktLvl is "a", the grade is "A", endPosition is 1,
        // and with the bare 7-character phrase the highlight covers [7,8).
        if(!CommHelper.checkNull(evltAnul) && !CommHelper.checkNull(object.optString("asesBrktLvl"))){
            if(asesBrktLvl.length()>0){
                asesBrktLvl = object.optString("a245200Name")+asesBrktLvl;
            }
            buffer.append(asesBrktLvl);
            buffer.append("，考核类别");
            buffer.append(deftBrktLvl);
            endPosition = asesBrktLvl.length();
        }else {
            String a245730Name = object.optString("a245730Name");
            String a245740Name = object.optString("a245740Name");
            String a245735Name = object.optString("a245735Name");
            // Without a result, a245730Name is shown, or a245735Name if that is empty, each
            // prefixed with a245200Name.
            if(a245730Name.length()>0){
                a245730Name = object.optString("a245200Name")+a245730Name;
            }else if(a245735Name.length()>0){
                a245730Name = object.optString("a245200Name")+a245735Name;
            }
            buffer.append(a245730Name);
            buffer.append("，考核类别");
            buffer.append(a245740Name);

            // Highlighting needs both names; otherwise endPosition stays 0 and the text is set
            // without spans.
            if(!CommHelper.checkNull(a245730Name) && !CommHelper.checkNull(a245740Name)){
                endPosition = a245730Name.length();
            }
        }

        // Three spans split the text into dark lead-in, highlighted grade and dark tail; the tail
        // span runs from the grade's end to buffer.length().
        if(endPosition > 0){
            SpannableString spannableString = new SpannableString(buffer.toString());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, startPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F6A27F")), startPosition, startPosition+endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startPosition+endPosition, buffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.item_text1.setText(spannableString);
        }else {
            viewHolder.item_text1.setText(buffer.toString());
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_text0;
        TextView item_text1;
        RadarChart item_chart0;
        RadarChart item_chart1;
        /**
         * The request that currently owns this holder; RadarChartData compares itself against it
         * before drawing.
         */
        RadarChartData chartData;  //一二级指标

        public MyViewHolder(View itemView) {
            super(itemView);
            item_text0 = itemView.findViewById(R.id.item_text0);
            item_text1 = itemView.findViewById(R.id.item_text1);
            item_chart0 = itemView.findViewById(R.id.item_chart0);
            item_chart1 = itemView.findViewById(R.id.item_chart1);
        }
    }
    // 获取雷达图数据
    class RadarChartData{
        private String evltPlnId;  //测评方案id
        private MyViewHolder viewHolder;

        public RadarChartData(String evltPlnId,MyViewHolder viewHolder){
            this.evltPlnId = evltPlnId;
            this.viewHolder = viewHolder;

            // The request starts as soon as the object is built, during binding.
            getData();
        }

        private void getData(){

            // The first task performs the network call; the chained task receives its result as o,
            // and a null result draws nothing.
            new HTask() {
                @Override
                public Object doTask(Object o) {
                    return CCBNet.getA0862AY05(GData.getUserId(),GData.getOrgCode(),rlzyId,evltPlnId);
                }
            }.addTaskAfter(new HTask() {
                @Override
                public Object doTask(Object o) {
                    if(o == null ){
                        return null;
                    }
                    JSONObject object = (JSONObject)o;
                    dealData(object);
                    return null;
                }
            }.setMainThread(true)).exe();
        }

        private void dealData(JSONObject object) {
            // Drops the reply if the holder was rebound or cleared since this request began, so
            // another row's charts are never overwritten.
            if(viewHolder.chartData != this){
                return;
            }
            // Replies that fail MainUtils.is12zero are ignored and the charts keep their current
            // visibility.
            if(!MainUtils.is12zero(object)){
                return;
            }
            // BUS_DATA holds JSON text that is parsed again; any exception while parsing or
            // drawing is printed and the charts are left as they were.
            String data = object.optString("BUS_DATA");
            JSONObject json = null;
            try {
                json = new JSONObject(data);
                // minVal1 and minVal2 become the Y-axis minimum of the first and second chart.
                float minVal1 = (float)json.optDouble("minVal1");
                float minVal2 = (float)json.optDouble("minVal2");
                //画一级指标
                JSONArray criteria = json.optJSONArray("nisTlaAsesCgyAssRsltTpTblPoList");
                // Each chart is shown only when its list has entries, so setData never receives an
                // empty array.
                if(criteria != null && criteria.length()>0){
                    viewHolder.item_chart0.setVisibility(View.VISIBLE);
                    setData(criteria,viewHolder.item_chart0,"idxNm","一级指标",minVal1);
                }else {
                    viewHolder.item_chart0.setVisibility(View.GONE);
                }
                //画二级指标
                JSONArray subCriteria = json.optJSONArray("nisTlaAsesCgyAssRsltTblPoList");
                if(subCriteria != null && subCriteria.length()>0){
                    viewHolder.item_chart1.setVisibility(View.VISIBLE);
                    setData(subCriteria,viewHolder.item_chart1,"idxNm","二级指标",minVal2);
                }else {
                    viewHolder.item_chart1.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置数据
     * @param chart 雷达图控件
     * @param key 从数组对象中取数对应的key
     * @param desc 描述
     * @param minVal  雷达图指标最小值
     */
    private void setData(JSONArray data, RadarChart chart,String key,String desc,float minVal) {
        // Styles the chart, then builds two series from data: personal score fnlScor and average
        // avrgGrd, both on a Y axis from minVal to 100.
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(2f);
        l.setYEntrySpace(1f);
        l.setTextColor(0xff333333);
        // 禁止旋转
        chart.setRotationEnabled(false);

        // for the line width of the web
        chart.setWebLineWidth(1f);
        chart.setWebColor(Color.LTGRAY);
        // for the line width of the inner web
        chart.setWebLineWidthInner(1f);
        chart.setWebColorInner(Color.LTGRAY);
        // for the alpha of the inner web
        chart.setWebAlpha(100);

        //设置布局底部的描述
        Description description =new Description();
        description.setText(desc);
        chart.setDescription(description);


        ArrayList<RadarEntry> values1 = new ArrayList<>(); //个人得分
        ArrayList<RadarEntry> values2 = new ArrayList<>(); //平均分
        // Entries are added in array order, so index i in both series matches element i, which
        // MyIAxisValueFormatter uses for the label.
        for (int i=0;i<data.length();i++){
            JSONObject object = data.optJSONObject(i);
            float fnlScor = (float)object.optDouble("fnlScor");
            values1.add(new RadarEntry(fnlScor));

            float avrgGrd = (float)object.optDouble("avrgGrd");
            values2.add(new RadarEntry(avrgGrd));
        }



        // 标签文字大小及颜色
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new MyIAxisValueFormatter(data,key));
        xAxis.setTextColor(Color.parseColor("#333333"));


        YAxis yAxis = chart.getYAxis();
        // The fixed range from minVal to 100 keeps both series on the same scale; the axis labels
        // are hidden.
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(minVal);
        yAxis.setAxisMaximum(100f);
        yAxis.setDrawLabels(false);


        RadarDataSet set1 = new RadarDataSet(values1,empName);
        set1.setColor(Color.parseColor("#EE4D6D"));
        set1.setFillColor(Color.parseColor("#EE4D6D"));
        set1.setDrawFilled(false);
        set1.setFillAlpha(60);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarDataSet set2 = new RadarDataSet(values2, "平均分");
        set2.setColor(Color.parseColor("#668BE4"));
        set2.setFillColor(Color.parseColor("#668BE4"));
        set2.setDrawFilled(false);
        set2.setFillAlpha(60);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        RadarData data1 = new RadarData(sets);
        data1.setValueTextSize(8f);
        // Point values are not drawn, so the text size and colour set here do not show.
        data1.setDrawValues(false);
        data1.setValueTextColor(Color.GRAY);

        chart.setData(data1);

        // Redraws the chart with the new data and settings.
        chart.invalidate();
    }

    private class MyIAxisValueFormatter implements IAxisValueFormatter {

        private JSONArray data;
        private String key;

        public MyIAxisValueFormatter(JSONArray data,String key){
            this.data = data;
            this.key = key;
        }
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The axis value is the entry index, and the modulo keeps it in range; e.g. with 5
            // items, a value of 6 reads element 1. Callers pass only non-empty arrays, so the
            // length is never zero.
            return data.optJSONObject((int)value%data.length()).optString(this.key);
        }
    }


}
