/*
 * Holds the four account values read from storage, fixed at construction; id is kept but never
 * read by this class.
 */
package com.synolix.tigertv;

/**
 * The signed-in user as DatabaseHandler.GetUser reads it: id, username, password and the panel's
 * server address.
 */
public class User {

    private String id, username, password, server;

    public User(String id, String username, String password, String server) {
        this.id = id;
        this.username = username;
        this.password = password;
        this.server = server;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }
}
