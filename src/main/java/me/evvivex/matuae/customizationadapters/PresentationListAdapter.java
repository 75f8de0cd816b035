/*
 * Lists "radio" modifier items, building one tappable line per option on each getView. Each line
 * holds a glyph, whose text and color show whether its index equals selected, then the label from
 * CustomizationListAdapter.optionText. A tap runs choose, which uses the same takeOut, narrowed,
 * putIn and openSubCustomization helpers. Radio choices therefore land in the same edited list as
 * custom ones.
 */
package me.evvivex.matuae.customizationadapters;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.matuae.CustomizationActivity;
import me.evvivex.matuae.IconTextView;
import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.models.Customization;

/**
 * "radio" items: each option of an item is a 100px line with a radio glyph, and a tap chooses it.
 */
public class PresentationListAdapter extends BaseAdapter {

    /**
     * The caller's list itself; choose writes selected into its items.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();

    LayoutInflater inflater;

    CustomizationActivity activity;

    public PresentationListAdapter(CustomizationActivity activity, ArrayList<Customization> myList) {
        this.myList = myList;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Customization getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customization_radio_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        final Customization item = getItem(position);
        // Clears the previous item's lines from a recycled row before adding this item's.
        mViewHolder.options.removeAllViews();
        String[] values = item.value.split(",");
        // As with the custom rows, selected must parse as an int; an out-of-range index leaves
        // every glyph off.
        int chosen = Integer.parseInt(item.selected);
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setPadding(20, 0, 20, 0);
            // The height is in pixels, since LayoutParams takes raw pixel sizes.
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));

            IconTextView glyph = new IconTextView(activity, null);
            glyph.setPadding(0, 0, 20, 0);
            if (i == chosen) {
                glyph.setText("\uf058");
                glyph.setTextColor(Color.parseColor(MainActivity.radioOnColor));
            } else {
                glyph.setText("\uf111");
                glyph.setTextColor(Color.parseColor(MainActivity.radioOffColor));
            }
            TextView text = new TextView(activity);
            text.setText(CustomizationListAdapter.optionText(item, i));
            text.setTextColor(Color.parseColor(MainActivity.blackColor));

            line.addView(glyph);
            line.addView(text);
            // The listener sits on the whole line, so a tap on either the glyph or the text
            // chooses.
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(item, index);
                }
            });
            mViewHolder.options.addView(line);
        }

        return convertView;
    }

    private void choose(Customization item, int i) {
        item.selected = "" + i;
        CustomizationListAdapter.takeOut(activity, item);
        // Only index 0 counts as the default here; unlike the custom adapter, no "regular" text
        // check is made.
        if (i != 0) {
            // The copy keeps the full English and Arabic lists, so that the cart can find the
            // Arabic option by its index.
            CustomizationListAdapter.putIn(activity, CustomizationListAdapter.narrowed(item, i, item.value, item.valueAr));
            // Example: with value "None,Fries,Salad", a tap on 2 sets selected "2" and stores a
            // copy with value "Salad" and both full lists. If the item is linked, "Salad" is then
            // passed as the chosen value.
            CustomizationListAdapter.openSubCustomization(activity, item, item.value.split(",")[i]);
        }
        // Redraws so the on glyph moves to the tapped line.
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        LinearLayout options;

        public MyViewHolder(View item) {
            options = (LinearLayout) item.findViewById(R.id.radio_options);
        }
    }
}
