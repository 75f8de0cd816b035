/*
 * Lists the addresses held in OrderActivity.addressArrayList. On a tap it writes the chosen
 * address's id and rid into OrderActivity's static fields, asks OrderActivity to refresh its
 * address and closes. OrderActivity must fill that list before this screen opens, because the
 * adapter takes the list as it stands.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import me.evvivex.matuae.adapters.AddressesAdapter;
import me.evvivex.matuae.models.Address;

/** Picks the order's delivery address from the user's addresses. */
public class AddressesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        final ListView list = (ListView) findViewById(R.id.addresses_lv);
        list.setAdapter(new AddressesAdapter(this, OrderActivity.addressArrayList));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back through the adapter, so a row position maps to the same
                // object the row shows.
                Address address = (Address) list.getAdapter().getItem(position);
                OrderActivity.addressId = address.getId();
                OrderActivity.addressRid = address.getRid();
                // The id and rid are set first so that updateAddress sees the new choice.
                OrderActivity.updateAddress();
                finish();
            }
        });
    }
}
