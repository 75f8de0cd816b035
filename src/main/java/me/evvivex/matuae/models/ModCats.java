/*
 * Wraps the ModCat list, kept under the name category and starting empty.
 */
package me.evvivex.matuae.models;

import java.util.ArrayList;

public class ModCats {
    private ArrayList<ModCat> category = new ArrayList<ModCat>();

    public ArrayList<ModCat> getCategory() { return category; }
}
