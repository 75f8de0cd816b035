/*
 * Shows saved addresses as rows with edit and delete icons. A tap on edit passes the row's Address
 * to a MyProfileActivity context. A tap on delete sends the address id to the server through
 * ZWZService; when the reply reads "success", that Address is removed from the caller's list and
 * the list is redrawn. Rows are recycled through a view holder kept in each view's tag. Colours
 * and messages come from static fields of MainActivity, read when a row is bound and when a reply
 * arrives.
 */
package me.evvivex.matuae.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.matuae.IconTextView;
import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.MyProfileActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.ZWZService;
import me.evvivex.matuae.models.Address;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddressAdapter extends BaseAdapter {

    ArrayList<Address> myList = new ArrayList<Address>();

    LayoutInflater inflater;

    Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so a successful delete also removes the
     * address from that list.
     */
    public AddressAdapter(Context context, ArrayList myList) {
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

    /**
     * Every row reports id 0, so rows are told apart by position and by the Address object, not by
     * this id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        // A recycled row keeps its holder in the view tag, so the child views are looked up only
        // when the row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deliver_to_address_list_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        final Address currentAddress = getItem(position);

        // Colours are parsed from hex strings on every bind; Color.parseColor throws
        // IllegalArgumentException if one is malformed.
        mViewHolder.addressTV.setTextColor(Color.parseColor(MainActivity.addressListColor));
        mViewHolder.addressTV.setText(currentAddress.getName());
        mViewHolder.deleteAddressIco.setTextColor(Color.parseColor(MainActivity.deleteAddressIcnProfile));
        mViewHolder.editAddressIco.setTextColor(Color.parseColor(MainActivity.editAddressIcnProfile));

        // Listeners are set again on each bind, so a recycled row acts on the address it now
        // shows.
        mViewHolder.editAddressIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEdit(currentAddress);

            }
        });

        mViewHolder.deleteAddressIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Retrofit client is built on each tap. The call runs in the background, and
                // Retrofit on Android delivers its callbacks on the main thread, which lets them
                // change the list and show toasts.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://www.restaurant.example/app/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                ZWZService orderService = retrofit.create(ZWZService.class);
                Call<ResponseBody> call = orderService.deleteAddress(currentAddress.getId());

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody responseBody = response.body();
                            // Retrofit gives a null body for a non-2xx reply, and then the list is
                            // left as it was.
                            if (responseBody == null) {
                                return;
                            }
                            // The body is read as plain text. Only "success" removes the row, and
                            // a text containing "errortime" explains the refusal in the user's
                            // language. Any other reply is dropped without a message.
                            String errResult = responseBody.string();
                            if (errResult.equals("success")) {
                                // Removes this row's address itself, which another delete may
                                // have moved to another position, then redraws the list.
                                myList.remove(currentAddress);
                                notifyDataSetChanged();
                                Toast.makeText(context, MainActivity.poplang[34], Toast.LENGTH_LONG).show();
                            } else if (errResult.contains("errortime")) {
                                if (MainActivity.mylang.equals("ar")) {
                                    Toast.makeText(context, "هذا العنوان مرتبط بطلب قيد التحضير. لتعديل العنوان، اتصل بنا على ٦٠٠١٢٣٤٥٦", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, "This address is connected to an order in process; for changes, contact us on 600 123 456", Toast.LENGTH_LONG).show();
                                }

                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is only logged, and the row stays.
                        Log.e("FAILED", "" + t.getMessage());
                    }
                });

            }
        });


        return convertView;

    }

    private class MyViewHolder {
        TextView addressTV;
        IconTextView editAddressIco, deleteAddressIco;

        public MyViewHolder(View item) {
            addressTV = (TextView) item.findViewById(R.id.address_tv);
            editAddressIco = (IconTextView) item.findViewById(R.id.edit_address_ico);
            deleteAddressIco = (IconTextView) item.findViewById(R.id.delete_address_ico);
        }
    }

    /**
     * Editing is handed to MyProfileActivity; a null or other context ignores the tap.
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
