package me.evvivex.matuae.models;

import java.io.Serializable;

/** A menu category. offer "1": the cheaper half of its items is free; offercoupon "1": the same with a 2for1 voucher. */
public class Category implements Serializable {
    private int catId;
    private String name, nameAr, offer, offercoupon;

    public int getCatId() { return catId; }
    public String getName() { return name; }
    public String getNameAr() { return nameAr; }
    public String getOffer() { return offer; }
    public String getOffercoupon() { return offercoupon; }
}
