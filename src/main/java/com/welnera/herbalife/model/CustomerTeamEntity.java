/*
 * Holds one group's id, name and customer list. Because it is Serializable it can go into an
 * Intent or Bundle, which needs every UserInfoEntity in users to be serializable too.
 */
package com.welnera.herbalife.model;

import java.io.Serializable;
import java.util.List;

/**
 * A coach's customer group with its customers.
 */
public class CustomerTeamEntity implements Serializable {
    private int groupid;
    private String groupname;
    private List<UserInfoEntity> users;

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<UserInfoEntity> getUsers() {
        return users;
    }
}
