package com.symetor.ecpmobile.ecp.video_record;

/**
 * 录像时要念的一条台词
 */
public class TextData {
    private String content;

    public TextData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
