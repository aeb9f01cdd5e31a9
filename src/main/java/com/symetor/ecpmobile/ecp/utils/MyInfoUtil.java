/*
 * Helpers for the personal-information editing screens. They cover a code dictionary database
 * copied from the app assets on first run, lookups between codes and display names in its
 * info_code_table, and conversions between stored values and displayed text. They also draw a
 * tiled watermark background. The queries all read InfoDBHelper.instance, and init is where
 * InfoDBHelper.init is called, either at once or after the background copy ends. The watermark
 * texts are kept in static fields so that later calls can reuse them.
 */
package com.symetor.ecpmobile.ecp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.app.APP;
import com.symetor.ecpmobilecore.db.InfoDBHelper;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.EnvironmentHelper;
import com.symetor.ecpmobilecore.util.FileHelper;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 信息修改所用到的一些工具方法
 */
public class MyInfoUtil {
    /**
     * Caches a positive file check so later checks skip the disk. Nothing in this class sets it
     * back to false.
     */
    private static boolean copyed = false;
    //waterMark的文本
    public static String waterLog1 = "";
    /**
     * Hold the last non-null watermark texts passed to setWaterMarkTextBg. They are drawn in place
     * of either line when a call passes null for it.
     */
    public static String waterLog2 = "";
    //信息修改数据库名称
    public static String dbFileName = APP.getInstance().getString(R.string.info_db_file_name);
    //信息修改数据库位置
    public static String target = EnvironmentHelper.getAppFileDir()
            .getAbsolutePath() + "/" + dbFileName;
    //市对应的城市编码
    public static String[] municipalityCity = {"0105810000", "0105710000", "0105110000",
            "0105120000", "0105310000","0105500000"};

    /**
     * Only a missing file is checked again on each call. Once the file has been found, the cached
     * true is returned, so a later deletion of the file goes unnoticed here.
     */
    public static boolean checkCopyed(String file) {
        if (copyed) {
            return true;
        } else {
            copyed = new File(file).exists();
            return copyed;
        }
    }

    /**
     * Copies the asset called dbFileName to the path in target and returns the helper's boolean
     * result.
     */
    public static boolean copy_org_db(Context act) {
        return FileHelper.copyApkFromAssets(act, dbFileName, target);
    }

    //初始化信息修改库
    public static void init(final Context ctx) {
        // Recomputes the name and path at call time, the same way the field initializers do, so
        // the copy check and the copy both use the current values.
        dbFileName = APP.getInstance().getString(R.string.info_db_file_name);
        target = EnvironmentHelper.getAppFileDir().getAbsolutePath() + "/" + dbFileName;
        // The copy runs on a bare thread, and InfoDBHelper is set up only after the file has been
        // written.
        if (!checkCopyed(target)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    copy_org_db(ctx);
                    InfoDBHelper.init(ctx, target);
                }
            }).start();
        } else {
            InfoDBHelper.init(ctx, target);
        }
    }

    //查询单个值name（Code）
    public static String get_Info_Name(String code) {
        JSONArray ja;
        JSONObject jo;
        String retStr = "";
        // Only the first matching row is read. With no match, the result stays the empty string.
        ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_ID = ?", new String[]{code},
                false);
        if (ja != null && ja.length() > 0) {
            jo = ja.getJSONObject(0);
            if (jo != null) {
                retStr = jo.optString("CODE_ITEM_NAME");
            }
        }
        return retStr;
    }

    //查询单个值Code（name）
    public static String get_Info_Code(String name) {
        JSONArray ja;
        JSONObject jo;
        String code = "";
        // Null gives an empty string without touching the database. get_Info_Name has no such
        // check.
        if (name == null) {
            return "";
        }
        ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_NAME = ?", new String[]{name},
                false);
        if (ja != null && ja.length() > 0) {
            jo = ja.getJSONObject(0);
            if (jo != null) {
                code = jo.optString("CODE_ITEM_ID");
            }
        }
        return code;
    }

    //查询所有的地址  current为true时查询国内地址，否则查询国外地址
    public static JSONArray query_All_Place(String placeCode, boolean current) {
        JSONArray ja;
        if (current) {
            // Matches ten-character IDs that start with 0105, end with 0000 and have any two
            // characters between them. They are further limited to IDs not above 0105820000 in
            // string order.
            if (placeCode == null) {//没有原始地址
                ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_ID like ? and CODE_ITEM_ID <= ?"
                        , new String[]{"0105__0000", "0105820000"}, false);
            } else {//原始地址  不包含自己
                // Lists the codes that share the original's first six characters and sort after
                // it, so the original itself is left out. For example, 0105810000 gives the
                // pattern 010581% with the lower bound 0105810000. placeCode needs at least six
                // characters, or substring throws.
                ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_ID like ? and CODE_ITEM_ID > ?",
                        new String[]{placeCode.substring(0, 6) + "%", placeCode},
                        false);
            }
        } else {//编码大于0105820000的地址，另外追加0105000036
            // Lists every 0105-prefixed code sorting after 0105820000, then appends one fixed
            // entry whose ID lies outside that range.
            ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_ID like ? and CODE_ITEM_ID > ?",
                    new String[]{"0105%", "0105820000"}, false);
            JSONObject newJo = new JSONObject();
            newJo.put("CODE_ITEM_ID", "0105000036");
            newJo.put("CODE_ITEM_NAME","澳大利亚");
            newJo.put("CODE_SET_ID","0105");
            ja.put(newJo);
        }
        return ja;
    }

    //查询所有毕业院校类别
    public static JSONArray query_All_EdDgr(String degree) {
        JSONArray ja;
        // With no original value, the result is every code in set 0365 whose ID ends in 0.
        if (degree == null) {//没有原始值
            ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_ID like ? and CODE_SET_ID = ?",
                    new String[]{"%0", "0365"}, false);
        } else {//有原始值  不包含自己
            // 03650 is widened to 036500, so the bounds below become 036500 and 036510.
            if ("03650".equals(degree)) {
                degree = degree + "0";
            }
            // The upper bound is the numeric value plus ten, with the leading zero put back. For
            // example, 03651 parses to 3651 and gives 03661, so the query returns IDs strictly
            // between 03651 and 03661 in string order. A non-numeric degree makes parseInt throw.
            String max_level = "0" + (Integer.parseInt(degree) + 10);
            ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_ITEM_ID> ? and CODE_ITEM_ID < ? and CODE_SET_ID = ?",
                    new String[]{degree, max_level, "0365"}, false);
        }
        return ja;
    }

    /**
     * Returns every row of one code set, with no filtering or ordering applied here.
     */
    public static JSONArray query_All_Item(String codesetid) {
        JSONArray ja;
        ja = InfoDBHelper.instance.rawQuery("select * from info_code_table where CODE_SET_ID = ?",
                new String[]{codesetid}, false);
        return ja;
    }

    public static String getTime_str(String code, String id) {//只有当时间为空的时候 并且id为endTm、endDate或a004030时，才显示至今
        if (code == null) {
            return "";
        }
        // The condition is the negation of "one of the three ids and empty". Every other case
        // falls through to the replacement, including empty values for other ids. For example,
        // 2020-05-01 becomes 2020.05.01.
        if (!("endTm".equals(id) || "endDate".equals(id) || "a004030".equals(id)) || !"".equals(code)) {
            return code.replaceAll("-", ".");
        }
        return "至今";
    }

    //获取时间对应的code
    public static String getTime_Code(String name, String id) {
        if (name == null) {
            return "";
        }
        // endTm, endDate and a004030 map "至今" back to "".
        if ("endTm".equals(id) || "endDate".equals(id) || "a004030".equals(id)) {
            if ("至今".equals(name)) {
                return "";
            }
            // This reverses getTime_str: 2020.05.01 becomes 2020-05-01. The dot is escaped because
            // replaceAll takes a regex. Both branches replace the same way.
            return name.replaceAll("\\.", "-");
        }
        return name.replaceAll("\\.", "-");
    }

    //获取对应的对象的value
    public static String getRelation_Value(String value) {
        if ((value == null) || ("".equals(value))) {
            return "";
        }
        // Prefixes a comma, so abc gives ,abc. Empty and null give an empty string, so no lone
        // comma is added.
        return "," + value;
    }

    //判断是否是当前
    public static boolean is_Current(String value) {
        // Accepts either the stored code or its display text, the same pair that get_Current and
        // get_Current_Str return for true.
        if ("00901".equals(value) || "是".equals(value)) {
            return true;
        }
        return false;
    }

    //判断加入修改列表中的地址和原始地址是否是同一块
    public static boolean is_Same_Place(String oringal, String input) {
        if (oringal == null || input == null) {
            return false;
        }
        // Both codes need at least ten characters. After that, only the first six are compared, so
        // 0105810000 and 0105819900 count as the same place.
        if (oringal.length() < 10 || input.length() < 10) {
            return false;
        }
        if (!oringal.substring(0, 6).equals(input.substring(0, 6))) {//前6位不同
            return false;
        }
        return true;
    }

    //判断加入修改列表中毕业院校类别和原始毕业院校类别是否相同
    public static boolean is_Same_EdDgr(String oringal, String input) {
        if (oringal == null || input == null) {
            return false;
        }
        if (oringal.length() < 5 || input.length() < 5) {
            return false;
        }
        // Equal when the first five characters match, so 03651 and 036510 count as the same.
        return oringal.substring(0, 5).equals(input.substring(0, 5));
    }

    //是否是直辖市
    public static boolean is_Place_Municipality(String id) {
        // Looks for an exact match against the six codes in municipalityCity. Null gives false.
        if (Arrays.asList(municipalityCity).contains(id)) {
            return true;
        }
        return false;
    }

     //是否为修改的内容添加标注   原始为""
    public static String get_Modify_Str(String value){
        // Each check puts the literal first, so null falls through to the final empty return, as
        // does any value other than the three listed.
        if ("".equals(value)) {
            return "新增";
        } else if ("2".equals(value)) {
            return "删除";
        }else if ("3".equals(value)) {
            return "修改";
        }
        return "";
    }

    public static void startIntent(Activity activity, String activity_c, int resq, String title_str, String tiplable_str, String class_from_activity) {
        Bundle data = new Bundle();
        // resq is used both as the type extra and as the request code, so the returned result can
        // be matched against the same number.
        data.putInt("type", resq);
        data.putString("name", title_str);
        data.putString("value",class_from_activity);
        data.putString("content",tiplable_str);
        IntentHelper.startIntentForReuslt(activity, activity_c, data, resq);
    }

    public static void startIntent(Activity activity, String activity_c, int resq, String title_str, boolean is_current) {
        Bundle data = new Bundle();
        // This overload sends a modify flag and puts the text under value, instead of sending name
        // and content.
        data.putInt("type", resq);
        data.putBoolean("modify", is_current);
        data.putString("value", title_str);
        IntentHelper.startIntentForReuslt(activity, activity_c, data, resq);
    }


    //查询出来的多条数据按时间排序(由远到近)
    public static void sortListByTime(JSONArray jsonArray, final String key) {
        // A null or empty array is left as it is.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // 从jsonArray中取出每个JSONObject并添加至列表中
            jsonValues.add(jsonArray.getJSONObject(i));
        }
        // 根据参数key(时间类型)对列表中的数据进行排序
        Collections.sort(jsonValues, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Uses plain string order, so the result matches time order only when the values
                // share one fixed-width form; for example, 2019-03 sorts before 2020-01.
                return a.optString(key).compareTo(b.optString(key));
            }
        });
        // Writes the sorted objects back over the same indexes, so the caller's array is reordered
        // in place and keeps its length.
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonArray.put(i, jsonValues.get(i));
        }
    }

    //填充背景色 错乱显示
    public static void setWaterMarkTextBg(View view, Context context, String waterLog_1, String waterLog_2) {
        //创建一个固定大小的bitmap对象
        Bitmap bitmap = null;
        try {
            // This 280 by 260 tile is repeated across the view, so the spacing of the text on
            // screen follows this size.
            bitmap = Bitmap.createBitmap(280, 260, Bitmap.Config.ARGB_8888);
            //根据bitmap对象创建一个画图使用的canvas对象
            Canvas canvas = new Canvas(bitmap);
            //画一个白色的背景
            canvas.drawColor(Color.WHITE);
            //创建一个画笔
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setAlpha(60);
            paint.setAntiAlias(true);
            //设置画笔的对其方式
            paint.setTextAlign(Paint.Align.LEFT);
            //设置画笔的大小
            paint.setTextSize(40f);
            //画逆时针方向的文字,从（40,160）----->(240,0)
            //初始化一个路径对象,确定画文字的方向，即从左下到右上
            Path path = new Path();
            path.moveTo(40, 160);
            path.lineTo(240, 0);
            // Both lines follow the same diagonal, one 20 pixels above it and one 20 pixels below.
            // A null argument draws the remembered text instead; a non-null argument is drawn and
            // becomes the remembered text.
            if (waterLog_1 == null) {
                //在路径的起始位置之上20像素处，开始沿着该路径绘画文字
                canvas.drawTextOnPath(waterLog1, path, 0, -20, paint);
            } else {
                //在路径的起始位置之上20像素处，开始沿着该路径绘画文字
                canvas.drawTextOnPath(waterLog_1, path, 0, -20, paint);
                waterLog1 = waterLog_1;
            }
            if (waterLog_2 == null) {
                canvas.drawTextOnPath(waterLog2, path, 0, 20, paint);
            } else {
                canvas.drawTextOnPath(waterLog_2, path, 0, 20, paint);
                waterLog2 = waterLog_2;
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Repeat tiling on both axes fills a view of any size with copies of the tile.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            //设置显示的图片是否抖动
            drawable.setDither(true);
            view.setBackground(drawable);
        } catch (Exception err) {
            // A failure is only printed, and the view keeps its earlier background. The static
            // texts may already have been updated by then.
            err.printStackTrace();
        }
    }
    //获取当前
    public static String get_Current(boolean key){
        // 00901 is the value that is_Current recognizes as true; false maps to 00900.
        if(key){
            return "00901";
        }
        return "00900";
    }
    public static String get_Current_Str(boolean key){
        if(key){
            return "是";
        }
        return "否";
    }

}
