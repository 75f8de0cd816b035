/*
 * List adapter for check-style customization items in CustomizationActivity. Each row shows the
 * item's name in the current language, its price as "+price" (blank when "0"), and an icon glyph
 * and colour for its state. A tap flips the item's selected string between "1" and "0" on the
 * shared Customization object, passes the item and activity to CustomizationListAdapter.putIn or
 * takeOut, and redraws. Any selected value other than "0" counts as on.
 */
package me.evvivex.matuae.customizationadapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.matuae.CustomizationActivity;
import me.evvivex.matuae.IconTextView;
import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.models.Customization;

/**
 * "check" items: a tap on a row switches the item on (selected "1") or off (selected "0").
 */
public class AddsListAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, so toggles change the caller's objects.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();

    LayoutInflater inflater;

    CustomizationActivity activity;

    public AddsListAdapter(CustomizationActivity activity, ArrayList<Customization> myList) {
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
        // Every row returns 0; ids are not used.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        // Recycled rows reuse the holder kept in their tag, so findViewById runs only when a row
        // is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customization_check_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        final Customization item = getItem(position);
        mViewHolder.name.setText(MainActivity.mylang.equals("ar") ? item.nameAr : item.name);
        mViewHolder.name.setTextColor(Color.parseColor(MainActivity.blackColor));
        // Prices are compared as text: "0" hides the price, and "5" shows "+5".
        mViewHolder.price.setText(item.price.equals("0") ? "" : "+" + item.price);
        mViewHolder.price.setTextColor(Color.parseColor(MainActivity.greyColor));

        if (!item.selected.equals("0")) {
            mViewHolder.ico.setText("\uf058");
            mViewHolder.ico.setTextColor(Color.parseColor(MainActivity.radioOnColor));
        } else {
            mViewHolder.ico.setText("\uf111");
            mViewHolder.ico.setTextColor(Color.parseColor(MainActivity.radioOffColor));
        }

        // The listener is set again on each bind because a recycled row may now show another item;
        // it captures this position's item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time, not at bind time, so repeated taps alternate.
                if (!item.selected.equals("0")) {
                    item.selected = "0";
                    CustomizationListAdapter.takeOut(activity, item);
                } else {
                    item.selected = "1";
                    CustomizationListAdapter.putIn(activity, item);
                }
                // Redraws all rows so that the icon shows the new state.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches a row's three child views.
     */
    private class MyViewHolder {
        TextView name, price;
        IconTextView ico;

        public MyViewHolder(View item) {
            name = (TextView) item.findViewById(R.id.check_name);
            price = (TextView) item.findViewById(R.id.check_price);
            ico = (IconTextView) item.findViewById(R.id.check_ico);
        }
    }
}
