/*
 * Drives the profile screen of user 1, opened through the main screen's profile button, and checks
 * its address list against the seeded addresses. It expects two rows with edit and delete icons.
 * Deletion is refused while an order in progress points at the address. Edits are saved both on
 * the server and in the list. The helpers build row views straight from the adapter, so they read
 * the rows as the adapter currently holds them rather than as they appear on screen.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyProfileActivityTest extends ServerTest {

    /** Opens the profile from the start screen's profile button, as user 1. */
    MyProfileActivity openProfile() throws Exception {
        // This is set before the main screen is built, and user 1 owns seeded addresses 1 (Home)
        // and 2 (Office).
        MainActivity.userId = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnProfile).performClick();
        // Robolectric only records the intent that the click started, so the profile screen is
        // built from that intent here.
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = profile.findViewById(R.id.addresses_lv);
        idleMainUntil(() -> list.getAdapter() != null);
        return profile;
    }

    static View row(MyProfileActivity profile, int position) {
        ListView list = profile.findViewById(R.id.addresses_lv);
        // A null convertView asks the adapter for a view with nothing to reuse, so each helper
        // call renders the row from the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    static String name(MyProfileActivity profile, int position) {
        return ((TextView) row(profile, position).findViewById(R.id.address_tv)).getText().toString();
    }

    @Test
    public void listsTheUsersAddressesWithEditAndDelete() throws Exception {
        MyProfileActivity profile = openProfile();
        assertEquals(2, ((ListView) profile.findViewById(R.id.addresses_lv)).getAdapter().getCount());
        assertEquals("Home", name(profile, 0));
        assertEquals("Office", name(profile, 1));
        assertEquals(View.VISIBLE, row(profile, 0).findViewById(R.id.edit_address_ico).getVisibility());
        assertEquals(View.VISIBLE, row(profile, 0).findViewById(R.id.delete_address_ico).getVisibility());
    }

    @Test
    public void deletesAnAddressUnlessAnOrderInProcessUsesIt() throws Exception {
        MyProfileActivity profile = openProfile();
        // Address 2 is the aid of seeded order 1000, whose status is preparing, so the server's
        // addressInProgress is true for it and the test expects the delete to be refused and the
        // count to stay 2.
        View office = row(profile, 1);
        office.findViewById(R.id.delete_address_ico).performClick();
        idleMainUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This address is connected to an order in process; for changes, contact us on 600 123 456",
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) profile.findViewById(R.id.addresses_lv)).getAdapter().getCount());

        ShadowToast.reset();
        // Home (id 1) has no order in progress, so it is expected to go, with poplang[34] as the
        // message and Office left as the only row.
        row(profile, 0).findViewById(R.id.delete_address_ico).performClick();
        idleMainUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(MainActivity.poplang[34], ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) profile.findViewById(R.id.addresses_lv)).getAdapter().getCount());
        assertEquals("Office", name(profile, 0));
        assertEquals(null, server.data.address(1));

        // the row drawn before Home went still deletes its own address
        server.data.orders.get(0).params.put("aid", "0");
        office.findViewById(R.id.delete_address_ico).performClick();
        idleMainUntil(() -> ((ListView) profile.findViewById(R.id.addresses_lv)).getAdapter().getCount() == 0);
        assertEquals(null, server.data.address(2));
    }

    @Test
    public void editsAnAddressOnTheServerAndInTheList() throws Exception {
        MyProfileActivity profile = openProfile();
        row(profile, 0).findViewById(R.id.edit_address_ico).performClick();
        EditText name = profile.findViewById(R.id.edit_name);
        EditText full = profile.findViewById(R.id.edit_full);
        assertEquals("Home", name.getText().toString());
        assertEquals("12 Palm Street, Dubai", full.getText().toString());
        name.setText("Villa");
        full.setText("3 Garden Lane, Dubai");
        profile.findViewById(R.id.btnSaveAddress).performClick();
        // editView turning GONE is taken as the end of the save before the list row and the
        // server's address 1 are checked.
        idleMainUntil(() -> profile.findViewById(R.id.editView).getVisibility() == View.GONE);
        assertEquals("Villa", name(profile, 0));
        assertEquals("Villa", server.data.address(1).name);
        assertEquals("3 Garden Lane, Dubai", server.data.address(1).full);
    }
}
