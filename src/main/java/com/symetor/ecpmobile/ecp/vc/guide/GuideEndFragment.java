/*
 * Final guide page for GuideVC: shows the image at url in an AsyncImageView. When the image is
 * tapped, it starts the main screen and finishes the host activity.
 */
package com.symetor.ecpmobile.ecp.vc.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.util.IntentHelper;
import com.symetor.ecpmobilecore.views.AsyncImageView;

public class GuideEndFragment extends Fragment implements View.OnClickListener {
    AsyncImageView mImageView;
    Button mButton;
    String url;

    /**
     * Must be called before the fragment's view is created, because onCreateView reads url once
     * when it loads the image.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guidend,null);
        mImageView = (AsyncImageView) view.findViewById(R.id.iv_guide);
        mButton = (Button) view.findViewById(R.id.btn_start);
        mImageView.setImageUrl(url, R.drawable.splash);
        mImageView.setOnClickListener(this);
        mButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both the image and the button use this listener, and the switch acts on the image id.
        // Finishing the host removes the guide, so back does not return to it.
        switch (v.getId()){
            case R.id.iv_guide:
                IntentHelper.startIntent2Activity(getContext(),"ccbmobileecpapp_main");
                getActivity().finish();
                break;
        }
    }
}
