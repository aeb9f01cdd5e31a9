/*
 * A single-choice list screen. init fills a SelectAdapter from MyInfoUtil.query_All_Item, using
 * the table id that the content argument selects, and marks the row matching the select argument.
 * A tap moves the mark at once and passes the row to the host through OnFragmentListener. The
 * tv_sure and tv_cancel buttons map to onRightClick and onLeftClick, leaving their effect to the
 * host, which onAttach requires to implement the listener.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.fragments.MainBaseFragment;
import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

@HFLayout(layout = R.layout.wode_info_select)
public class SelectFragment extends MainBaseFragment implements AdapterView.OnItemClickListener {
    private OnFragmentListener mListener;

    @HFFindView(Id = R.id.tv_title)
    private TextView tv_title;
    @HFFindView(Id = R.id.tv_sure)
    private TextView tv_sure;
    @HFFindView(Id = R.id.tv_cancel)
    private TextView tv_cancel;
    @HFFindView(Id = R.id.allList)
    private ListView allList;

    private String title;
    private String content;
    private String select;
    private int type;

    /**
     * Kept as a field so onItemClick can change its selection after init.
     */
    private SelectAdapter adapter;

    /**
     * The values travel in the bundle so Android can restore them if it recreates the fragment;
     * init reads them back under the same keys.
     */
    public static SelectFragment Instance(int type, String select, String content, String title) {
        SelectFragment fragment = new SelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("select", select);
        bundle.putString("content",content);
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init() {
        select = getArguments().getString("select");
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        type = getArguments().getInt("type");
        // init uses the injected views directly, so they must be bound before it runs.
        tv_title.setText(title);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onRightClick();
            }
        });
        // Unlike EdDgrFragment and PlaceFragment, cancel here does not finish the activity itself
        // but calls onLeftClick, so the host decides.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) mListener.onLeftClick();
            }
        });
        allList.setOnItemClickListener(this);

        // content must equal one of the five names below; any other value leaves array null when
        // it reaches the adapter.
        JSONArray array = null;

        // Each content type maps to its code table id
        if(content.equals("sex")) array = MyInfoUtil.query_All_Item("0100");
        else if(content.equals("nation")) array = MyInfoUtil.query_All_Item("0115");
        else if(content.equals("pltclParty")) array = MyInfoUtil.query_All_Item("0120");
        else if(content.equals("edDgr")) array = MyInfoUtil.query_All_Item("0365");
        else if(content.equals("relation")) array = MyInfoUtil.query_All_Item("0150");

        adapter = new SelectAdapter(getActivity(), array);
        adapter.setExtraData(select);
        allList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final JSONObject json = (JSONObject) parent.getAdapter().getItem(position);
        if(json == null) return;
        // Setting the adapter's id and calling notifyDataSetChanged redraws the rows, so the check
        // moves to the tapped item before the host is told.
        adapter.setExtraData(json.optString("CODE_ITEM_ID"));
        adapter.notifyDataSetChanged();
        if (mListener != null) {
            mListener.onFragmentInteraction(json);
        }
    }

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

}
