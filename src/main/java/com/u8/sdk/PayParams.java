/*
 * Carries one payment from the game through U8Pay to the pay plugin. The game fills the product,
 * price, role and server fields. U8Pay reads the product id and name, priceCent, cpOrderID,
 * extension and notify URL to request an order from the U8 server, then writes the returned
 * orderID into this same object before handing it to the plugin. The instance is therefore changed
 * on a worker thread during pay.
 */
package com.u8.sdk;

/**
 * 支付参数
 */
public class PayParams {

    /**
     * Set by U8Pay.pay from the /pay/getOrderID reply; the pay plugin receives the object only
     * after that.
     */
    private String orderID;  // U8服务器的订单号
    private String cpOrderID;  // 游戏订单号
    private String productId;
    private String productName;
    private String productDesc;
    private int productType;
    /**
     * Nothing here keeps price and priceCent in step, so the game sets both, e.g. 6 yuan is price
     * 6 and priceCent 600.
     */
    private int price;  // 单位：元
    /**
     * This is the amount U8Pay sends to the server, as the "money" param.
     */
    private int priceCent;  // 单位：分
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    /**
     * Sent to the server as "notifyUrl" when the order id is requested.
     */
    private String payNotifyUrl;
    /**
     * Sent to the server unchanged as "extension" in the order request.
     */
    private String extension;
    private String extraParams;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceCent() {
        return priceCent;
    }

    public void setPriceCent(int priceCent) {
        this.priceCent = priceCent;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * U8Pay's order request does not include extraParams.
     */
    public void SetExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }
}
