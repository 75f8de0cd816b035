package me.evvivex.matuae;

/** How the order reaches the user: "delivery" or "gps". */
public class OrderAddressActivity {
    public static String method = "delivery";
}
