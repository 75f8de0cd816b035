package me.evvivex.matuae;

/** The GPS delivery location chosen for the order, null while none is chosen. */
public class DeliverToGPSActivity {
    public static String lat, lng, bldg, flr, apart;
}
