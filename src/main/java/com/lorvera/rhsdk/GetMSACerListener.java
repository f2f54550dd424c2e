package com.lorvera.rhsdk;

/** The MSA certificate the server keeps for this app, "" when there is none. */
public interface GetMSACerListener {
    void onResult(String certString);
}
