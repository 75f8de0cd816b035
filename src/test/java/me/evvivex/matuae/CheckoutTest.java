/*
 * Robolectric tests of checkout on OrderActivity. They cover the address panel and changing it
 * through AddressesActivity, takeaway branches, the scheduled date and time pickers, the extras
 * flags, and the refusals shown as toasts or an update dialog. checkout clicks the checkout image
 * and returns the toast text that toastAfter gives back. schedule drives the date dialog and then
 * the time dialog, and the order screen keeps its choices in static OrderActivity fields. Placed
 * orders are appended to server.data.orders, whose params, products and custs strings the tests
 * inspect.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import stubs.server.StubData;

public class CheckoutTest extends ShopTest {

    /**
     * Callers compare the returned text with a poplang entry or a literal message to tell which
     * checkout branch ran.
     */
    static String checkout(OrderActivity order) throws Exception {
        return toastAfter(() -> order.findViewById(R.id.checkout_IV).performClick());
    }

    @Test
    public void deliveryShowsTheFirstAddressAndChangingItMarksTheNewChoice() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        // With no address chosen, the screen shows the user's first address.
        assertEquals("Home", text(order, R.id.lblAddressTitle));
        assertEquals("12 Palm Street, Dubai", text(order, R.id.lblAddressFull));
        assertEquals("0501234567", text(order, R.id.lblAddressPhone));

        order.findViewById(R.id.btnChangeAddress).performClick();
        Intent change = shadowOf(order).getNextStartedActivity();
        // AddressesActivity is built from the exact intent the change button started, so it gets
        // whatever extras the order screen passed.
        AddressesActivity addresses = Robolectric.buildActivity(AddressesActivity.class, change).setup().get();
        ListView list = addresses.findViewById(R.id.addresses_lv);
        // The edit icon is visible only on the row of the current address, which marks the current
        // choice.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.edit_address_ico).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.edit_address_ico).getVisibility());
        // Tapping row 1 finishes the list, sets the static OrderActivity.addressId to 2, and the
        // order screen that is still open already shows that address.
        list.performItemClick(null, 1, 0);
        assertTrue(addresses.isFinishing());
        assertEquals(2, OrderActivity.addressId.intValue());
        assertEquals("Office", text(order, R.id.lblAddressTitle));
        assertEquals("5 Tower Road, Dubai", text(order, R.id.lblAddressFull));
    }

    @Test
    public void takeawayNeedsABranchAndDeliveryAnAddress() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        order.findViewById(R.id.btnTakeaway).performClick();
        Spinner branches = order.findViewById(R.id.branches_locations2);
        // The branch spinner fills after an asynchronous load, so the test waits until it holds 3
        // entries.
        idleMainUntil(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 3);
        assertEquals("Downtown", branches.getAdapter().getItem(1));
        // Takeaway drops the delivery fee to 0, so the subtotal is the 30 of the burger alone.
        assertEquals("0 AED", text(order, R.id.delivery_fees_tv));
        assertEquals("30 AED", text(order, R.id.subtotal_tv));
        // The spinner is still on its first entry, so checkout is refused with poplang[15].
        assertEquals(MainActivity.poplang[15], checkout(order));

        // Once every address of user 1 is deleted, a freshly opened order screen shows the
        // no-address text, and delivery checkout is refused with poplang[14].
        server.data.addresses.removeIf(a -> a.uid == 1);
        order = openOrder();
        assertEquals("No addresses found.", text(order, R.id.lblAddressTitle));
        assertEquals(MainActivity.poplang[14], checkout(order));
        // server.data.orders still holds its one starting entry, so neither refusal placed an
        // order.
        assertTrue(server.data.orders.size() == 1);
    }

    /** Picks the date amount of field (Calendar.DAY_OF_MONTH, MONTH) from now and the time hour:00 in the scheduled pickers. */
    static void schedule(OrderActivity order, int field, int amount, int hour) {
        // The scheduled button opens a DatePickerDialog first; the TimePickerDialog only appears
        // after the date is confirmed.
        order.findViewById(R.id.btnScheduled).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        // Calendar months are 0-based here, matching what DatePickerDialog.updateDate expects.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog is shown from a posted step, so the looper must idle before
        // getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScheduledTimeMustBeAnHourAheadOrFallsBackToImmediate() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        // Today at the current hour is less than an hour ahead, so the order falls back to
        // immediate: the poplang[16] toast, now set to 1 and an empty date label.
        schedule(order, Calendar.DAY_OF_MONTH, 0, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertEquals(MainActivity.poplang[16], ShadowToast.getTextOfLatestToast());
        assertEquals(1, OrderActivity.now.intValue());
        assertEquals("", text(order, R.id.lblDate));
        // One month ahead at the current hour is far enough, so scheduled becomes 1.
        schedule(order, Calendar.MONTH, 1, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        assertEquals(1, OrderActivity.scheduled.intValue());

        schedule(order, Calendar.DAY_OF_MONTH, 1, 13);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // The label uses a 1-based month with no zero padding, and the minutes are written
        // unpadded as "0", e.g. day 7 of month index 2 gives Y-3-7 13:0:00.
        String day = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(day + " 13:0:00", text(order, R.id.lblDate));
        assertEquals(1, OrderActivity.scheduled.intValue());

        // Cleared so that the toast read afterwards can only come from the cancel below.
        ShadowToast.reset();
        order.findViewById(R.id.btnScheduled).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.poplang[16], ShadowToast.getTextOfLatestToast());
        assertEquals(0, OrderActivity.scheduled.intValue());
    }

    @Test
    public void placesTheOrderWithItsExtrasAndReturnsToTheMenu() throws Exception {
        addFromMenu(0, screen -> {
            CustomizationActivityTest.count(screen, 2, 1, 0);
            ((EditText) screen.findViewById(R.id.additional_inst)).setText("No salt");
        });
        OrderActivity order = openOrder();
        // Each of the five extras buttons is pressed once, which should set each one's flag.
        for (int button : new int[]{R.id.bell_btn, R.id.wireless_btn, R.id.cutl_btn, R.id.call_btn, R.id.creditc_btn}) {
            order.findViewById(button).performClick();
        }
        order.findViewById(R.id.change_btn).performClick();
        // ChangeAmountActivity is built from the intent the change button started; saving an
        // amount of 100 finishes it.
        ChangeAmountActivity change = Robolectric.buildActivity(ChangeAmountActivity.class,
                shadowOf(order).getNextStartedActivity()).setup().get();
        ((EditText) change.findViewById(R.id.change_amount)).setText("100");
        change.findViewById(R.id.btnSaveChange).performClick();
        assertTrue(change.isFinishing());

        assertEquals(MainActivity.poplang[33], checkout(order));
        StubData.Order placed = server.data.orders.get(server.data.orders.size() - 1);
        Map<String, String> p = placed.params;
        // The second argument of assertEquals is the flag name, so a failure names the missing
        // flag.
        for (String flag : new String[]{"bell", "wireless", "cutl", "call", "change", "credit"}) {
            assertEquals(flag, "1", p.get(flag));
        }
        assertEquals("0", p.get("cash"));
        assertEquals("100", p.get("changeval"));
        assertEquals("delivery", p.get("method"));
        assertEquals("1", p.get("aid"));
        assertEquals("36.0", p.get("total"));
        String unix = MainActivity.addedPro.getUnixTime();
        // A product line is id,quantity,,price,unixTime, and each cust line is
        // id,productId,name,price,unixTime,instructions,0.
        assertEquals("101,1,,30," + unix, placed.products.get(0));
        assertEquals("1004,101,Onion,0," + unix + ",,0", placed.custs.get(0));
        assertEquals("1007,101,BBQ,1," + unix + ",,0", placed.custs.get(1));
        // The free-text instruction is sent as a cust with id 0, an empty name and the text in the
        // sixth field.
        assertEquals("0,101,,0," + unix + ",No salt,0", placed.custs.get(2));
        // A successful order empties the cart, returns to MainActivity and resets thebell to 0.
        assertTrue(MainActivity.cart.getCart().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, OrderActivity.thebell);
    }

    @Test
    public void choicesLeftOnAnEarlierVisitAreNotSent() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        schedule(order, Calendar.DAY_OF_MONTH, 1, 13);
        for (int button : new int[]{R.id.bell_btn, R.id.wireless_btn, R.id.cutl_btn, R.id.call_btn}) {
            order.findViewById(button).performClick();
        }
        // Checkout runs on a freshly opened OrderActivity, so the schedule and the four extras set
        // on the earlier instance must not reach the order.
        assertEquals(MainActivity.poplang[33], checkout(openOrder()));
        Map<String, String> p = server.data.orders.get(server.data.orders.size() - 1).params;
        for (String flag : new String[]{"scheduled", "bell", "wireless", "cutl", "call"}) {
            assertEquals(flag, "0", p.get(flag));
        }
        // Because the earlier schedule is dropped, the order goes out as immediate.
        assertEquals("1", p.get("now"));
    }

    @Test
    public void theServersRefusalsAndAnEmptyCartAreShown() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        server.data.deliveryOpen = false;
        // With delivery closed, checkout is refused with poplang[42].
        assertEquals(MainActivity.poplang[42], checkout(order));
        server.data.appClosed = true;
        // With both flags set, the app-closed text wins over the delivery refusal.
        assertEquals(server.data.appClosedText, checkout(order));
        MainActivity.userId = 99;
        // A userId unknown to the server gets poplang[26].
        assertEquals(MainActivity.poplang[26], checkout(order));
        MainActivity.userId = 1;

        order.findViewById(R.id.btnTakeaway).performClick();
        Spinner branches = order.findViewById(R.id.branches_locations2);
        idleMainUntil(() -> branches.getAdapter() != null && branches.getAdapter().getCount() == 3);
        server.data.appClosed = false;
        // The selection listener is called directly with position 2, which stores branchId 2
        // without a real spinner interaction.
        branches.getOnItemSelectedListener().onItemSelected(branches, null, 2, 2);
        assertEquals(2, OrderActivity.branchId.intValue());
        // With the app open again, checkout for branch 2 is answered with poplang[43].
        assertEquals(MainActivity.poplang[43], checkout(order));
        // None of the refused attempts added an order.
        assertEquals(1, server.data.orders.size());

        MainActivity.cart.getCart().clear();
        // The empty-cart message is a fixed English string rather than a poplang entry.
        assertEquals("Your Cart is Empty!", checkout(order));
    }

    @Test
    public void anOutdatedAppAsksForTheUpdateInsteadOfOrdering() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        // Setting versionFlag to "1" makes checkout show an update dialog instead of contacting
        // the server, so no order is placed and no toast appears.
        MainActivity.versionFlag = "1";
        order.findViewById(R.id.checkout_IV).performClick();
        assertEquals("To ensure an exceptional experience while using our app, please update the app.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.data.orders.size());
        assertNull(ShadowToast.getLatestToast());
    }
}
