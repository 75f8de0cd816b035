/*
 * Binds saved addresses to rows showing the name, the full text and a phone number, and marks the
 * address currently chosen for an order. Each row reads the selection from OrderActivity.addressId
 * and its colours from MainActivity when it is bound. A change to either appears only after the
 * list is redrawn.
 */
package me.evvivex.matuae.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.matuae.IconTextView;
import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.MyProfileActivity;
import me.evvivex.matuae.OrderActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.models.Address;

public class AddressesAdapter extends BaseAdapter {

    ArrayList<Address> myList = new ArrayList<Address>();

    LayoutInflater inflater;

    Context context;

    /**
     * Keeps the caller's list itself, so later changes to it appear once the adapter is notified.
     */
    public AddressesAdapter(Context context, ArrayList myList) {
        this.myList = myList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Address getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are identified only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        // A recycled row reuses the holder stored in its tag, so views are looked up once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        Address item = getItem(position);
        mViewHolder.addressName.setText(item.getName());
        mViewHolder.addressFull.setText(item.getFull());
        // The phone shown is MainActivity.userPhone, which is the same on every row and is not a
        // field of the address.
        mViewHolder.addressPhone.setText(MainActivity.userPhone);

        mViewHolder.addressName.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.addressFull.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.addressPhone.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.editAddressIco.setTextColor(Color.parseColor(MainActivity.addressSelectedCheckIconColor));

        // The check icon shows only on the row whose id matches OrderActivity.addressId. INVISIBLE
        // rather than GONE keeps the icon's space, so rows line up whether or not they are
        // selected.
        if (OrderActivity.addressId != item.getId()) {
            mViewHolder.editAddressIco.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.editAddressIco.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    private class MyViewHolder {
        TextView addressName, addressFull, addressPhone;
        IconTextView editAddressIco;

        public MyViewHolder(View item) {
            addressName = (TextView) item.findViewById(R.id.addressName);
            addressFull = (TextView) item.findViewById(R.id.addressFull);
            addressPhone = (TextView) item.findViewById(R.id.addressPhone);
            editAddressIco = (IconTextView) item.findViewById(R.id.edit_address_ico);
        }
    }

    /**
     * Passes the address to MyProfileActivity for editing when the context is one; otherwise
     * nothing happens.
     */
    private void goToEdit(Address address) {
        if (context == null) {
            return;
        }

        if (context instanceof MyProfileActivity) {
            MyProfileActivity context = (MyProfileActivity) this.context;
            context.goToEditAddress(address);
        }
    }

}
