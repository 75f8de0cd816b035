/*
 * Fills carts through the menu and customization screens and checks the order screen's figures for
 * category offers, zero-priced lines, quantity changes, the server's default discount and each
 * voucher kind. The numbers below show that delivery_tv holds the items total, delivery_to_tv the
 * discount and subtotal_tv the amount with delivery. For example, items of 85 less a discount of
 * 40 plus delivery of 5 gives 50.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;

import me.evvivex.matuae.models.Product;

public class OrderTotalsTest extends ShopTest {

    @Test
    public void theCheaperHalfOfAnOfferCategoryIsFreeAndDeliveryIsAdded() throws Exception {
        // Positions 2 and 3 are Margherita (40) and Pepperoni (45) of Pizza, the category whose
        // offer is "1", so the cheaper 40 is free.
        addPlain(2);
        addPlain(3);
        OrderActivity order = openOrder();
        assertEquals("85 AED", text(order, R.id.delivery_tv));
        assertEquals("5.0 AED", text(order, R.id.delivery_fees_tv));
        assertEquals("40 AED", text(order, R.id.delivery_to_tv));
        assertEquals("50 AED", text(order, R.id.subtotal_tv));
        // Only the English half of the server's comma-separated vatText is expected.
        assertEquals("All prices include 5% VAT", text(order, R.id.lblVat));
    }

    @Test
    public void zeroPricedLinesAreDroppedAndTheLineAfterThemStillCounts() throws Exception {
        // Position 5 is expected to be the sixth seeded product, Salad Bowl at price 0, which is
        // added twice before the 30 burger.
        addPlain(5);
        addPlain(5);
        addBurger(0);
        OrderActivity order = openOrder();
        // Both zero-priced lines are dropped and the burger added after them survives, so 30 plus
        // 5 delivery is 35.
        assertEquals(1, MainActivity.cart.getCart().size());
        assertEquals("30 AED", text(order, R.id.delivery_tv));
        assertEquals("35 AED", text(order, R.id.subtotal_tv));
    }

    @Test
    public void addingOrTakingOneKeepsTheStoredAndShownTotalsTogether() throws Exception {
        Product burger = addBurger(0);
        OrderActivity order = openOrder();
        order.addQuantity(burger);
        // The burger at 30 doubled is 60, plus 5 delivery is 65, and after a change the subtotal
        // is shown with one decimal place.
        assertEquals(65, OrderActivity.total, 0);
        assertEquals("65.0 AED", text(order, R.id.subtotal_tv));
        order.minusQuantity(burger);
        assertEquals(35, OrderActivity.total, 0);
        assertEquals("35.0 AED", text(order, R.id.subtotal_tv));
    }

    @Test
    public void theServersDefaultDiscountIsTakenOff() throws Exception {
        server.data.defaultDiscount = 10;
        addBurger(0);
        OrderActivity order = openOrder();
        // The default discount shows up as the voucher DefaultOffer: 10 percent of 30 is 3, and 35
        // less 3 is 32.
        idleMainUntil(() -> "DefaultOffer".equals(OrderActivity.voucherCode));
        assertEquals("3 AED", text(order, R.id.delivery_to_tv));
        assertEquals("32 AED", text(order, R.id.subtotal_tv));
    }

    /** Applies the voucher code and returns the message it shows. */
    static String voucher(OrderActivity order, String code) throws Exception {
        ((EditText) order.findViewById(R.id.voucher_et)).setText(code);
        // toastAfter waits for the next toast, so a click that shows none fails the test after the
        // 10 s timeout.
        return toastAfter(() -> order.findViewById(R.id.code_btn).performClick());
    }

    @Test
    public void valueAndPercentVouchersDiscountTheTotal() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        assertEquals(server.data.vouchers.get("SAVE10").message, voucher(order, "SAVE10"));
        // SAVE10 takes 10 off, so 35 becomes 25.
        assertEquals("10 AED", text(order, R.id.delivery_to_tv));
        assertEquals("25 AED", text(order, R.id.subtotal_tv));
        assertEquals("SAVE10", OrderActivity.voucherCode);

        assertEquals(server.data.vouchers.get("PCT20").message, voucher(order, "PCT20"));
        // PCT20 replaces SAVE10 rather than adding to it: 20 percent of the 30 items is 6, so the
        // total is 29, not 19.
        assertEquals("29 AED", text(order, R.id.subtotal_tv));
        assertEquals("Another promotion is currently running; You can not use your coupon code at this time.",
                voucher(order, "SAVE10"));
        // Tapping the delivery button again leaves the percent discount in place.
        order.findViewById(R.id.btnDelivery).performClick();
        assertEquals("29 AED", text(order, R.id.subtotal_tv));

        assertEquals(server.data.vouchers.get("FREEDEL").message, voucher(order, "FREEDEL"));
        // FREEDEL is still accepted after the refusal, and the discount line drops to 0.
        assertEquals("0 AED", text(order, R.id.delivery_to_tv));
    }

    @Test
    public void deliveryAndTwoForOneVouchers() throws Exception {
        addBurger(0);
        addBurger(1);
        OrderActivity order = openOrder();
        // The burgers at 30 and 28 plus 5 delivery make 63.
        assertEquals("63 AED", text(order, R.id.subtotal_tv));
        assertEquals(server.data.vouchers.get("FREEDEL").message, voucher(order, "FREEDEL"));
        assertEquals("0 AED", text(order, R.id.delivery_fees_tv));
        // FREEDEL removes only the 5 delivery fee, so 63 becomes 58.
        assertEquals("58 AED", text(order, R.id.subtotal_tv));

        order = openOrder();
        assertEquals(server.data.vouchers.get("TWOFOR1").message, voucher(order, "TWOFOR1"));
        // TWOFOR1 frees the cheaper burger (28), leaving 30 plus 5 delivery.
        assertEquals("28 AED", text(order, R.id.delivery_to_tv));
        assertEquals("35 AED", text(order, R.id.subtotal_tv));
        // A newly opened order screen starts without the voucher, showing the full 63 with
        // voucherCode null.
        assertEquals("63 AED", text(openOrder(), R.id.subtotal_tv));
        assertNull(OrderActivity.voucherCode);
    }

    @Test
    public void productVouchersApplyOnlyToTheirProducts() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        // PROPCT10 lists only product 201, which is not in the cart, so the total stays 35.
        assertEquals("The promo is not valid on the items in your cart", voucher(order, "PROPCT10"));
        assertEquals("35 AED", text(order, R.id.subtotal_tv));
        // PRO5 lists 101;102 and the Classic Burger is 101, so 5 comes off.
        assertEquals(server.data.vouchers.get("PRO5").message, voucher(order, "PRO5"));
        assertEquals("30 AED", text(order, R.id.subtotal_tv));
    }

    @Test
    public void usedInvalidAndEmptyCodesAreRefused() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        // WELCOME is first-order-only and user 1 already has seeded order 1000, while unknown and
        // empty codes both give poplang[39].
        assertEquals(MainActivity.poplang[17], voucher(order, "WELCOME"));
        assertEquals(MainActivity.poplang[39], voucher(order, "NOPE"));
        assertEquals(MainActivity.poplang[39], voucher(order, ""));
        assertEquals("35 AED", text(order, R.id.subtotal_tv));
    }
}
