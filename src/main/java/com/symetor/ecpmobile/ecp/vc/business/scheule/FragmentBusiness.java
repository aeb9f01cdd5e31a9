package com.symetor.ecpmobile.ecp.vc.business.scheule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.im.IMMsgUtils;
import com.symetor.ecpmobile.ecp.utils.GData;
import com.symetor.ecpmobile.ecp.vc.main.util.MainUtils;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.thread.HTask;
import com.symetor.ecpmobilecore.util.IntentHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class FragmentBusiness extends Fragment {

    private View view;
    private RecyclerView rc;
    private List<BusinessMsgBean> datas = new ArrayList<>();
    private BusinessMsgAdapter adapter;

    public FragmentBusiness() {
        datas.addAll(getBusinessData());
    }

    @Override
    public void onResume() {
        super.onResume();
        datas.clear();
        datas.addAll(getBusinessData());
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_business, null);
        rc = view.findViewById(R.id.rc);
        rc.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc.setLayoutManager(layoutManager);

        adapter = new BusinessMsgAdapter(datas, getActivity());
        adapter.setListener(new BusinessMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                handleItemClick(datas.get(position));
            }
        });

        rc.setAdapter(adapter);
        return view;
    }

    public void handleItemClick(final BusinessMsgBean businessMsgBean) {
        final String name = businessMsgBean.getName();

        if (businessMsgBean.getAllNum() > 50)
            MainUtils.showLoadingDialog(getActivity(), "正在查询消息");

        new HTask(businessMsgBean, false) {

            @Override
            public Object doTask(Object msgType) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JSONArray jsonArray = null;
                IMMsgUtils.updateMsgReadStatusByMessageType((businessMsgBean.getMsgType()), true);
                jsonArray = IMMsgUtils.queryMessage(null, null, null, GData.getUserId(), null, businessMsgBean.getMsgType(), null, null);
                if (jsonArray == null || jsonArray.length() == 0) {
                    return null;
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        object.put("timesrc", sdf.format(new Date(object.optLong("time"))));
                    }
                    return jsonArray;
                }

            }
        }.addTaskAfter(new HTask() {
            @Override
            public Object doTask(Object data) {

                MainUtils.dismissLoadingDialog();
                if (getActivity() == null) {
                    return null;
                }
                if (data == null) {
                    Toast.makeText(getActivity(), "暂无消息", Toast.LENGTH_SHORT).show();
                    return null;
                }

                // 跳转页面
                Bundle bundle = new Bundle();
                bundle.putString("value", ((JSONArray) data).toString());
                bundle.putString("name", name);
                IntentHelper.startIntent2Activity(getActivity(), "ccbmobileecpapp_message_list", bundle);
                return null;
            }
        }.setMainThread(true)
        ).exe();

    }

    private JSONObject findUnReadData(JSONArray jsonArray, String type) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            String name = object.optString("msgType");
            if (name.equals(type)) {
                return object;
            }
        }
        return null;
    }

    /**
     * 获取业务办理消息数据
     *
     * @return 业务消息
     */
    private List<BusinessMsgBean> getBusinessData() {

        List<BusinessMsgBean> list = new ArrayList<>();
        JSONArray jsonArray = IMMsgUtils.queryMessageByTypeAndMessageCount(GData.getUserId(), "0");
        JSONArray array = IMMsgUtils.queryMessageByTypeAndMessageCount(GData.getUserId(), null);

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

        for (int i = 0; i < array.length(); i++) {

            BusinessMsgBean bean = new BusinessMsgBean();
            JSONObject jsonObject = array.optJSONObject(i);
            long num = jsonObject.optLong("num", 0L);        // 总数

            if (num < 1) continue;

            String type = jsonObject.optString("msgType", "COMM");
            if ("WORK".equals(type))
                continue;

            String lastTitle = jsonObject.optString("title");
            long time = jsonObject.optLong("time");
            String datestr = sdf.format(new Date(time));

            // 加载消息数据
            bean.setLastTitle(lastTitle);
            bean.setLastDate(datestr);
            bean.setMsgType(type);
            bean.setAllNum(num);

            switch (type) {
                case "COMM":
                    bean.setName("系统消息");
                    bean.setIcon(R.drawable.msgicon_xitongxiaoxi);
                    break;
                case "FJFW":
                    bean.setName("非金融系统服务");
                    bean.setIcon(R.drawable.msgicon_feijinrong);
                    break;
                case "KNOW":
                    bean.setName("知识中心");
                    bean.setIcon(R.drawable.msgicon_zhishizhongxin);
                    break;
                case "YTD":
                    bean.setName("预填单服务");
                    bean.setIcon(R.drawable.msgicon_yuchuli);
                    break;
                case "SMBK":
                    bean.setName("智慧银行");
                    bean.setIcon(R.drawable.msgicon_zhihuiyinghang);
                    break;
                default:
                    bean.setName("其他消息" + type);
                    bean.setIcon(R.drawable.msgicon_xitongxiaoxi);
                    break;
            }

            // 设置未读消息
            JSONObject unReadObj = findUnReadData(jsonArray, type);
            if (unReadObj != null) {
                bean.setNum(unReadObj.optInt("num"));
            }

            list.add(bean);
        }

        return list;
    }
}
