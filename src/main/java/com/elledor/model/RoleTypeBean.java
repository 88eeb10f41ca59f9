package com.elledor.model;

// A user role that may be created: its code and its display name.
public class RoleTypeBean {

    private final String role;
    private final String rolename;

    public RoleTypeBean(String role, String rolename) {
        this.role = role;
        this.rolename = rolename;
    }

    public String getRole() {
        return role;
    }

    public String getRolename() {
        return rolename;
    }
}
