package me.evvivex.matuae;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the app's icon glyphs ("\uf058" on, "\uf111" off); the colour set by the screens tells the
 * state.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
