package me.evvivex.matuae.models;

/** A saved delivery address of the user; rid is the restaurant it belongs to. */
public class Address {
    private int id, rid;
    private String name, full;

    public int getId() { return id; }
    public int getRid() { return rid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFull() { return full; }
    public void setFull(String full) { this.full = full; }
}
