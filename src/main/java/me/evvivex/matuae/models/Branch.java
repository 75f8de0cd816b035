/*
 * Plain record of a branch: a numeric id, English and Arabic names and a city, each set through
 * its setter.
 */
package me.evvivex.matuae.models;

public class Branch {
    private int id;
    private String name, nameAr, city;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNameAr() { return nameAr; }
    public void setNameAr(String nameAr) { this.nameAr = nameAr; }
    public void setCity(String city) { this.city = city; }
}
