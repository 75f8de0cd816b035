/*
 * Loads the current user's saved addresses for rid from the server into a list and provides an
 * inline editor. goToEditAddress fills and shows the editor panel for one address object. Saving
 * sends the new name and full text to the server; only on a "success" reply does it copy them into
 * that same object, refresh the list and hide the panel. Any other reply, a read error or a
 * network failure leaves the address unchanged and shows poplang entry 26.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;

import me.evvivex.matuae.adapters.AddressAdapter;
import me.evvivex.matuae.models.Address;
import me.evvivex.matuae.models.Addresses;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's saved addresses, to edit or delete. */
public class MyProfileActivity extends Activity {
    /**
     * Kept as fields because the asynchronous callbacks and goToEditAddress reach them after
     * onCreate returns.
     */
    ListView list;
    View editView;
    EditText editName, editFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        list = (ListView) findViewById(R.id.addresses_lv);
        editView = findViewById(R.id.editView);
        editName = (EditText) findViewById(R.id.edit_name);
        editFull = (EditText) findViewById(R.id.edit_full);
        // Uses MainActivity.userId, and the list stays empty until the reply arrives.
        MainActivity.service().getLocations(MainActivity.userId, MainActivity.rid).enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                list.setAdapter(new AddressAdapter(MyProfileActivity.this, response.body().getAddresses()));
            }

            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {
                Log.e("Addresses", t.toString());
            }
        });
    }

    /** Opens the editor for the address; saving stores it on the server and shows it in the list. */
    public void goToEditAddress(final Address address) {
        editName.setText(address.getName());
        editFull.setText(address.getFull());
        editView.setVisibility(View.VISIBLE);
        // The save listener is replaced on each call, so it always saves the most recently opened
        // address.
        findViewById(R.id.btnSaveAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are captured at tap time; edits made after the tap do not change this
                // request.
                final String name = editName.getText().toString(), full = editFull.getText().toString();
                MainActivity.service().editAddress(address.getId(), name, full).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.body().string().trim().equals("success")) {
                                // This is the object the adapter shows, so updating it and calling
                                // notifyDataSetChanged redraws the row without reloading from the
                                // server.
                                address.setName(name);
                                address.setFull(full);
                                ((AddressAdapter) list.getAdapter()).notifyDataSetChanged();
                                editView.setVisibility(View.GONE);
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
