/*
 * Robolectric tests of card payment on the order screen against a stub server, whose state the
 * tests read through server.data. Each scenario calls addBurger, opens the order, picks card
 * payment and checks out, reaching either the new-card panel or the saved-card panel. Payment then
 * goes through page, which posts to the payment URL and feeds the HTML to the activity's
 * JavaScript bridge off the main thread. idleMainUntil then waits for the resulting toast and
 * server state.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.server.StubData;
import stubs.server.StubServer;

public class CardPaymentTest extends ShopTest {

    /** What the WebView would get from the url (posting body) and hand, on the bridge's own thread, to the page's processHTML call. */
    static void page(OrderActivity order, String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String html = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Object js = shadowOf(order.webView).getJavascriptInterface("HTMLOUT");
        Method processHTML = js.getClass().getMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        // A one-slot array carries the bridge thread's failure back, since the lambda can only
        // capture effectively final variables.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                processHTML.invoke(js, "<head>" + html + "</head>");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        // Rethrowing as AssertionError fails the test with the bridge's own exception.
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        // Runs whatever the bridge posted to the main thread before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses online card payment and checks out, up to the card panel (or the saved-card panel). */
    OrderActivity checkoutByCard() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        order.findViewById(R.id.credit_btn).performClick();
        idleMainUntil(() -> !order.progress.isShowing());
        order.findViewById(R.id.checkout_IV).performClick();
        // Which panel appears depends on whether the stub server holds a saved card.
        idleMainUntil(() -> order.findViewById(R.id.webLayout).getVisibility() == View.VISIBLE
                || order.findViewById(R.id.savedLayout).getVisibility() == View.VISIBLE);
        return order;
    }

    static void type(EditText field, String keys) {
        for (char c : keys.toCharArray()) {
            // Appends one character at a time so the field's text watchers run after each
            // keystroke; the card number and expiry get their formatting this way.
            field.append("" + c);
        }
    }

    /** Types a card into the card panel and pays. */
    static void pay(OrderActivity order, boolean save, String cvv) {
        type(order.findViewById(R.id.txtCardNumber), "4111111111111111");
        type(order.findViewById(R.id.txtExpiry), "1228");
        ((EditText) order.findViewById(R.id.txtCardName)).setText("Test User");
        type(order.findViewById(R.id.txtCVV), cvv);
        ((Switch) order.findViewById(R.id.toggleSave)).setChecked(save);
        order.findViewById(R.id.btnPayCard).performClick();
    }

    @Test
    public void aSavedCardIsOfferedAndCanBeDeleted() throws Exception {
        addBurger(0);
        OrderActivity order = openOrder();
        order.findViewById(R.id.credit_btn).performClick();
        idleMainUntil(() -> order.findViewById(R.id.useView).getVisibility() == View.VISIBLE);
        // The stub server starts with a saved card, so choosing card payment shows the
        // use-saved-card row with the card's tail.
        assertEquals("Use Saved Card  **1111", text(order, R.id.lblUse));
        assertEquals(1, MainActivity.useCard);

        order.findViewById(R.id.delete_btn).performClick();
        idleMainUntil(() -> order.findViewById(R.id.useView).getVisibility() == View.GONE && !order.progress.isShowing());
        assertTrue(server.data.cards.isEmpty());
        assertEquals(0, MainActivity.useCard);
    }

    @Test
    public void aNewCardIsPaidThroughThePaymentPageAndSaved() throws Exception {
        // Clearing the saved cards makes checkout open the new-card panel.
        server.data.cards.clear();
        OrderActivity order = checkoutByCard();
        StubData.Order temp = server.data.tempOrders.get(OrderActivity.ORDER_ID);
        assertEquals("temp", temp.status);
        assertEquals("35 AED", text(order, R.id.txtPayPrice));
        // The signed amount is in minor units: 35 AED becomes 3500.
        assertEquals(StubServer.signature(server.data.signaturePhrase, Map.of("amount", "3500", "uid", "1",
                "oid", OrderActivity.ORDER_ID, "loc", "user", "domain", "example")), OrderActivity.mysig);

        pay(order, true, "123");
        EditText number = order.findViewById(R.id.txtCardNumber);
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        assertEquals(R.drawable.visa, shadowOf(number.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals("12/28", ((EditText) order.findViewById(R.id.txtExpiry)).getText().toString());

        String form = shadowOf(order.webView).getLastLoadData().data;
        assertTrue(form.contains("action='https://checkout.payfort.com/FortAPI/paymentPage'"));
        assertTrue(form.contains("name='signature' value='" + OrderActivity.mysig + "'"));
        assertTrue(form.contains("name='card_number' value='4111111111111111'"));
        // An expiry typed as 1228 shows as 12/28 but is sent year first, as 2812.
        assertTrue(form.contains("name='expiry_date' value='2812'"));
        assertTrue(form.contains("name='remember_me' value='YES'"));
        // The regex pulls the return_url value out of the form, and page then posts the payment
        // reply to it.
        String returnUrl = form.replaceAll("(?s).*name='return_url' value='([^']*)'.*", "$1");
        assertEquals("https://www.shop.example/api/middle_pay/redirectresponse.php?from=phone&amount=3500&uid=1&loc=user&domain=example",
                returnUrl);

        page(order, returnUrl, "merchant_reference=" + OrderActivity.ORDER_ID
                + "&token_name=tok_new&card_number=400000******0002&status=14&response_code=18000");
        // Success is marked by the toast text poplang[33] and by a card stored under key 1.
        idleMainUntil(() -> MainActivity.poplang[33].equals(ShadowToast.getTextOfLatestToast())
                && server.data.cards.containsKey(1));
        assertEquals("tok_new", server.data.cards.get(1).token);
        assertEquals("paid", temp.status);
        // The last order's card parameter is "1", and the cart ends empty.
        assertEquals("1", server.data.orders.get(server.data.orders.size() - 1).params.get("card"));
        assertTrue(MainActivity.cart.getCart().isEmpty());
    }

    @Test
    public void aRefusedCardShowsItsMessageAndClosingThePanelCancelsTheOrder() throws Exception {
        server.data.cards.clear();
        OrderActivity order = checkoutByCard();
        String orderId = OrderActivity.ORDER_ID;
        // Closing the panel hides it at once, while the cancellation reaches the temp order
        // asynchronously.
        order.findViewById(R.id.btnClosePay).performClick();
        assertEquals(View.GONE, order.findViewById(R.id.webLayout).getVisibility());
        idleMainUntil(() -> server.data.tempOrders.get(orderId).status.equals("cancelled"));

        order = checkoutByCard();
        pay(order, false, "");
        assertEquals("Please fill in all the Fields!", ShadowToast.getTextOfLatestToast());
        type(order.findViewById(R.id.txtCVV), "123");
        EditText expiry = order.findViewById(R.id.txtExpiry);
        expiry.setText("1");
        // Reset so that the next assertion sees a new toast, not the one already shown.
        ShadowToast.reset();
        order.findViewById(R.id.btnPayCard).performClick();
        assertEquals("Please fill in all the Fields!", ShadowToast.getTextOfLatestToast());
        // Appending 228 to "1" gives expiry 1228 again, so this attempt reaches the form.
        type(expiry, "228");
        order.findViewById(R.id.btnPayCard).performClick();
        page(order, "https://www.shop.example/api/middle_pay/redirectresponse.php?from=phone", "merchant_reference="
                + OrderActivity.ORDER_ID + "&status=00&response_code=14001&response_message=Card declined");
        assertEquals("Please check your card details", ShadowToast.getTextOfLatestToast());
        // A refusal shows its message, finishes the activity and adds no order: the count stays 1,
        // where the saved-card test ends at 2.
        assertTrue(order.isFinishing());
        assertEquals(1, server.data.orders.size());
    }

    @Test
    public void theSavedCardPaysThroughTheSavedPaymentPage() throws Exception {
        OrderActivity order = checkoutByCard();
        assertEquals(View.VISIBLE, order.findViewById(R.id.savedLayout).getVisibility());
        assertEquals("35 AED", text(order, R.id.txtSavedPayPrice));
        type(order.findViewById(R.id.txtSavedCVV), "321");
        order.findViewById(R.id.btnSavedPayCard).performClick();

        // The saved-card page takes the total in whole AED (35), unlike the 3500 minor units
        // signed for a new card, along with the seed token.
        page(order, "https://www.shop.example/api/mobile_pay/saved_payment.php?total=35&oid=" + OrderActivity.ORDER_ID
                + "&token_name=tok_seed_1&customer_email=user@example.com", "oid=" + OrderActivity.ORDER_ID + "&card_security_code=321");
        idleMainUntil(() -> MainActivity.poplang[33].equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("paid", server.data.tempOrders.values().iterator().next().status);
        // A successful payment turns the temp order to paid and adds a second order.
        assertEquals(2, server.data.orders.size());
    }
}
