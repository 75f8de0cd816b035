package me.evvivex.matuae;

import me.evvivex.matuae.models.Customization;

/** Holds a pending special customization that the next confirmed product takes along. */
public class PopActivity {
    public static Customization specialCust;
}
