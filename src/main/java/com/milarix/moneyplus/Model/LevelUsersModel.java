/*
 * Holds one referral level's status, user count and user ids as text; only the ids can be read
 * back.
 */
package com.milarix.moneyplus.Model;

public class LevelUsersModel {
    private String status;
    private String totaluser;
    private String usersid;

    public LevelUsersModel(String status, String totaluser, String usersid) {
        this.status = status;
        this.totaluser = totaluser;
        this.usersid = usersid;
    }

    public String getUsersid() {
        return usersid;
    }
}
