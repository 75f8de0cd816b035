/*
 * Wraps the list of Address entries, which starts empty rather than null.
 */
package me.evvivex.matuae.models;

import java.util.ArrayList;

public class Addresses {
    private ArrayList<Address> addresses = new ArrayList<Address>();

    public ArrayList<Address> getAddresses() { return addresses; }
}
