package me.evvivex.matuae.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu product, and a cart line once it has a quantity and its customizations. unixTime tells
 * cart lines apart; a linked free product (cid "100") carries its product's unixTime plus three
 * digits.
 */
public class Product implements Serializable {
    private Integer id;
    private String cid, name, nameAr, price, unixTime, image;
    public Integer quantity;
    private int pro_fav;
    private double myprice;
    private ArrayList<Customization> customizationArrayList;

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getCid() { return cid; }
    public String getName() { return name; }
    public String getNameAr() { return nameAr; }
    public String getPrice() { return price; }
    public String getUnixTime() { return unixTime; }
    public void setUnixTime(String unixTime) { this.unixTime = unixTime; }
    public String getImage() { return image; }
    public Integer getQuantity() { return quantity; }
    public void setQuantity(Integer quantity) { this.quantity = quantity; }
    public int getPro_fav() { return pro_fav; }
    public double getMyprice() { return myprice; }
    public void setMyprice(double myprice) { this.myprice = myprice; }
    public ArrayList<Customization> getCustomizationArrayList() { return customizationArrayList; }
    public void setCustomizationArrayList(ArrayList<Customization> customizationArrayList) {
        this.customizationArrayList = customizationArrayList;
    }
}
