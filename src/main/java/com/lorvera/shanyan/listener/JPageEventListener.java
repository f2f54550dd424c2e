package com.lorvera.shanyan.listener;

/** cmd 1: the page was closed; 8 and 9: the user chose another way to log in. */
public interface JPageEventListener {
    void onEvent(int cmd, String msg);
}
