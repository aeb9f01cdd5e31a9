/*
 * A list screen that shows the rows MyInfoUtil.query_All_Place returns for the query and internal
 * arguments, forwarding a tapped row to the host through OnFragmentListener. Instance stores the
 * five arguments in a bundle, and init restores them, chooses a toolbar and hands the selection
 * and level to a PlaceAdapter. The host must implement the listener or onAttach throws; onDetach
 * clears it.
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
public class PlaceFragment extends MainBaseFragment implements AdapterView.OnItemClickListener {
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
    /**
     * Passed to query_All_Place; it must also be true, together with a null query, to get
     * toolbar1.
     */
    private boolean internal;
    private int level;

    /**
     * Keep these bundle keys in step with the getArguments reads in init; a missing boolean or int
     * key reads back as false or 0.
     */
    public static PlaceFragment Instance(boolean internal, int level, String query, String select, String title) {
        PlaceFragment fragment = new PlaceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putString("select", select);
        bundle.putBoolean("internal", internal);
        bundle.putInt("level", level);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init() {
        query = getArguments().getString("query");
        select = getArguments().getString("select");
        internal = getArguments().getBoolean("internal");
        title = getArguments().getString("title");
        level = getArguments().getInt("level");

        // Only a null query with internal true gets toolbar1: its right button carries a fixed
        // label and calls onRightClick, and cancel finishes the activity. For example, internal
        // false with a null query falls through to toolbar2 and its back button.
        if (query == null && internal) {
            toolbar1.setVisibility(View.VISIBLE);
            ((TextView) toolbar1.findViewById(R.id.tv_title)).setText(title);
            ((TextView) toolbar1.findViewById(R.id.tv_sure)).setText("其它国家");
            ((TextView) toolbar1.findViewById(R.id.tv_sure)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) mListener.onRightClick();
                }
            });
            ((TextView) toolbar1.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        } else {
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
        JSONArray array = MyInfoUtil.query_All_Place(query, internal);
        PlaceAdapter adapter = new PlaceAdapter(getActivity(), array);
        // select picks the marked row, and level chooses between the arrow and check styles in
        // PlaceAdapter.
        adapter.setExtraData(select, level);
        place.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter's getItem yielding the row's JSONObject; a null item is
        // ignored.
        final JSONObject json = (JSONObject) parent.getAdapter().getItem(position);
        if (json == null) return;
        if (mListener != null) mListener.onFragmentInteraction(json);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentListener) {
            mListener = (OnFragmentListener) context;
        } else {
            // Throwing here reports a host without the listener as soon as the fragment attaches.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference lets the null checks in the click handlers skip callbacks
        // after detach.
        mListener = null;
    }


}
