/*
 * Role snapshot that the game passes through U8Platform.submitExtraData to the user plugin.
 * dataType is the only value that can be read back here, and UDAgent.submitUserInfo reads only
 * that.
 */
package com.u8.sdk;

/**
 * 玩家扩展数据；dataType：2 创建角色，3 进入游戏，4 等级提升，5 退出
 */
public class UserExtraData {

    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Here the level is a String, while PayParams.roleLevel is an int.
     */
    private String roleLevel;
    /**
     * Seconds, not milliseconds: divide a millisecond clock by 1000, e.g. 5000 ms is 5.
     */
    private long roleCreateTime;  // 单位：秒
    private long roleLevelUpTime;  // 单位：秒
    /**
     * Here the server id is an int, while PayParams.serverId is a String.
     */
    private int serverID;
    private String serverName;
    private int moneyNum;
    private String vip;
    private String power;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
