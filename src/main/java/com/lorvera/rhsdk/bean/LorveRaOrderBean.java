package com.lorvera.rhsdk.bean;

/** An order created on the server; content is the platform's pay payload. */
public class LorveRaOrderBean {
    private final String mergeOrderId;
    private final String cpOrderId;
    private final String content;

    public LorveRaOrderBean(String mergeOrderId, String cpOrderId, String content) {
        this.mergeOrderId = mergeOrderId;
        this.cpOrderId = cpOrderId;
        this.content = content;
    }

    public String getOrder() {
        return mergeOrderId;
    }

    public String getContent() {
        return content;
    }
}
