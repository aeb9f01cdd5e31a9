/*
 * A list screen that shows the rows MyInfoUtil.query_All_EdDgr returns for the query argument and
 * hands a tapped row to the host activity through OnFragmentListener. Instance packs level, query,
 * selection and title into the arguments bundle. init reads them back, picks one of two toolbars
 * and builds an EdDgrAdapter with the selection and level. onAttach requires the host to implement
 * the listener, and onDetach drops it.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.MyInfoUtil;
import com.symetor.ecpmobile.ecp.vc.main.fragments.MainBaseFragment;
import com.symetor.ecpmobilecore.annotation.HFFindView;
import com.symetor.ecpmobilecore.annotation.HFLayout;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

@HFLayout(layout = R.layout.wode_info_place)
public class EdDgrFragment extends MainBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Host activity, set in onAttach and cleared in onDetach; each callback checks it for null
     * first.
     */
    private OnFragmentListener mListener;

    @HFFindView(Id = R.id.place)
    private ListView place;
    @HFFindView(Id = R.id.toolbar1)
    private LinearLayout toolbar1;
    @HFFindView(Id = R.id.toolbar2)
    private RelativeLayout toolbar2;

    private String query;
    private String select;
    private String title;
    private int level;

    /**
     * The values go into the arguments bundle rather than fields because Android restores fragment
     * arguments when it recreates a fragment, while plain fields would be lost.
     */
    public static EdDgrFragment Instance(int level, String query, String select, String title){
        EdDgrFragment fragment = new EdDgrFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putString("select", select);
        bundle.putInt("level", level);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init() {
        // init uses the injected views directly, so place, toolbar1 and toolbar2 must be bound
        // before it runs.
        query = getArguments().getString("query");
        select = getArguments().getString("select");
        title = getArguments().getString("title");
        level = getArguments().getInt("level");

        // A null query selects toolbar1, which hides the tv_sure button and whose cancel closes
        // the whole activity. Any non-null query gets toolbar2, whose back button leaves the step
        // to the host.
        if(query == null){
            toolbar1.setVisibility(View.VISIBLE);
            ((TextView) toolbar1.findViewById(R.id.tv_title)).setText(title);
            ((TextView) toolbar1.findViewById(R.id.tv_sure)).setVisibility(View.INVISIBLE);
            ((TextView) toolbar1.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        else {
            toolbar2.setVisibility(View.VISIBLE);
            ((TextView) toolbar2.findViewById(R.id.tv_title)).setText(title);
            ((ImageButton) toolbar2.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) mListener.onLeftClick();
                }
            });
        }

        place.setOnItemClickListener(this);
        JSONArray array = MyInfoUtil.query_All_EdDgr(query);
        EdDgrAdapter adapter = new EdDgrAdapter(getActivity(), array);
        adapter.setExtraData(select,level);
        place.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter's getItem returning the row's JSONObject. The row is
        // passed on unchanged, so the host decides whether to drill down or save.
        final JSONObject json = (JSONObject) parent.getAdapter().getItem(position);
        if(json == null) return;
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
            // Failing at attach time reports a host without the listener as soon as the fragment
            // is added, not on the first tap.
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
