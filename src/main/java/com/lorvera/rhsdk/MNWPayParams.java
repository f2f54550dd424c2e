/*
 * Holds one pay request. Only orderID and remark have setters, so every other field keeps the
 * value it was created with. info formats the main fields for logs.
 */
package com.lorvera.rhsdk;

/**
 * A pay request as the bridge sends it. payPlatform: 1 WeChat app, 2 Alipay, 3 WeChat H5, 4 Google,
 * 11 QR code. price is in yuan; remark and orderID are filled from the created order.
 */
public class MNWPayParams {
    private int payPlatform;
    private String orderID;
    private String remark;
    private String currency;
    /**
     * An int, so only whole yuan can be held.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String extension;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    /**
     * Leaves out remark, description, extension and the role and server names. Price and currency
     * print together: price 6 with currency CNY gives "price=6 CNY".
     */
    public String info() {
        return "payPlatform=" + payPlatform + ", orderID=" + orderID + ", price=" + price + " " + currency
                + ", productId=" + productId + ", productName=" + productName + ", roleId=" + roleId
                + ", serverId=" + serverId;
    }

    public int getPayPlatform() {
        return payPlatform;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
