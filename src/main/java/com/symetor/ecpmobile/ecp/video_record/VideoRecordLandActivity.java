package com.symetor.ecpmobile.ecp.video_record;

import android.view.View;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.pop.VideoTextItemWindow;
import com.symetor.ecpmobilecore.annotation.HALayout;

/**
 * 横屏录像：台词按条列在左侧弹窗里，选中的一条显示在预览上
 */
@HALayout(layout = R.layout.activity_video_record)
public class VideoRecordLandActivity extends VideoRecordActivity implements VideoTextItemWindow.OnItemClickListener {
    private View textsButton;
    private VideoTextItemWindow textWindow;

    @Override
    protected void showTexts() {
        textsButton = findViewById(R.id.video_texts);
        if (texts.isEmpty()) {
            return;
        }
        textView.setText(texts.get(0).getContent());
        textsButton.setVisibility(View.VISIBLE);
        textsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textWindow == null) {
                    textWindow = new VideoTextItemWindow(VideoRecordLandActivity.this, textView, texts);
                    textWindow.setListener(VideoRecordLandActivity.this);
                }
                textsButton.setVisibility(View.GONE);
                textWindow.show();
            }
        });
    }

    @Override
    public void onClick(String str) {
        textView.setText(str);
        textWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        textsButton.setVisibility(View.VISIBLE);
    }
}
