/*
 * Wraps the list of Branch entries, which starts empty rather than null.
 */
package me.evvivex.matuae.models;

import java.util.ArrayList;

public class Branches {
    private ArrayList<Branch> branches = new ArrayList<Branch>();

    public ArrayList<Branch> getBranches() { return branches; }
}
