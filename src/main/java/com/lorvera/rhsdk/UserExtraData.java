/*
 * Holds one game role report (a data type, role id, name and level, and server id and name) and
 * renders it as text, which MNWUserAdapter.submitExtraData logs.
 */
package com.lorvera.rhsdk;

/** Role data the game reports (KMNWSendRoleData). */
public class UserExtraData {
    private int dataType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    @Override
    public String toString() {
        // Fields print as they stand, so unset strings show as null and an unset dataType as 0.
        return "UserExtraData{dataType=" + dataType + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverId=" + serverId + ", serverName=" + serverName + '}';
    }
}
