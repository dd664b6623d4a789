/*
 * Read-only holder for whether a user is real-name verified, and their age.
 */
package com.u8.sdk.verify;

/**
 * 实名认证信息
 */
public class URealNameInfo {

    private boolean realname;
    private int age;

    public boolean isRealname() {
        return realname;
    }

    public int getAge() {
        return age;
    }
}
