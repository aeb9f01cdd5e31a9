/*
 * Shows and edits one person's record held in a single JSON object, wodeData, which is loaded by a
 * background HTask and rendered as rows in several sections. setAll_info builds every row from
 * wodeData and registers the editable ones in addViews. Edits come back through onActivityResult
 * and onDateSet, which update both the row text and wodeData. commitHttpPerson sends the whole
 * wodeData object. The result arrives in handleMessage through HandlerHelper, and on success the
 * data is fetched again. m_type picks the query and whether rows can be clicked, and modify, set
 * from the server's modFlag, turns editing on.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CCBNet;
import com.symetor.ecpmobile.ecp.utils.DialogUtil;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.fragments.MainBaseFragment;
import com.symetor.ecpmobile.ecp.vc.main.me.views.PickCommitView;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.HandlerHelper;
import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.CommHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的人资信息
 * Activities that contain this fragment must implement the
 * {@link OnFragmentListener} interface
 * to handle interaction events.
 */
@HFLayout(layout = R.layout.wode_info_fragment)
public class InfoFragment extends MainBaseFragment implements View.OnClickListener, OnDateSetListener {

    /**
     * Set in onAttach and cleared in onDetach. Clicks on back, and on commit when m_type is not 3,
     * are forwarded to it, and the null checks cover clicks after detach.
     */
    private OnFragmentListener mListener;

    @HFFindView(Id = R.id.back)
    private ImageButton back;
    @HFFindView(Id = R.id.title)
    private TextView title;
    @HFFindView(Id = R.id.commit)
    private TextView commit;

    @HFFindView(Id = R.id.scroll)
    private ScrollView scroll;

    @HFFindView(Id = R.id.all_info)
    private LinearLayout all_info;
    @HFFindView(Id = R.id.base_info)
    private LinearLayout base_info;
    @HFFindView(Id = R.id.job_info)
    private LinearLayout job_info;
    @HFFindView(Id = R.id.edu_info)
    private LinearLayout edu_info;
    @HFFindView(Id = R.id.parent_view)
    private LinearLayout parent_view;

    @HFFindView(Id = R.id.jianli_info)
    private LinearLayout jianli_info;
    @HFFindView(Id = R.id.jianli)
    private View jianli;
    @HFFindView(Id = R.id.jianli_title)
    private TextView jianli_title;

    @HFFindView(Id = R.id.guanxi_info)
    private LinearLayout guanxi_info;
    @HFFindView(Id = R.id.guanxi)
    private View guanxi;
    @HFFindView(Id = R.id.guanxi_title)
    private TextView guanxi_title;
    /**
     * One picker is shared by every date row. Its config is rewritten before each show, and mTag
     * tells onDateSet which key was picked.
     */
    private TimePickerDialog mDialogDate;
    /**
     * The month form is used by the month-precision rows (workDt and the other YEAR_MONTH row) and
     * the day form by birth and joinPartyDt. The same pattern formats a picked date and parses the
     * shown text back, so the two must stay in step.
     */
    private SimpleDateFormat sf_date_month = new SimpleDateFormat("yyyy.MM");
    private SimpleDateFormat sf_date_day = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Read from the "type" argument in init. Type 3 loads the full record with clickable list rows
     * and modify tags. Type 1 loads through a second query in read-only mode with a feedback
     * button. Other values load nothing.
     */
    private int m_type;
    /**
     * Maps a key to its row view. Plain fields use their JSON key, resume rows use "rms_" plus
     * rsmNo or rId, and member rows use "fmmb_" plus fmMbrId or fId. Only rows that were made
     * clickable are stored, so a result for an unregistered key changes nothing.
     */
    private ArrayMap addViews = new ArrayMap();
    /**
     * True only when m_type is not 1 and the loaded modFlag is "1". It decides arrows, click
     * handlers and add buttons, and it is passed on to detail screens.
     */
    private boolean modify;
    private PickCommitView pickCommitView;
    /**
     * The parsed BUS_DATA, used as the screen's only model. Every edit writes into it in place,
     * and commit sends it whole.
     */
    public JSONObject wodeData;

    /**
     * Base for every row and button listener here. A click reaches MyClick only when judgeTime
     * lets it through, which drops quick repeat taps.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (judgeTime())
                MyClick(v);
        }
        public abstract void MyClick(View v);
    }

    /**
     * Time of the last tap in milliseconds, shared by all MyOnClickListener instances. Because it
     * starts at 0, the first tap always passes, and a tap on one row can block a tap on another
     * row that comes within 600 ms.
     */
    private long time0 = 0;

    /**
     * Rejects a tap that comes less than 600 ms after the previous one, and records the time in
     * both branches. Taps at 1000, 1500 and 2000 ms therefore give pass, reject, reject, since
     * each gap is 500 ms measured from the last tap.
     */
    private boolean judgeTime(){
        if (System.currentTimeMillis() - time0 < 600) {
            time0 = System.currentTimeMillis();
            return false;
        }
        time0 = System.currentTimeMillis();
        return true;
    }

    /**
     * Stores the type in the arguments Bundle so it survives fragment recreation; init reads it
     * back.
     */
    public static InfoFragment Instance(int type) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must implement OnFragmentListener; any other context makes attaching throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentListener) {
            mListener = (OnFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void init() {
        // Registering with HandlerHelper lets handleMessage receive the 1016/1017 results that
        // commitHttpPerson posts.
        HandlerHelper.getInstance().addHandleListener(this);
        modify = false;
        m_type = getArguments().getInt("type");
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        // The picker is built once with this fragment as its OnDateSetListener, so every date pick
        // lands in onDateSet.
        mDialogDate = new TimePickerDialog.Builder().setCallBack(this).setCancelStringId("取消").setSureStringId("完成").build();
        if (m_type == 3) {
            title.setText("错误信息反馈");
        }
        // Only types 3 and 1 fetch data; for other types the sections keep their inflated layout.
        if (m_type == 3 || m_type == 1)
            getData();
    }

    /**
     * Runs the query in one HTask and hands its result to a second HTask marked
     * setMainThread(true), which closes the loading dialog and builds the views. A null result, a
     * response that fails MainUtils.is12zero, or any exception while parsing or building all end
     * in the same dialog that closes the screen.
     */
    private void getData() {
        MainUtils.showLoadingDialog(getContext(), null);
        //调用查问接口
        new HTask() {
            @Override
            public Object doTask(Object param) {
                // Type 3 uses the full-record query; otherwise, which in practice means type 1,
                // the other query is used. Both pass the user id twice along with the org code.
                if (m_type == 3) {
                    return CCBNet.getMyALLInfo(false, GData.getUserId(), GData.getUserId(), GData.getOrgCode());
                } else {
                    return CCBNet.getA0862A014(false, GData.getUserId(), GData.getUserId(), GData.getOrgCode());
                }
            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object param) {
                MainUtils.dismissLoadingDialog();
                if (param == null) {
                    dealNoData("查询数据失败，请稍候重试");
                } else {
                    if (MainUtils.is12zero((JSONObject) param)) {
                        try {
                            // BUS_DATA holds a JSON string that is parsed on its own. setAll_info
                            // is inside this try, so an exception while building rows also shows
                            // the failure dialog.
                            wodeData = new JSONObject(((JSONObject) param).optString("BUS_DATA"));
                            setAll_info();
                        } catch (Exception e) {
                            dealNoData("查询数据失败，请稍候重试");
                        }

                    } else {
                        dealNoData("查询数据失败，请稍候重试");
                    }
                }
                return null;
            }
        }.setMainThread(true)).exe();
    }

    //提示
    private void dealNoData(String des) {
        // Confirming the dialog finishes the hosting activity, so a failed load always leaves the
        // screen.
        DialogUtil.getInstance(getContext()).showConfirmDialog(getActivity(), "提示", des, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is the one passed to startIntent by a row builder in setAll_info. For
        // example, 68 is the post row stored under "postZw". Field results carry a "value" extra,
        // and showName is true for select rows, whose stored value is a code shown through
        // get_Info_Name.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 35) {
            setViewValue("sex", data, true);
        } else if (requestCode == 36) {
            setViewValue("empName", data, false);
        } else if (requestCode == 67) {
            setViewValue("crdNo", data, false);
        } else if (requestCode == 68) {
            setViewValue("postZw", data, false);
        } else if (requestCode == 69) {
            setViewValue("postZd", data, false);
        } else if (requestCode == 39) {
            setViewValue("brthLnd", data, true);
        } else if (requestCode == 40) {
            setViewValue("nation", data, true);
        } else if (requestCode == 41) {
            setViewValue("ntvPlc", data, true);
        } else if (requestCode == 48) {
            setViewValue("addr", data, false);
        } else if (requestCode == 66) {
            setViewValue("workUnit", data, false);
        } else if (requestCode == 49) {
            setViewValue("phone", data, false);
        } else if (requestCode == 53) {
            setViewValue("email", data, false);
        } else if (requestCode == 50) {
            setViewValue("pltclParty", data, true);
        } else if (requestCode == 55) {
            // Codes 55, 56, 57, 64 and 65 come from detail rows whose value is a nested JSON
            // object. The second key names the field that is shown.
            setViewValue("proTechnicVo", "proTechnic", data, false);
        } else if (requestCode == 56) {
            setViewValue("degreeVdo", "degreeXw", data, false);
        } else if (requestCode == 57) {
            setViewValue("zzDegreeVdo", "degreeXw", data, false);
        } else if (requestCode == 64) {
            setViewValue("studyVdo", "studyXl", data, false);
        } else if (requestCode == 65) {
            setViewValue("zzStudyVdo", "studyXl", data, false);
        } else if (requestCode == 37) {
            // Result from a resume detail screen. opera 2 is delete and 3 is edit. A row loaded
            // from the server is found by rsmNo; a row added locally has an empty rsmNo and is
            // found by rId instead.
            if (data != null) {
                int opera = data.getIntExtra("opera", 0);
                String value = data.getStringExtra("value");
                JSONObject newO = new JSONObject(value);
                // The array is changed in place, so wodeData reflects each edit without being put
                // back.
                JSONArray rsmInfoList = wodeData.optJSONArray("rsmInfoList");
                int index = getListIndex(rsmInfoList, newO.optString("rsmNo"), "rsmNo");
                if (index == -1)
                    index = getListIndex(rsmInfoList, newO.optString("rId"), "rId");
                if (index != -1) {
                    if (2 == opera) {//删除
                        // A server row that is deleted stays in the list with modFlag "2", so the
                        // deletion is sent on commit, and its row is redrawn to show that flag.
                        newO.put("modFlag", "2");
                        View view = (View) addViews.get("rms_" + newO.optString("rsmNo"));
                        if (view == null)
                            view = (View) addViews.get("rms_" + newO.optString("rId"));
                        // A row added here and not yet sent leaves the list and the screen.
                        if (view != null && "".equals(newO.optString("rsmNo"))) {
                            rsmInfoList.remove(index);
                            jianli_info.removeView(view);
                        } else if (view != null) {
                            rsmInfoList.put(index, newO);
                            setRms_View(view, newO);
                        }
                    } else if (3 == opera) {//编辑
                        // Editing a server row marks it modFlag "3". A row added locally has no
                        // rsmNo, so its flag stays "" (an add).
                        if (!"".equals(newO.optString("rsmNo")))
                            newO.put("modFlag", "3");
                        else newO.put("modFlag", "");
                        View view = (View) addViews.get("rms_" + newO.optString("rsmNo"));
                        if (view == null)
                            view = (View) addViews.get("rms_" + newO.optString("rId"));
                        if (view != null) {
                            rsmInfoList.put(index, newO);
                            setRms_View(view, newO);
                        }
                    }
                }
            }
        } else if (requestCode == 51) {//添加简历
            if (data != null) {
                String value = data.getStringExtra("value");
                // The new resume entry arrives as a JSON string in the "value" extra.
                final JSONObject obj = new JSONObject(value);
                // A local rId is one more than the largest numeric rsmNo or rId, e.g. rsmNo 3 and 7
                // give rId "8", and a second add gives "9".
                int max = Math.max(getListMax(wodeData.optJSONArray("rsmInfoList"), "rsmNo"),
                        getListMax(wodeData.optJSONArray("rsmInfoList"), "rId"));
                obj.put("rId", "" + (max + 1));
                obj.put("modFlag", "");

                // Inserts into the list in startTm order. insertRmsViews then uses the startTm tag
                // set by setRms_View to put the row at the matching position on screen.
                insertRmsList(wodeData.optJSONArray("rsmInfoList"), obj);
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu4, null);
                setRms_View(view, obj);
                // The row looks up its entry by rId at click time, because its index shifts when
                // other rows are added or removed.
                view.setOnClickListener(new MyOnClickListener() {
                    @Override
                    public void MyClick(View v) {
                        int index = getListIndex(wodeData.optJSONArray("rsmInfoList"), obj.optString("rId"), "rId");
                        if (index != -1){
                            MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", 37,
                                    wodeData.optJSONArray("rsmInfoList").get(index).toString(), modify);
                        }
                    }
                });
                insertRmsViews(jianli_info, view);
                // A local row has no rsmNo, so it is registered under its rId; the result handler
                // for code 37 falls back to that key.
                addViews.put("rms_" + obj.optString("rId"), view);
            }
        } else if (requestCode == 38) {///编辑成员关系
            if (data != null) {
                // Member results follow the same rules as resumes, with fmMbrId as the server id,
                // fId as the local id and "fmmb_" as the view key prefix.
                int opera = data.getIntExtra("opera", 0);
                String value = data.getStringExtra("value");
                JSONObject newO = new JSONObject(value);
                JSONArray fmMbrList = wodeData.optJSONArray("fmMbrList");
                int index = getListIndex(fmMbrList, newO.optString("fmMbrId"), "fmMbrId");
                if (index == -1)
                    index = getListIndex(fmMbrList, newO.optString("fId"), "fId");
                if (index != -1) {
                    if (2 == opera) {//删除
                        newO.put("modFlag", "2");

                        View view = (View) addViews.get("fmmb_" + newO.optString("fmMbrId"));
                        if (view == null)
                            view = (View) addViews.get("fmmb_" + newO.optString("fId"));
                        // An entry with an empty fmMbrId was never sent, so deleting it removes it
                        // from both the list and the screen instead of flagging it.
                        if (view != null && "".equals(newO.optString("fmMbrId"))) {
                            fmMbrList.remove(index);
                            guanxi_info.removeView(view);
                        } else if (view != null) {
                            fmMbrList.put(index, newO);
                            setFmMb_View(view, newO);
                        }
                    } else if (3 == opera) {//编辑
                        // Editing a server member marks it "3"; a local one keeps "" so it is
                        // still sent as an add.
                        if (!"".equals(newO.optString("fmMbrId")))
                            newO.put("modFlag", "3");
                        else newO.put("modFlag", "");

                        View view = (View) addViews.get("fmmb_" + newO.optString("fmMbrId"));
                        if (view == null)
                            view = (View) addViews.get("fmmb_" + newO.optString("fId"));
                        if (view != null) {
                            fmMbrList.put(index, newO);
                            setFmMb_View(view, newO);
                        }
                    }
                }
            }
        } else if (requestCode == 52) {//添加成员关系
            if (data != null) {
                String value = data.getStringExtra("value");
                final JSONObject obj = new JSONObject(value);
                // Same id rule as resumes: with fmMbrId values 2 and 5 and no fId, the new fId is
                // "6".
                int max = Math.max(getListMax(wodeData.optJSONArray("fmMbrList"), "fmMbrId"),
                        getListMax(wodeData.optJSONArray("fmMbrList"), "fId"));
                obj.put("fId", "" + (max + 1));
                obj.put("modFlag", "");
                // Members are appended and not sorted, and the view is added last to guanxi_info,
                // so list order and row order stay the same.
                wodeData.optJSONArray("fmMbrList").put(obj);

                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu5, null);
                setFmMb_View(view, obj);
                view.setOnClickListener(new MyOnClickListener() {
                    @Override
                    public void MyClick(View v) {
                        // Looked up by fId at click time so the detail screen gets the latest
                        // stored version of the entry.
                        int index = getListIndex(wodeData.optJSONArray("fmMbrList"), obj.optString("fId"), "fId");
                        if (index != -1){
                            MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", 38,
                                    wodeData.optJSONArray("fmMbrList").get(index).toString(), modify);
                        }
                    }
                });
                guanxi_info.addView(view);
                addViews.put("fmmb_" + obj.optString("fId"), view);
            }
        }

    }

    /**
     * Linear search for the first object whose key string equals id, giving -1 for a null array or
     * no match. An empty id never matches, which is why callers retry with the local id when the
     * server id is empty.
     */
    private int getListIndex(JSONArray array, String id, String key) {
        int index = -1;
        if (array != null)
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                if (!id.equals("") && obj.optString(key).equals(id)) {
                    index = i;
                    break;
                }
            }
        return index;
    }

    /**
     * Returns the largest integer value of key across the array, skipping empty strings. It starts
     * at 0, so a null or empty list gives 0 and the first local id is "1". A non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private int getListMax(JSONArray array, String key) {
        int max = 0;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String rsmNo = obj.optString(key);
                if (!rsmNo.equals("") && (max < Integer.parseInt(rsmNo)))
                    max = Integer.parseInt(rsmNo);
            }
        }
        return max;
    }

    /**
     * Inserts obj before the first entry whose startTm is greater by String.compareTo, so an equal
     * startTm goes after the existing entries. A null array is left as it is.
     */
    private void insertRmsList(JSONArray array, JSONObject obj) {
        if (array == null)
            return;
        if (array.length() == 0) {
            array.put(obj);
            return;
        } else {
            int num1 = -1;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj1 = array.getJSONObject(i);
                if (obj.optString("startTm").compareTo(obj1.optString("startTm")) < 0) {
                    num1 = i;
                    break;
                }
            }
            if (num1 == -1) {
                array.put(obj);
            } else {
                // Shifts entries up one place from the end, and put at index length grows the
                // array. For startTm "2010" and "2015", inserting "2012" gives num1 1: "2015"
                // moves to index 2, then obj goes to index 1.
                for (int i = array.length() - 1; i >= num1; i--) {
                    array.put(i + 1, array.getJSONObject(i));
                }
                array.put(num1, obj);
            }
        }
    }

    /**
     * Places the view among the children using the same startTm rule as insertRmsList, comparing
     * String tags. Every child must carry a String tag, which setRms_View provides. It then
     * scrolls to the parent's top plus the top of the child it went before, or to the parent's
     * bottom when appended.
     */
    private void insertRmsViews(LinearLayout parent, View view) {
        int height = parent.getTop();
        if (parent == null)
            return;
        if (parent.getChildCount() == 0) {
            parent.addView(view);
            scroll.scrollTo(0, height);
            return;
        } else {
            int num1 = -1;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view1 = parent.getChildAt(i);
                String startTm = (String) view.getTag();
                String startTm1 = (String) view1.getTag();
                if (startTm.compareTo(startTm1) < 0) {
                    num1 = i;
                    height += view1.getTop();
                    break;
                }
            }
            if (num1 == -1) {
                height = parent.getBottom();
                parent.addView(view);
            } else {
                parent.addView(view, num1);
            }
            scroll.scrollTo(0, height);
        }
    }

    /**
     * 设置数据
     */
    private void setViewValue(String key, Intent data, boolean showName) {
        if (data == null)
            return;
        String value = data.getStringExtra("value");
        View view = (View) addViews.get(key);
        if (view != null) {
            if (showName)
                ((TextView) view.findViewById(R.id.menu_value)).setText(MyInfoUtil.get_Info_Name(value));
            else ((TextView) view.findViewById(R.id.menu_value)).setText(value);

            // Post fields live inside the nested postVdo object and not at the top level. When
            // postVdo is absent, only the displayed text changes.
            if ("postZw".equals(key) || "postZd".equals(key)) {
                JSONObject pVo = wodeData.optJSONObject("postVdo");
                if (pVo != null) {
                    pVo.put(key, value);
                    wodeData.put("postVdo", pVo);
                }
            } else
                wodeData.put(key, value);
        }
    }

    /**
     * 设置数据
     */
    private void setViewValue(String key, String key1, Intent data, boolean showName) {
        if (data == null)
            return;
        String value = data.getStringExtra("value");
        JSONObject obj = new JSONObject(value);
        View view = (View) addViews.get(key);
        if (view != null) {
            if (showName) {
                if (obj != null && obj.length() > 0)
                    ((TextView) view.findViewById(R.id.menu_value)).setText(MyInfoUtil.get_Info_Name(obj.optString(key1)));
            } else {
                if (obj != null && obj.length() > 0)
                    ((TextView) view.findViewById(R.id.menu_value)).setText(obj.optString(key1));
            }
            wodeData.put(key, obj);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放背景图
        Drawable background = all_info.getBackground();
        if (background != null && (background instanceof BitmapDrawable)) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            if (bitmap != null) bitmap.recycle();
        }
    }

    /**
     * Tells whether col is listed in modColList. Type 3 rows and titles use this to color changed
     * values with color_ff1022.
     */
    private boolean judgeCol(String col) {
        JSONArray colList = wodeData.optJSONArray("modColList");
        if (colList != null) {
            for (int i = 0; i < colList.length(); i++) {
                if (colList.optString(i).equals(col)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether mod is listed in modableList. Together with modify, this decides whether a row
     * gets an arrow, a click handler and an addViews entry.
     */
    private boolean judgeMod(String mod) {
        JSONArray modList = wodeData.optJSONArray("modableList");
        if (modList != null) {
            for (int i = 0; i < modList.length(); i++) {
                if (modList.optString(i).equals(mod)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the layout params with full width and a fixed height converted from dp; item rows
     * are 50 or 55, the header 75, and the add buttons 70.
     */
    private void setViewHeight(View item, float dp) {
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommHelper.dip2px(getContext(), dp)));
    }

    /**
     * 时间选择
     *
     * @param timePickerDialog 选择器对象
     * @param millseconds      毫秒数
     */

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        // mTag was set by the row's click handler. Day fields format with yyyy.MM.dd and month
        // fields with yyyy.MM. The shown text is what the next click parses, and wodeData stores
        // getTime_Code of that text.
        if ("birth".equals(timePickerDialog.getmPickerConfig().mTag)) {
            View view = (View) addViews.get("birth");
            if (view != null) {
                Date date = new Date(millseconds);
                String time = sf_date_day.format(date);
                ((TextView) view.findViewById(R.id.menu_value)).setText(time);
                wodeData.put("birth", MyInfoUtil.getTime_Code(time, null));
            }
        } else if ("joinPartyDt".equals(timePickerDialog.getmPickerConfig().mTag)) {
            View view = (View) addViews.get("joinPartyDt");
            if (view != null) {
                Date date = new Date(millseconds);
                String time = sf_date_day.format(date);
                ((TextView) view.findViewById(R.id.menu_value)).setText(time);
                wodeData.put("joinPartyDt", MyInfoUtil.getTime_Code(time, null));
            }
        } else if ("workDt".equals(timePickerDialog.getmPickerConfig().mTag)) {
            View view = (View) addViews.get("workDt");
            if (view != null) {
                Date date = new Date(millseconds);
                String time = sf_date_month.format(date);
                ((TextView) view.findViewById(R.id.menu_value)).setText(time);
                wodeData.put("workDt", MyInfoUtil.getTime_Code(time, null));
            }
        } else if ("toCcbDt".equals(timePickerDialog.getmPickerConfig().mTag)) {
            View view = (View) addViews.get("toCcbDt");
            if (view != null) {
                Date date = new Date(millseconds);
                String time = sf_date_month.format(date);
                ((TextView) view.findViewById(R.id.menu_value)).setText(time);
                wodeData.put("toCcbDt", MyInfoUtil.getTime_Code(time, null));
            }
        }

    }


    private void setAll_info() {
        // An empty or missing object is treated as a failed load, which closes the screen.
        if (wodeData == null || wodeData.length() == 0) {
            dealNoData("查询数据失败，请稍候重试");
            return;
        }


        // Type 1 is always read-only, and its commit button sends feedback through the host.
        // Otherwise the server's modFlag "1" turns on editing with a submit button, and any other
        // value hides the button.
        if (m_type == 1) {
            modify = false;
            commit.setText("错误信息反馈");
            commit.setVisibility(View.VISIBLE);
        } else if ("1".equals(wodeData.optString("modFlag"))) {
            modify = true;
            commit.setText("提交");
            commit.setVisibility(View.VISIBLE);
        } else {
            modify = false;
            commit.setVisibility(View.INVISIBLE);
        }
        all_info.setVisibility(View.VISIBLE);
        // Clearing every section lets this method run again after a successful submit without
        // duplicating rows.
        base_info.removeAllViews();
        job_info.removeAllViews();
        edu_info.removeAllViews();
        jianli_info.removeAllViews();
        guanxi_info.removeAllViews();
        //基础信息
        final View item0 = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu3, null);
        // The header row shows the avatar; its arrow is hidden when not editing, and its click
        // handler does nothing.
        if (!modify) item0.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
        setViewHeight(item0, 75);
        setTou_View((AsyncImageView) item0.findViewById(R.id.menu_icon), MyInfoUtil.get_Info_Name(wodeData.optString("sex")), MainUtils.getRLZYUrl(wodeData.optString("imgUrl")));
        item0.setOnClickListener(new MyOnClickListener() {
            @Override
            public void MyClick(View v) {
            }
        });
        base_info.addView(item0);
        // The numbers are request codes that come back to onActivityResult with the edited value;
        // the last argument is the row height in dp.
        setItemEditView(base_info, "姓名", "empName", 36, 50);
        setItemEditView(base_info, "工作单位", "workUnit", 66, 55);
        setItemEditView(base_info, "职务", "postZw", 68, 50);
        setItemEditView(base_info, "职等", "postZd", 69, 50);
        setItemEditView(base_info, "身份证", "crdNo", 67, 50);
        setItemSelectView(base_info, "性别", "sex", 35, 50);
        setItemTimeView(base_info, "出生日期", "birth", Type.YEAR_MONTH_DAY, 50);
        setItemSelectView(base_info, "出生地", "brthLnd", 39, 50);
        setItemSelectView(base_info, "民族", "nation", 40, 50);
        setItemSelectView(base_info, "籍贯", "ntvPlc", 41, 50);
        setItemEditView(base_info, "手机号", "phone", 49, 50);
        setItemEditView(base_info, "邮箱", "email", 53, 50);
        setItemEditView(base_info, "家庭住址", "addr", 48, 50);
        setItemSelectView(base_info, "政治面貌", "pltclParty", 50, 50);


        setItemTimeView(job_info, "入党（团）时间", "joinPartyDt", Type.YEAR_MONTH_DAY, 50);
        setItemTimeView(job_info, "参加工作时间", "workDt", Type.YEAR_MONTH, 50);
        setItemTimeView(job_info, "来建行时间", "toCcbDt", Type.YEAR_MONTH, 50);
        setItemDetailView(job_info, "专业技术资格", "proTechnicVo", "proTechnic", 55, 50);

        setItemDetailView(edu_info, "全日制学历", "studyVdo", "studyXl", 64, 50);
        setItemDetailView(edu_info, "全日制学位", "degreeVdo", "degreeXw", 56, 50);
        setItemDetailView(edu_info, "在职学历", "zzStudyVdo", "studyXl", 65, 50);
        setItemDetailView(edu_info, "在职学位", "zzDegreeVdo", "degreeXw", 57, 50);

        //个人简历
        final JSONArray rsmInfoList = wodeData.optJSONArray("rsmInfoList");
        if (m_type == 3) {
            if (judgeCol("rsmInfoList")) {
                jianli_title.setTextColor(getResources().getColor(R.color.color_ff1022));
            }
        }
        // Sorting by startTm first means later local additions, placed by insertRmsList and
        // insertRmsViews, land in order with the loaded rows.
        MyInfoUtil.sortListByTime(rsmInfoList, "startTm");
        for (int i = 0; i < rsmInfoList.length(); i++) {
            final JSONObject rms = rsmInfoList.getJSONObject(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu4, null);
            setRms_View(view, rms);
            // Only type 3 rows can be clicked and are registered, keyed by rsmNo; in other types
            // the list is display-only.
            if (m_type == 3) {
                view.setOnClickListener(new MyOnClickListener() {
                    @Override
                    public void MyClick(View v) {
                        // Found by rsmNo at click time, so the detail screen receives the entry as
                        // last edited and not the copy captured when the row was built.
                        int index = getListIndex(wodeData.optJSONArray("rsmInfoList"), rms.optString("rsmNo"), "rsmNo");
                        if (index != -1){
                            MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", 37,
                                    wodeData.optJSONArray("rsmInfoList").get(index).toString(), modify);
                        }
                    }
                });

                addViews.put("rms_" + rms.optString("rsmNo"), view);
            }
            jianli_info.addView(view);
        }
        // The add button appears only in modify mode and opens the detail screen with code 51 and
        // no existing data.
        if (!modify) {
            jianli.setVisibility(View.GONE);
        } else {
            setViewHeight(jianli, 70);
            ((Button) jianli.findViewById(R.id.menu_bt)).setText("添加简历");
            ((Button) jianli.findViewById(R.id.menu_bt)).setOnClickListener(new MyOnClickListener() {
                @Override
                public void MyClick(View v) {
                    MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", 51, "添加简历", null, null);
                }
            });
        }

        //成员关系
        final JSONArray fmMbrList = wodeData.optJSONArray("fmMbrList");
        if (m_type == 3) {
            if (judgeCol("fmMbrList")) {
                guanxi_title.setTextColor(getResources().getColor(R.color.color_ff1022));
            }
        }
        // Member rows follow the resume rows except that there is no sorting, and they are keyed
        // by fmMbrId.
        for (int i = 0; i < fmMbrList.length(); i++) {
            final JSONObject fmM = fmMbrList.getJSONObject(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu5, null);
            setFmMb_View(view, fmM);
            if (m_type == 3) {
                view.setOnClickListener(new MyOnClickListener() {
                    @Override
                    public void MyClick(View v) {
                        int index = getListIndex(wodeData.optJSONArray("fmMbrList"), fmM.optString("fmMbrId"), "fmMbrId");
                        if (index != -1){
                            MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", 38,
                                    wodeData.optJSONArray("fmMbrList").get(index).toString(), modify);
                        }
                    }
                });

                addViews.put("fmmb_" + fmM.optString("fmMbrId"), view);
            }
            guanxi_info.addView(view);
        }
        if (!modify) {
            guanxi.setVisibility(View.GONE);
        } else {
            setViewHeight(guanxi, 70);
            ((Button) guanxi.findViewById(R.id.menu_bt)).setText("添加成员");
            ((Button) guanxi.findViewById(R.id.menu_bt)).setOnClickListener(new MyOnClickListener() {
                @Override
                public void MyClick(View v) {
                    MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", 52, "添加成员", null, null);
                }
            });
        }

        // Draws a watermark over the whole record using the person's name and empId.
        MyInfoUtil.setWaterMarkTextBg(all_info, getContext(), wodeData.optString("empName"), wodeData.optString("empId"));
    }


    /**
     * The third argument is the image URL given to setImageUrl, with a male or female placeholder
     * picked by the shown sex name.
     */
    private void setTou_View(AsyncImageView iView, String sex, String height) {
        if ("男".equalsIgnoreCase(sex)) {
            iView.setImageUrl(height, R.drawable.wo_photo_male);
        } else {
            iView.setImageUrl(height, R.drawable.wo_photo_female);
        }
    }


    /**
     * Fills a resume row with the period, unit and post. In type 3 it shows the text for the
     * entry's modFlag, and otherwise it hides the arrow. The startTm tag is what insertRmsViews
     * sorts by.
     */
    private void setRms_View(View view, JSONObject item) {
        ((TextView) view.findViewById(R.id.menu_time)).setText("【" + MyInfoUtil.getTime_str(item.optString("startTm"), null) + "-" + MyInfoUtil.getTime_str(item.optString("endTm"), "endTm") + "】");
        ((TextView) view.findViewById(R.id.menu_address)).setText(item.optString("wbtUnit")
                + "  " + item.optString("work"));
        ((TextView) view.findViewById(R.id.menu_job)).setText(item.optString("postName"));
        if (m_type == 3) {
            view.findViewById(R.id.menu_modify).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.menu_modify)).setText(MyInfoUtil.get_Modify_Str(item.optString("modFlag")));
        } else view.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
        view.setTag(item.optString("startTm"));
    }

    /**
     * Joins the non-empty name, birth and party name with commas. Name "A", empty birth and a
     * party name "P" give "A,P". The education name is added after a comma only when edDgr is not
     * null by CommHelper.checkNull.
     */
    private void setFmMb_View(View view, JSONObject item) {
        List<String> strs = new ArrayList<>();
        if (!"".equals(item.optString("name")))
            strs.add(item.optString("name"));
        if (!"".equals(item.optString("birth")))
            strs.add(MyInfoUtil.getTime_str(item.optString("birth"), null));
        if (!"".equals(MyInfoUtil.get_Info_Name(item.optString("pltclParty"))))
            strs.add(MyInfoUtil.get_Info_Name(item.optString("pltclParty")));
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < strs.size(); i++) {
            if (i < strs.size() - 1)
                str.append(strs.get(i)).append(",");
            else str.append(strs.get(i));
        }
        if (m_type == 3) {
            view.findViewById(R.id.menu_modify).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.menu_modify)).setText(MyInfoUtil.get_Modify_Str(item.optString("modFlag")));
        } else view.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.menu_relation)).setText("【" + MyInfoUtil.get_Info_Name(item.optString("relation")) + "】" + str.toString());
        String edDgr = item.optString("edDgr");
        if (CommHelper.checkNull(edDgr))
            edDgr = "";
        else edDgr = "," + MyInfoUtil.get_Info_Name(edDgr);
        ((TextView) view.findViewById(R.id.menu_job)).setText(item.optString("wbtUnit") + edDgr);
    }

    private void setItemEditView(LinearLayout parent, final String title, final String key, final int code, float height) {
        final View item0 = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu2, null);
        // Post rows are checked against "postVdo" for editability and highlighting, and read their
        // value from the nested postVdo object.
        if ("postZw".equals(key) || "postZd".equals(key)) {
            // Post rows are checked against "postVdo" in modableList, here and in the click
            // handler below.
            if (!modify || (modify && !judgeMod("postVdo"))) {
                item0.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
            }
        } else {
            if (!modify || (modify && !judgeMod(key))) {
                item0.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
            }
        }
        setViewHeight(item0, height);
        ((TextView) item0.findViewById(R.id.menu_txt)).setText(title);

        if ("postZw".equals(key) || "postZd".equals(key)) {
            if (m_type == 3) {
                if (judgeCol("postVdo"))
                    ((TextView) item0.findViewById(R.id.menu_value)).setTextColor(getResources().getColor(R.color.color_ff1022));
            }
        } else {
            if (m_type == 3) {
                if (judgeCol(key))
                    ((TextView) item0.findViewById(R.id.menu_value)).setTextColor(getResources().getColor(R.color.color_ff1022));
            }
        }
        if ("postZw".equals(key) || "postZd".equals(key)) {
            JSONObject pVo = wodeData.optJSONObject("postVdo");
            if (pVo != null)
                ((TextView) item0.findViewById(R.id.menu_value)).setText(pVo.optString(key));
        } else {
            ((TextView) item0.findViewById(R.id.menu_value)).setText(wodeData.optString(key));
        }

        // The edit screen receives the currently shown text, and its result returns under code and
        // is written back by setViewValue.
        if (modify && judgeMod(("postZw".equals(key) || "postZd".equals(key)) ? "postVdo" : key)) {
            item0.setOnClickListener(new MyOnClickListener() {
                @Override
                public void MyClick(View v) {
                    String value = ((TextView) item0.findViewById(R.id.menu_value)).getText().toString();
                    MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_edit", code, title, null, value);
                }
            });

            addViews.put(key, item0);
        }

        parent.addView(item0);
    }

    /**
     * Date rows use the shared picker instead of another screen, and onDateSet writes the picked
     * value back.
     */
    private void setItemTimeView(LinearLayout parent, final String title, final String key, final Type type, float height) {
        final View item0 = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu2, null);
        if (!modify || (modify && !judgeMod(key))) {
            item0.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
        }
        setViewHeight(item0, height);
        if (m_type == 3) {
            if (judgeCol(key))
                ((TextView) item0.findViewById(R.id.menu_value)).setTextColor(getResources().getColor(R.color.color_ff1022));
        }
        ((TextView) item0.findViewById(R.id.menu_txt)).setText(title);
        ((TextView) item0.findViewById(R.id.menu_value)).setText(MyInfoUtil.getTime_str(wodeData.optString(key), null));

        if (modify && judgeMod(key)) {
            item0.setOnClickListener(new MyOnClickListener() {
                @Override
                public void MyClick(View v) {
                    // The picker starts at the date parsed from the shown text using the row's
                    // precision. Text that does not parse, such as an empty value, raises
                    // ParseException, and the picker starts at the current time.
                    try {
                        mDialogDate.getmPickerConfig().mType = type;
                        mDialogDate.getmPickerConfig().mTitleString = title;
                        mDialogDate.getmPickerConfig().mTag = key;
                        if (type == Type.YEAR_MONTH_DAY) {
                            Date date = sf_date_day.parse(((TextView) item0.findViewById(R.id.menu_value)).getText().toString());
                            mDialogDate.getmPickerConfig().mCurrentCalendar = new WheelCalendar(date.getTime());

                        } else if (type == Type.YEAR_MONTH) {
                            Date date = sf_date_month.parse(((TextView) item0.findViewById(R.id.menu_value)).getText().toString());
                            mDialogDate.getmPickerConfig().mCurrentCalendar = new WheelCalendar(date.getTime());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mDialogDate.getmPickerConfig().mCurrentCalendar = new WheelCalendar(System.currentTimeMillis());
                    }


                    mDialogDate.show(getActivity().getSupportFragmentManager(), "date");
                }
            });

            addViews.put(key, item0);
        }

        parent.addView(item0);
    }

    /**
     * The row shows the name for the stored code. On click, get_Info_Code turns the shown name
     * back into a code, which is passed with the key to the select screen.
     */
    private void setItemSelectView(LinearLayout parent, final String title, final String key, final int code, float height) {
        final View item0 = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu2, null);
        if (!modify || (modify && !judgeMod(key))) {
            item0.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
        }
        setViewHeight(item0, height);
        if (m_type == 3) {
            if (judgeCol(key))
                ((TextView) item0.findViewById(R.id.menu_value)).setTextColor(getResources().getColor(R.color.color_ff1022));
        }
        ((TextView) item0.findViewById(R.id.menu_txt)).setText(title);
        ((TextView) item0.findViewById(R.id.menu_value)).setText(MyInfoUtil.get_Info_Name(wodeData.optString(key)));

        if (modify && judgeMod(key)) {
            item0.setOnClickListener(new MyOnClickListener() {
                @Override
                public void MyClick(View v) {
                    String value = MyInfoUtil.get_Info_Code(((TextView) item0.findViewById(R.id.menu_value)).getText().toString());
                    MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_select", code, title, key, value);
                }
            });

            addViews.put(key, item0);
        }

        parent.addView(item0);
    }

    private void setItemDetailView(LinearLayout parent, final String title, final String key, final String key1, final int code, float height) {
        final View item0 = LayoutInflater.from(getContext()).inflate(R.layout.item_wode_menu2, null);
        // Unlike the other builders, the arrow is hidden only when editing and the key is not
        // listed in modableList.
        if (modify && !judgeMod(key)) {
            item0.findViewById(R.id.menu_arrow).setVisibility(View.INVISIBLE);
        }

        setViewHeight(item0, height);
        ((TextView) item0.findViewById(R.id.menu_txt)).setText(title);
        if (m_type == 3) {
            if (judgeCol(key))
                ((TextView) item0.findViewById(R.id.menu_value)).setTextColor(getResources().getColor(R.color.color_ff1022));
        }
        final JSONObject item = wodeData.optJSONObject(key);
        if (item != null)
            ((TextView) item0.findViewById(R.id.menu_value)).setText(item.optString(key1));
        // When not editing, the row still opens the detail screen read-only, and modify is passed
        // along. Nothing opens when the nested object is missing or empty.
        if (!modify || (modify && judgeMod(key))) {
            item0.setOnClickListener(new MyOnClickListener() {
                @Override
                public void MyClick(View v) {
                    //详情页
                    JSONObject obj = wodeData.optJSONObject(key);
                    if (obj != null && obj.length() > 0)
                        MyInfoUtil.startIntent(getActivity(), "ccbmobileecpapp_info_detail", code, obj.toString(), modify);
                }
            });

            addViews.put(key, item0);
        }
        parent.addView(item0);

    }

    private void showToast(final String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleMessage(Message msg, boolean isMainThread) {
        // 1016 is success and 1017 failure, and arg1 carries the submit type: 0 for a temporary
        // save, 1 for submit for review. A non-empty server message replaces the default toast. On
        // success that message also skips the reload, which happens only when no message is given.
        if (msg.what == 1016) {
            // 提交成功
            MainUtils.dismissLoadingDialog();
            if (msg.obj != null && !"".equals(msg.obj) && msg.obj instanceof String) {
                showToast((String) msg.obj);
            } else {
                if (msg.arg1 == 0) {
                    showToast("暂存数据成功");
                } else {
                    showToast("提交审核成功");
                }
                getData();
            }
        } else if (msg.what == 1017) {
            // 提交失败
            MainUtils.dismissLoadingDialog();
            if (msg.obj != null && !"".equals(msg.obj) && msg.obj instanceof String) {
                showToast((String) msg.obj);
            } else if (msg.arg1 == 0) {
                showToast("暂存数据失败");
            } else {
                showToast("提交审核失败");
            }
        }
    }


    @Override
    public void onClick(View v) {
        // In type 3, commit opens a PickCommitView created on first use whose two callbacks send
        // with type 0 or 1; other types hand commit to the host.
        if (v.getId() == R.id.back) {
            if (mListener != null) {
                mListener.onLeftClick();
            }
        } else if (v.getId() == R.id.commit) {
            if (m_type == 3) {
                if (pickCommitView == null)
                    pickCommitView = new PickCommitView(getActivity(), parent_view);
                pickCommitView.setOnCommitResultListener(new PickCommitView.OnCommitResultListener() {
                    @Override
                    public void onZancunResult() {
                        commitHttpPerson(0);
                    }

                    @Override
                    public void onTijiaoResult() {
                        commitHttpPerson(1);
                    }
                });
                if (!pickCommitView.isShowing())
                    pickCommitView.show();
            } else {
                if (mListener != null)
                    mListener.onRightClick();
            }
        }
    }

    /**
     * Counts resume entries whose curFlag is "00901", and more than one stops the send with a
     * dialog whose title depends on the type.
     */
    private void commitHttpPerson(final int type) {
        //判断总数
        int num = 0;
        JSONArray rsmInfoList = wodeData.optJSONArray("rsmInfoList");
        for (int i = 0; i < rsmInfoList.length(); i++) {
            JSONObject obj = rsmInfoList.getJSONObject(i);
            if (obj.optString("curFlag").equals("00901"))
                num++;
        }
        if (num > 1) {
            if(type == 0)
                DialogUtil.getInstance(getContext()).showConfirmDialog("暂存数据失败", "目前简历中有超过一条简历为当前简历，请修改后重试");
             else
                 DialogUtil.getInstance(getContext()).showConfirmDialog("提交审核失败", "目前简历中有超过一条简历为当前简历，请修改后重试");
            return;
        }

        // If the loading dialog cannot be shown, nothing is sent.
        try {
            MainUtils.showLoadingDialog(getContext(), "提交中...");
        } catch (Exception e) {
            e.printStackTrace();
            MainUtils.dismissLoadingDialog();
            return;
        }

        new HTask(null) {
            @Override
            public Object doTask(Object param) {
                String flag = null;
                String message = null;
                try {
                    // submitFlag is written into wodeData itself, so it stays in the object for
                    // later sends.
                    wodeData.put("submitFlag", "" + type);
                    JSONObject joi = CCBNet.commitMyALLInfo(GData.getUserId(), GData.getOrgCode(), wodeData.toString());
                    if(joi != null){
                        flag = joi.optString("BK_STATUS");
                        message = joi.optString("BK_DESC_RAW");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    HandlerHelper.getInstance().sendMessage(true, 0, 1017);
                }

                // Only BK_STATUS "00" is posted as 1016. A null response leaves flag null and is
                // posted as 1017, and BK_DESC_RAW rides along as the message.
                if ("00".equals(flag)) {
                    HandlerHelper.getInstance().sendMessage(true, 0, 1016, type, 0, message);
                } else{
                    HandlerHelper.getInstance().sendMessage(true, 0, 1017, type, 0, message);
                }
                return null;
            }
        }.exe();
    }
}
