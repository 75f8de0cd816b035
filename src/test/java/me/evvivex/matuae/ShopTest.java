package me.evvivex.matuae;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import me.evvivex.matuae.models.Product;

/** Fills the cart from the app's own menu and customization screens, then opens the order screen. */
public abstract class ShopTest extends ServerTest {
    MainActivity main;

    @Before
    public void resetOrder() {
        OrderActivity.ORDER_ID = "";
    }

    /** Customizes the listed product at position with choose, confirms it and returns its cart line. */
    Product addFromMenu(int position, Consumer<CustomizationActivity> choose) throws Exception {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ListView list = main.findViewById(R.id.products_lv);
        idleMainUntil(() -> list.getAdapter() != null && !MainActivity.catsList.isEmpty());
        list.performItemClick(null, position, 0);
        CustomizationActivity screen = Robolectric.buildActivity(CustomizationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleMainUntil(() -> !screen.progress.isShowing());
        choose.accept(screen);
        screen.findViewById(R.id.btnNewAdd).performClick();
        return MainActivity.cart.getCart().get(MainActivity.cart.getCart().size() - 1);
    }

    /** A burger (position 0 or 1) with one sauce, the least its customization takes. */
    Product addBurger(int position) throws Exception {
        return addFromMenu(position, screen -> CustomizationActivityTest.count(screen, 0, 1, 0));
    }

    Product addPlain(int position) throws Exception {
        return addFromMenu(position, screen -> { });
    }

    /** Opens the order screen of user 1 and waits for its address, VAT label and delivery charge. */
    OrderActivity openOrder() throws Exception {
        MainActivity.userId = 1;
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        TextView title = order.findViewById(R.id.lblAddressTitle);
        TextView vat = order.findViewById(R.id.lblVat);
        idleMainUntil(() -> title.getText().length() > 0 && vat.getText().length() > 0 && MainActivity.deliveryCharge == 5
                && MainActivity.userEmail.length() > 0);
        return order;
    }

    /** Runs action and returns the message it shows. */
    static String toastAfter(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        idleMainUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
