/*
 * Lists "special" modifier items as counters. Each row shows the name, a price label and the count
 * held in selected, with plus and minus buttons. Every tap goes through setCount, which writes the
 * new count into the item. It then keeps the activity's edited list in step through
 * CustomizationListAdapter's takeOut and putIn.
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
import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.models.Customization;

/**
 * "special" items: each row holds a count (selected) raised by "+" and lowered by "−", never
 * below 0. The maximum is checked by the activity on confirm.
 */
public class SpecialListAdapter extends BaseAdapter {

    /**
     * Kept as given, so the counts written by setCount stay in the caller's items.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();

    LayoutInflater inflater;

    CustomizationActivity activity;

    public SpecialListAdapter(CustomizationActivity activity, ArrayList<Customization> myList) {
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
            convertView = inflater.inflate(R.layout.customization_special_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        final Customization item = getItem(position);
        mViewHolder.name.setText(MainActivity.mylang.equals("ar") ? item.nameAr : item.name);
        mViewHolder.name.setTextColor(Color.parseColor(MainActivity.blackColor));
        // The price shows as "+price", or as nothing when it is exactly "0".
        mViewHolder.price.setText(item.price.equals("0") ? "" : "+" + item.price);
        mViewHolder.price.setTextColor(Color.parseColor(MainActivity.greyColor));
        mViewHolder.count.setText(item.selected);
        mViewHolder.count.setTextColor(Color.parseColor(MainActivity.blackColor));
        mViewHolder.plus.setTextColor(Color.parseColor(MainActivity.mainColor));
        mViewHolder.minus.setTextColor(Color.parseColor(MainActivity.mainColor));

        // Listeners are set again on every getView because a recycled row's buttons must act on
        // the item now shown, not on the one shown before.
        mViewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current count at tap time, so repeated taps build on each other;
                // selected must be numeric.
                setCount(item, Integer.parseInt(item.selected) + 1);
            }
        });
        mViewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at 0: minus on 0 keeps 0 and repeats the removal.
                setCount(item, Math.max(Integer.parseInt(item.selected) - 1, 0));
            }
        });

        return convertView;
    }

    private void setCount(Customization item, int count) {
        item.selected = "" + count;
        // Count 0 drops the item from the edited list. Any positive count puts in the item object
        // itself, so the list entry and the row share one selected value. Example: plus from 0 to
        // 1 adds it, and minus back to 0 removes it.
        if (count == 0) {
            CustomizationListAdapter.takeOut(activity, item);
        } else {
            CustomizationListAdapter.putIn(activity, item);
        }
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        TextView name, price, count, plus, minus;

        public MyViewHolder(View item) {
            name = (TextView) item.findViewById(R.id.special_name);
            price = (TextView) item.findViewById(R.id.special_price);
            count = (TextView) item.findViewById(R.id.special_count);
            plus = (TextView) item.findViewById(R.id.special_plus);
            minus = (TextView) item.findViewById(R.id.special_minus);
        }
    }
}
