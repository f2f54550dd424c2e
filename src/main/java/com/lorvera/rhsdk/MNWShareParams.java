package com.lorvera.rhsdk;

/** A WeChat web-page share as the bridge sends it; scene 0 chat, 1 moments. */
public class MNWShareParams {
    private String title;
    private String content;
    private String url;
    private int scene;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getScene() {
        return scene;
    }
}
