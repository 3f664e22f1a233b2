/*
 * Immutable profile record. It carries an id, a display name, a user name, a password and a server
 * address as strings, all set in the constructor.
 */
package com.belsafen.item;

/**
 * A profile as the profile list shows it and logs in to it.
 */
public class ItemUsersDB {

    /**
     * Every field is final and only has a getter, so changing a profile means building a new
     * object.
     */
    private final String id;
    /**
     * getAnyName returns this value and getUseName returns useName. The two are separate fields
     * even though their names are close.
     */
    private final String anyName;
    private final String useName;
    private final String userPass;
    private final String userURL;

    public ItemUsersDB(String id, String anyName, String useName, String userPass, String userURL) {
        this.id = id;
        this.anyName = anyName;
        this.useName = useName;
        this.userPass = userPass;
        this.userURL = userURL;
    }

    public String getId() {
        return id;
    }

    public String getAnyName() {
        return anyName;
    }

    public String getUseName() {
        return useName;
    }

    public String getUserPass() {
        return userPass;
    }

    public String getUserURL() {
        return userURL;
    }
}
