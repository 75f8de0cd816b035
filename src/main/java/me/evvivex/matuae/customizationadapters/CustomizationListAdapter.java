/*
 * Lists "custom" modifier items and turns taps into changes to the activity's edited list. getView
 * rebuilds each row's labels from the item's comma lists. A tap runs choose, which records the
 * index and clears the item and its sub-customization entries with takeOut. For a non-default
 * option it then stores a one-option copy with putIn and may open the linked product through
 * openSubCustomization. The static helpers also serve the radio and special adapters, so all three
 * edit that list the same way.
 */
package me.evvivex.matuae.customizationadapters;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import me.evvivex.matuae.CustomizationActivity;
import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.models.Customization;

/**
 * "custom" items: each row shows the item's options side by side, and a tap chooses one.
 */
public class CustomizationListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, so the index that choose writes into selected stays in that
     * list.
     */
    ArrayList<Customization> myList = new ArrayList<Customization>();

    LayoutInflater inflater;

    CustomizationActivity activity;

    public CustomizationListAdapter(CustomizationActivity activity, ArrayList<Customization> myList) {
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

        // Inflates only when there is no row to recycle; the holder kept as the tag spares
        // recycled rows the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customization_custom_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        final Customization item = getItem(position);
        mViewHolder.name.setText(MainActivity.mylang.equals("ar") ? item.nameAr : item.name);
        mViewHolder.name.setTextColor(Color.parseColor(MainActivity.blackColor));

        // A recycled row still holds the previous item's labels, which would otherwise pile up
        // behind this item's.
        mViewHolder.options.removeAllViews();
        String[] values = item.value.split(",");
        // selected must be numeric or parseInt throws. Example: value "Small,Large,XL" with
        // selected "1" draws Large in the main color and the other two grey; an index outside 0..2
        // highlights none.
        int chosen = Integer.parseInt(item.selected);
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            TextView option = new TextView(activity);
            option.setText(optionText(item, i));
            option.setPadding(20, 10, 20, 10);
            if (i == chosen) {
                option.setTextColor(Color.parseColor(MainActivity.mainColor));
            } else {
                option.setTextColor(Color.parseColor(MainActivity.greyColor));
            }
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(item, index);
                }
            });
            mViewHolder.options.addView(option);
        }

        return convertView;
    }

    /**
     * takeOut runs before anything is stored, so switching options never leaves the old choice or
     * its sub-customization entries behind. Index 0, or an option whose trimmed lower-case text is
     * "regular", stays out of the list. Example: value "Small, Large" and a tap on 1 give "
     * Large", which passes, so a copy holding " Large" and its price is put in.
     */
    private void choose(Customization item, int i) {
        String option = item.value.split(",")[i];
        item.selected = "" + i;
        takeOut(activity, item);
        if (i != 0 && !option.trim().toLowerCase().equals("regular")) {
            putIn(activity, narrowed(item, i, option, entry(item.valueAr, i)));
            openSubCustomization(activity, item, option);
        }
        // Redraws so the highlight moves to the new index.
        notifyDataSetChanged();
    }

    private class MyViewHolder {
        TextView name;
        LinearLayout options;

        public MyViewHolder(View item) {
            name = (TextView) item.findViewById(R.id.custom_name);
            options = (LinearLayout) item.findViewById(R.id.custom_options);
        }
    }

    /**
     * The i-th entry of a comma list, or the whole list when it has no such entry.
     */
    static String entry(String list, int i) {
        String[] parts = list.split(",");
        // Example: entry("a,b", 1) is "b"; entry("a,b", 5) is "a,b" whole.
        return i < parts.length ? parts[i] : list;
    }

    /**
     * Option i in the screen's language, followed by "+price" unless its price is "0".
     */
    static String optionText(Customization item, int i) {
        // English is indexed directly, while Arabic goes through entry and so falls back to the
        // whole list. Example: value "Small,Large" with price "0,5" gives "Small" and "Large +5";
        // only the exact text "0" hides a price.
        String text = MainActivity.mylang.equals("ar") ? entry(item.valueAr, i) : item.value.split(",")[i];
        String price = item.price.split(",")[i];
        return price.equals("0") ? text : text + " +" + price;
    }

    /**
     * A copy of a custom or radio item holding only option i in value and price.
     */
    public static Customization narrowed(Customization item, int i, String valueOr, String valueAr) {
        // Equality is by id, so putIn lets this copy replace the original entry.
        Customization c = new Customization();
        c.id = item.id;
        c.name = item.name;
        c.nameAr = item.nameAr;
        c.image = item.image;
        c.modCategoryId = item.modCategoryId;
        c.mi_prolink = item.mi_prolink;
        c.mi_procat = item.mi_procat;
        // The index still refers to the full list. Example: value "S,M,L", price "0,2,4" and i 2
        // give value "L", price "4", selected "2".
        c.selected = "" + i;
        c.value = item.value.split(",")[i];
        c.price = item.price.split(",")[i];
        c.valueOr = valueOr;
        c.valueAr = valueAr;
        return c;
    }

    /**
     * Removes the entry equal to c (same id) from the activity's edited list, and from
     * MainActivity.addedPro the choices of the sub-customization that c opened (parentCust c's id).
     */
    static void takeOut(CustomizationActivity activity, Customization c) {
        ArrayList<Customization> customizationArrayList = activity.getEditedArrayList();
        // Matches by id through Customization.equals, and removes the first match only.
        customizationArrayList.remove(c);
        activity.setEditedArrayList(customizationArrayList);
        if (MainActivity.addedPro != null && MainActivity.addedPro.getCustomizationArrayList() != null) {
            Iterator<Customization> sub = MainActivity.addedPro.getCustomizationArrayList().iterator();
            while (sub.hasNext()) {
                // Compares with the parentCust text that openSubCustomization sends, built the
                // same way from the id.
                if (("" + c.id).equals(sub.next().parentCust)) {
                    sub.remove();
                }
            }
        }
    }

    /**
     * Puts c into the activity's edited list in place of any entry equal to it.
     */
    static void putIn(CustomizationActivity activity, Customization c) {
        ArrayList<Customization> customizationArrayList = activity.getEditedArrayList();
        // Removing first keeps one entry per id and moves that entry to the end.
        customizationArrayList.remove(c);
        customizationArrayList.add(c);
        activity.setEditedArrayList(customizationArrayList);
    }

    /**
     * An item linked to a product (mi_prolink) opens that product's customization in
     * sub-customization mode.
     */
    static void openSubCustomization(CustomizationActivity activity, Customization item, String option) {
        // A null, empty or "0" link means there is no linked product, so nothing opens.
        if (item.mi_prolink == null || item.mi_prolink.isEmpty() || item.mi_prolink.equals("0")) {
            return;
        }
        Intent i = new Intent(activity, CustomizationActivity.class);
        i.putExtra("from_subcust", "1");
        i.putExtra("product_id", item.mi_prolink);
        i.putExtra("category_id", item.mi_procat);
        i.putExtra("chosen_value", option);
        i.putExtra("pro_image", "");
        i.putExtra("parentCust", "" + item.id);
        activity.startActivity(i);
    }
}
