package com.teldania.app.bean;

/**
 * The signed-in user as the server returns it; UserConfig keeps it as JSON.
 */
public class UserInfo {

    private String id;

    private String name;

    private String avatar;

    /**
     * Request token sent back in the WTDTOKEN header.
     */
    private String token;

    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
