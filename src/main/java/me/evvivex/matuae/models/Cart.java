package me.evvivex.matuae.models;

import java.util.ArrayList;

/** The products in the cart, in the order they were added. */
public class Cart {
    private ArrayList<Product> cart = new ArrayList<Product>();

    public ArrayList<Product> getCart() { return cart; }
    public void setCart(ArrayList<Product> cart) { this.cart = cart; }
}
