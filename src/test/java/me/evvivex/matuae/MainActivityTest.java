/*
 * Starts the main screen against the server's seeded data and waits on the main looper for the
 * menu, the categories and the delivery charge. It then checks the listed rows, the intent that a
 * tap on a row starts, and the update flag that an old version gets.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.evvivex.matuae.models.Product;

public class MainActivityTest extends ServerTest {

    @Test
    public void listsTheMenuAndOpensAProductForCustomization() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.products_lv);
        // deliveryCharge is waited for as well, and 5 is the server's seeded deliveryCharge.
        idleMainUntil(() -> list.getAdapter() != null && !MainActivity.catsList.isEmpty()
                && MainActivity.deliveryCharge == 5);
        assertEquals(server.data.products.size(), list.getAdapter().getCount());
        // Row 0 is product 101 at its seeded price of 30, and the expected text has two spaces
        // between the name and the price.
        assertEquals("Classic Burger  30 AED", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomizationActivity.class.getName(), next.getComponent().getClassName());
        Product product = (Product) next.getSerializableExtra("product");
        assertEquals(101, product.getId().intValue());
        assertEquals(1, product.getQuantity().intValue());
        assertEquals("0", next.getStringExtra("from_subcust"));
        assertEquals(1, ((me.evvivex.matuae.models.Category) next.getSerializableExtra("category")).getCatId());
        // This checks identity, not equality: the product in the intent must be the same object
        // that MainActivity.addedPro holds.
        assertTrue(MainActivity.addedPro == product);
        assertEquals(" ", ((TextView) main.findViewById(R.id.cart_count)).getText().toString());
    }

    @Test
    public void anOldVersionIsFlaggedForUpdate() throws Exception {
        // The seeded minVersion is 1.0, and raising it is what the test expects to turn
        // versionFlag to "1".
        server.data.minVersion = "2.0";
        Robolectric.buildActivity(MainActivity.class).setup();
        idleMainUntil(() -> MainActivity.versionFlag.equals("1"));
        assertEquals(server.data.updateLink, MainActivity.updateLink);
    }
}
