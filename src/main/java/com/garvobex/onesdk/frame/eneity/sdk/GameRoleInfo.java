/*
 * A mutable role record of twenty-four private fields. Every field has a setter, but only roleId,
 * roleName, roleLevel, serverId and serverName have getters, so no method of this class returns
 * the other nineteen. Setters store values unchecked, and unset fields hold null or 0. Fields
 * whose names end in Time come in two forms: roleCTime, registerTime and roleLevelMTime are longs,
 * while loginTime, lastLogoutTime, logoutTime and onlineTime are strings.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * 游戏角色信息，type：1 创建角色，2 进入游戏，3 角色升级，4 支付检验角色
 */
public class GameRoleInfo {

    private int type;

    private String roleId;

    private String roleName;

    private int roleLevel;

    private String serverId;

    private String serverName;

    private long roleCTime;

    /**
     * A String, unlike the long roleCTime, so whatever text the caller passes is kept without
     * parsing.
     */
    private String loginTime;

    private String lastLogoutTime;

    private long registerTime;

    private int vipLevel;

    private String logoutTime;

    private String onlineTime;

    private long roleExp;

    private long expGain;

    private String scene;

    private String lastOperation;

    private long roleLevelMTime;

    private long power;

    /**
     * A String, while power and roleExp are longs; no conversion between them happens here.
     */
    private String gameRoleBalance;

    private String guildId;

    private String guildName;

    private int guildLevel;

    private String guildLeader;

    /**
     * Accepts any int, including values outside the four kinds listed above; with no getter, type
     * is write-only here.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * These five getters return exactly the role fields that ChargeData also declares, with the
     * same names and types.
     */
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

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setRoleExp(long roleExp) {
        this.roleExp = roleExp;
    }

    public void setExpGain(long expGain) {
        this.expGain = expGain;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }

    public void setRoleLevelMTime(long roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(int guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }
}
