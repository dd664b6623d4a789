/*
 * Mutable holder for a real-name verification reply, filled field by field through setters; code
 * and age are the only values it exposes.
 */
package com.u8.sdk.sgsdk.data;

/**
 * 实名认证结果（/sguser/realname/verify）
 */
public class RealNameInfo {
    private int code;
    private long userID;
    private int realNameState;
    private String realName;
    private String idCard;
    /**
     * Zero until setAge is called, like every int field here.
     */
    private int age;
    private String pi;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setRealNameState(int realNameState) {
        this.realNameState = realNameState;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }
}
