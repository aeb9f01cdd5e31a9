/*
 * Non-final guide page for GuideVC: loads the image at url and, on a tap, asks the host activity
 * to show the next page.
 */
package com.symetor.ecpmobile.ecp.vc.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class GuideFragment extends Fragment implements View.OnClickListener {
    AsyncImageView mImageView;
    String url;

    /**
     * Set this before the view is created; onCreateView reads url once.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide,null);
        mImageView = (AsyncImageView) view.findViewById(R.id.iv_guide);
        mImageView.setImageUrl(url, R.drawable.splash);
        mImageView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The host is cast to GuideVC, so this fragment works only inside that activity; any
            // other host makes the cast throw ClassCastException.
            case R.id.iv_guide:
                ((GuideVC)(getActivity())).goToNextPage();
                break;
        }
    }
}
