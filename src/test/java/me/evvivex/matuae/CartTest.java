/*
 * Robolectric tests that fill the static MainActivity.cart, then render CartActivity and
 * OrderActivity rows to check names, prices and customization text in English and Arabic. They
 * also check that checkout goes to login or to the order depending on userId. The quantity and
 * remove buttons are checked to carry a linked free product along with its parent, and the totals
 * are checked after each change. The helpers text and row read views from rows the adapter builds
 * on demand, so they work whether or not the list has laid out children.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import me.evvivex.matuae.models.Product;

public class CartTest extends ShopTest {

    /**
     * Throws ClassCastException if id names a view that is not a TextView, and
     * NullPointerException if the row has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passing no convertView makes the adapter build a fresh row each call, so re-reading after a
     * click or a language switch reflects the current cart data.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Puts a free Cola linked to product into the cart. */
    static Product addFreeWith(Product product) {
        // The free product is built from JSON with price "0", and its unixTime is the parent's
        // unixTime with "001" appended, e.g. "123" becomes "123001"; the quantity and remove tests
        // show the app then treats it as tied to product.
        Product free = new com.google.gson.Gson().fromJson("{\"id\":301,\"cid\":\"100\",\"name\":\"Cola\",\"price\":\"0\","
                + "\"quantity\":1,\"unixTime\":\"" + product.getUnixTime() + "001\"}", Product.class);
        // Added straight into the shared cart list, without going through any screen.
        MainActivity.cart.getCart().add(free);
        return free;
    }

    @Test
    public void rowsShowTheCustomizationsInEitherLanguageAndTheCartGoesOnToTheOrder() throws Exception {
        addFromMenu(0, screen -> {
            CustomizationActivityTest.chooseOption(screen, "Bread", 1);
            ((android.view.ViewGroup) CustomizationActivityTest.row(screen, "Cooking", 0)).getChildAt(1).performClick();
            CustomizationActivityTest.count(screen, 2, 1, 0);
            ((android.widget.EditText) screen.findViewById(R.id.additional_inst)).setText("No salt");
        });
        // Built after addFromMenu returns, so the activity reads the cart as already filled.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.cart_lv);
        View row = row(list, 0);
        assertEquals("Classic Burger", text(row, R.id.item_name));
        assertEquals("AED 30", text(row, R.id.item_price));
        // Each option is its own line, with its surcharge in brackets, and the free text comes
        // last under its own label.
        assertEquals(" Bread - Brioche (+2 AED)\n Well done\nBBQ (+1 AED)\nAdditional Instructions: No salt\n",
                text(row, R.id.additional));

        // Changing the static language and rebuilding the row is enough to switch the text; the
        // activity is not recreated, and the typed "No salt" stays as entered.
        MainActivity.mylang = "ar";
        View arabic = row(list, 0);
        assertEquals("برجر كلاسيك", text(arabic, R.id.item_name));
        assertEquals(" خبز - بريوش (+2 AED)\n مطهو جيدا\nصلصة باربكيو (+1 AED)\nتعليمات إضافية: No salt\n",
                text(arabic, R.id.additional));
        // Restored so later steps of this test run in English.
        MainActivity.mylang = "en";

        // With no userId set, checkout starts LoginActivity; getNextStartedActivity removes that
        // intent, so the later assertion sees only the second start.
        cart.findViewById(R.id.btnCheckout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        MainActivity.userId = 1;
        cart.findViewById(R.id.btnCheckout).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quantityChangesCarryTheLinkedFreeProductAndRecomputeTheOrderTotals() throws Exception {
        Product bowl = addFromMenu(5, screen -> CustomizationActivityTest.chooseOption(screen, "Bowl", 2));
        Product free = addFreeWith(bowl);
        OrderActivity order = openOrder();
        ListView list = order.findViewById(R.id.cartListView);
        // The row shows the item amount (25.0), while subtotal_tv is 30 at quantity 1.
        assertEquals("AED 25.0", text(row(list, 0), R.id.item_price));
        assertEquals("30 AED", text(order, R.id.subtotal_tv));

        row(list, 0).findViewById(R.id.add_quantity).performClick();
        assertEquals(2, bowl.getQuantity().intValue());
        assertEquals(2, free.getQuantity().intValue());
        assertEquals("AED 50.0", text(row(list, 0), R.id.item_price));
        // At quantity 2, delivery_tv shows the item sum 50 and subtotal_tv 55; both readings, like
        // the 5 left for an empty cart below, show subtotal_tv as the items plus 5.
        assertEquals("50 AED", text(order, R.id.delivery_tv));
        assertEquals("55 AED", text(order, R.id.subtotal_tv));
        // cart_size counts units, not rows: 2 bowls plus 2 free colas gives 4.
        assertEquals("4", text(order, R.id.cart_size));

        // Pressing plus on the free product's own row leaves it at 2, so only the parent's buttons
        // move it.
        row(list, 1).findViewById(R.id.add_quantity).performClick();
        assertEquals(2, free.getQuantity().intValue());
        row(list, 0).findViewById(R.id.minus_quantity).performClick();
        assertEquals(1, bowl.getQuantity().intValue());
        assertEquals(1, free.getQuantity().intValue());
        // Minus at quantity 1 removes the parent, and its free product goes with it, leaving an
        // empty list.
        row(list, 0).findViewById(R.id.minus_quantity).performClick();
        assertEquals(new ArrayList<Product>(), MainActivity.cart.getCart());
        assertEquals("5 AED", text(order, R.id.subtotal_tv));
        // An empty cart shows a single space rather than "0".
        assertEquals(" ", text(order, R.id.cart_size));
    }

    @Test
    public void aRowPricedByItsOptionsShowsTheAmountForItsNewQuantity() throws Exception {
        addFromMenu(5, screen -> CustomizationActivityTest.chooseOption(screen, "Bowl", 1));
        // This test reads the ListView's laid-out children instead of calling row(), so the main
        // looper is idled for layout before the click, and again after it so the list can redraw.
        ListView list = Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.cart_lv);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.add_quantity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 30.0 is the row amount for the option-priced item after plus takes it to quantity 2.
        assertEquals("AED 30.0", text(list.getChildAt(0), R.id.item_price));
    }

    @Test
    public void removeTakesTheRowAndItsFreeProductOut() throws Exception {
        // The burger gets a free Cola linked to it, and a plain product from menu position 2 is
        // added after it.
        addFreeWith(addBurger(0));
        Product pizza = addPlain(2);
        OrderActivity order = openOrder();
        ListView list = order.findViewById(R.id.cartListView);
        row(list, 0).findViewById(R.id.remove_item).performClick();
        // Removing row 0 takes out both the burger and its Cola, so one row is left.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(pizza, MainActivity.cart.getCart().get(0));
        // The subtotal is recomputed to cover only the remaining product.
        assertEquals("45 AED", text(order, R.id.subtotal_tv));
    }
}
