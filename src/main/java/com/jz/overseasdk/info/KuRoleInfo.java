/*
 * The role the game fills through setters, which toJson turns into the object sent with a role
 * submit.
 */
package com.jz.overseasdk.info;

import org.json.JSONException;
import org.json.JSONObject;

/** The game's role, as submitted and with a pay request. */
public class KuRoleInfo {
    /**
     * An int, so it is always sent, as 0 when never set.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String familyName;
    private String serverID;
    private String serverName;
    private String extras;
    private String createRoleTime;
    private String levelUpTime;
    private String cumulativeRecharge;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setExtras(String extras) { this.extras = extras; }
    public void setCreateRoleTime(String createRoleTime) { this.createRoleTime = createRoleTime; }
    public void setLevelUpTime(String levelUpTime) { this.levelUpTime = levelUpTime; }
    public void setCumulativeRecharge(String cumulativeRecharge) { this.cumulativeRecharge = cumulativeRecharge; }

    /** The role as the server takes it; unset fields are left out. */
    public JSONObject toJson() {
        try {
            // org.json's put removes a key when its value is null, so unset strings are left out:
            // with only roleID "r1" set, this gives {"dataType":0,"roleID":"r1"}.
            return new JSONObject().put("dataType", dataType).put("roleID", roleID).put("roleName", roleName)
                    .put("roleLevel", roleLevel).put("vipLevel", vipLevel).put("familyName", familyName)
                    .put("serverID", serverID).put("serverName", serverName).put("extras", extras)
                    .put("createRoleTime", createRoleTime).put("levelUpTime", levelUpTime)
                    .put("cumulativeRecharge", cumulativeRecharge);
        } catch (JSONException e) {
            // Rethrown unchecked, so callers such as callRoleRequest need no try.
            throw new IllegalStateException(e);
        }
    }
}
