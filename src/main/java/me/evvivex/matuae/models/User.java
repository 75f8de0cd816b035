/*
 * Read-only holder of a user's email and mobile number.
 */
package me.evvivex.matuae.models;

public class User {
    private String email, mobile;

    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
}
