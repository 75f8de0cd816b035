/*
 * Robolectric tests of CustomizationActivity, whose option sections are inflated into
 * mod_cats_container after an asynchronous load. open starts MainActivity, taps a product (from
 * the favourites list when asked) and builds the screen from the started intent. row finds a
 * section by its title label and renders one of its list rows; chooseOption and count press option
 * buttons and the Sauces plus and minus. entries flattens Customization lists into
 * "modCategoryId:name=value" strings that tests compare. The tests cover adding to the cart, a
 * server refusal, the min and max limits, linked sub-customizations, and saving and reopening
 * favourites.
 */
package me.evvivex.matuae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.evvivex.matuae.models.Customization;
import me.evvivex.matuae.models.Product;

public class CustomizationActivityTest extends ServerTest {
    /**
     * Kept so a test can still read the cart badge or the intents started by the main screen after
     * open returns.
     */
    MainActivity main;

    /** Starts the app, taps the listed product at position (from the favourites when favourites) and opens its screen. */
    CustomizationActivity open(int position, boolean favourites) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.products_lv);
        idleMainUntil(() -> list.getAdapter() != null);
        if (favourites) {
            main.findViewById(R.id.btnFavorites).performClick();
            // The wait on fromFravorite ensures position is resolved against the favourites list
            // rather than the full menu.
            idleMainUntil(() -> MainActivity.fromFravorite == 1);
        }
        list.performItemClick(null, position, 0);
        return screen(shadowOf(main).getNextStartedActivity());
    }

    static CustomizationActivity screen(Intent intent) throws Exception {
        CustomizationActivity screen = Robolectric.buildActivity(CustomizationActivity.class, intent).setup().get();
        LinearLayout sections = screen.findViewById(R.id.mod_cats_container);
        // The sections arrive after a server request, so the screen is returned only once at least
        // one section exists.
        idleMainUntil(() -> sections.getChildCount() > 0);
        return screen;
    }

    /** The row of the section titled title that shows item name. */
    static View row(CustomizationActivity screen, String title, int position) {
        LinearLayout sections = screen.findViewById(R.id.mod_cats_container);
        // Sections are searched in order and the first whose title label matches wins; a section
        // carries one of three label ids and one of three list ids, and the list is picked in the
        // order customization_lv, adds_lv, presentation_lv.
        for (int i = 0; i < sections.getChildCount(); i++) {
            View section = sections.getChildAt(i);
            for (int label : new int[]{R.id.lblcust, R.id.lbladds, R.id.lblpresentation}) {
                TextView t = section.findViewById(label);
                if (t != null && t.getText().toString().equals(title)) {
                    ListView lv = section.findViewById(section.findViewById(R.id.customization_lv) != null
                            ? R.id.customization_lv : section.findViewById(R.id.adds_lv) != null ? R.id.adds_lv : R.id.presentation_lv);
                    return lv.getAdapter().getView(position, null, lv);
                }
            }
        }
        // A missing title fails the test at once, instead of producing a null row.
        throw new AssertionError("no section " + title);
    }

    /**
     * In a single-choice section, row 0's second child holds one view per option, and option picks
     * among them by index.
     */
    static void chooseOption(CustomizationActivity screen, String title, int option) {
        ((ViewGroup) ((ViewGroup) row(screen, title, 0)).getChildAt(1)).getChildAt(option).performClick();
    }

    static void count(CustomizationActivity screen, int position, int plus, int minus) {
        // The row is fetched again for each click because getView builds a new view each time;
        // counting always targets the Sauces section.
        for (int i = 0; i < plus; i++) row(screen, "Sauces", position).findViewById(R.id.special_plus).performClick();
        for (int i = 0; i < minus; i++) row(screen, "Sauces", position).findViewById(R.id.special_minus).performClick();
    }

    static List<String> entries(List<Customization> list) {
        List<String> out = new ArrayList<>();
        // A null name becomes empty, e.g. category 5 with value "No salt" gives "5:=No salt".
        for (Customization c : list) out.add(c.modCategoryId + ":" + (c.name == null ? "" : c.name) + "=" + c.value);
        return out;
    }

    @Test
    public void customizesAProductIntoTheCart() throws Exception {
        CustomizationActivity screen = open(0, false);
        assertEquals(5, ((LinearLayout) screen.findViewById(R.id.mod_cats_container)).getChildCount());
        // Before any choice, the edited list already holds the preset Onion from category 7.
        assertEquals(Arrays.asList("7:Onion="), entries(screen.editedArrayList));

        chooseOption(screen, "Bread", 1);
        ((ViewGroup) row(screen, "Cooking", 0)).getChildAt(1).performClick();
        row(screen, "Extras", 0).performClick();
        // Onion is gone from the result below, so one of these two Extras clicks takes the preset
        // off while the other adds Cheese.
        row(screen, "Extras", 1).performClick();
        count(screen, 2, 1, 0);
        ((EditText) screen.findViewById(R.id.additional_inst)).setText("No salt");
        screen.findViewById(R.id.btnNewAdd).performClick();

        assertTrue(screen.isFinishing());
        Product inCart = MainActivity.cart.getCart().get(0);
        assertEquals(101, inCart.getId().intValue());
        // The cart keeps the choices in this order: single choices first, then extras, sauces and
        // the free-text entry.
        assertEquals(Arrays.asList("10:Bread=Brioche", "11:Doneness=Well done", "7:Cheese=", "12:BBQ=", "5:=No salt"),
                entries(inCart.getCustomizationArrayList()));
        // The Bread entry carries its surcharge as the string "2".
        assertEquals("2", inCart.getCustomizationArrayList().get(0).price);
        assertEquals("1", ((TextView) main.findViewById(R.id.cart_count)).getText().toString());
    }

    @Test
    public void anOptionsRequestTheServerRefusesClosesTheProgress() throws Exception {
        // With no option categories on the server, the options request is refused; the test only
        // waits for the progress dialog to close.
        server.data.modCats = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.products_lv);
        idleMainUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        CustomizationActivity screen = Robolectric.buildActivity(CustomizationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idleMainUntil(() -> !screen.progress.isShowing());
    }

    @Test
    public void specialChoicesMustStayWithinMinAndMax() throws Exception {
        CustomizationActivity screen = open(0, false);
        View confirm = screen.findViewById(R.id.btnNewAdd);
        confirm.performClick();
        // Confirming with nothing chosen in Sauces is refused as incomplete.
        assertEquals("Incomplete order; please recheck it to be able to continue", ShadowToast.getTextOfLatestToast());

        count(screen, 0, 2, 0);
        count(screen, 1, 1, 0);
        confirm.performClick();
        // Two sauces at row 0 and one at row 1 exceed the maximum, so nothing enters the cart and
        // the screen stays open.
        assertEquals("MAX_ERROR", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.cart.getCart().isEmpty());
        assertFalse(screen.isFinishing());

        count(screen, 1, 0, 1);
        confirm.performClick();
        // Taking row 1 back leaves two units of row 0, and each unit is stored as its own Ketchup
        // entry.
        assertEquals(Arrays.asList("7:Onion=", "12:Ketchup=", "12:Ketchup="),
                entries(MainActivity.cart.getCart().get(0).getCustomizationArrayList()));
    }

    @Test
    public void aLinkedOptionOpensTheSubCustomizationWhoseChoicesReachTheCart() throws Exception {
        CustomizationActivity screen = open(0, false);
        chooseOption(screen, "Side", 1);
        // Choosing Fries in Side starts a sub-customization screen, passing the sub-product 601,
        // its category, the chosen value and the parent cust 1008 as string extras.
        Intent sub = shadowOf(screen).getNextStartedActivity();
        assertEquals("1", sub.getStringExtra("from_subcust"));
        assertEquals("601", sub.getStringExtra("product_id"));
        assertEquals("6", sub.getStringExtra("category_id"));
        assertEquals("Fries", sub.getStringExtra("chosen_value"));
        assertEquals("1008", sub.getStringExtra("parentCust"));

        CustomizationActivity subScreen = screen(sub);
        assertEquals("Fries", ((TextView) subScreen.findViewById(R.id.lblheadertitle)).getText().toString());
        ((ViewGroup) row(subScreen, "Salt", 0)).getChildAt(1).performClick();
        subScreen.findViewById(R.id.btnNewAdd).performClick();
        // Confirming the sub-screen finishes it and leaves the parent screen open.
        assertTrue(subScreen.isFinishing());

        chooseOption(screen, "Side", 0);
        // Switching Side back to option 0 clears the sub-choices stored on addedPro.
        assertEquals(new ArrayList<String>(), entries(MainActivity.addedPro.getCustomizationArrayList()));
        chooseOption(screen, "Side", 1);
        subScreen = screen(shadowOf(screen).getNextStartedActivity());
        ((ViewGroup) row(subScreen, "Salt", 0)).getChildAt(1).performClick();
        subScreen.findViewById(R.id.btnNewAdd).performClick();

        count(screen, 0, 1, 0);
        screen.findViewById(R.id.btnNewAdd).performClick();
        List<Customization> custs = MainActivity.cart.getCart().get(0).getCustomizationArrayList();
        // The sub-product's Salt entry comes first, ahead of the main product's choices.
        assertEquals(Arrays.asList("15:Salt=Unsalted", "7:Onion=", "14:Side=Fries", "12:Ketchup="), entries(custs));
        Customization salt = custs.get(0);
        // The sub entry records the sub-product id, its name and the parent cust it belongs to.
        assertEquals("601", salt.tmp_sub_cust);
        assertEquals("Fries", salt.tmp_sub_name);
        assertEquals("1008", salt.parentCust);
    }

    @Test
    public void savesTheChoicesAsAFavouriteForALoggedInUser() throws Exception {
        // Saving as a favourite needs a logged-in user, so userId is set before the screen opens.
        MainActivity.userId = 1;
        CustomizationActivity screen = open(0, false);
        row(screen, "Extras", 0).performClick();
        ((EditText) screen.findViewById(R.id.additional_inst)).setText("Well toasted");
        screen.findViewById(R.id.save_favorites).performClick();
        idleMainUntil(() -> MainActivity.poplang[31].equals(ShadowToast.getTextOfLatestToast()));

        TextView heart = screen.findViewById(R.id.image_fav);
        // A saved favourite turns the heart to secondaryColor.
        assertEquals(Color.parseColor(MainActivity.secondaryColor), heart.getCurrentTextColor());
        // server.data.favorites is keyed by user id and then product id, and holds one string per
        // choice.
        List<String> saved = server.data.favorites.get(1).get(101);
        assertEquals(3, saved.size());
        assertTrue(saved.get(0).startsWith("1004,101,Onion,0,"));
        assertTrue(saved.get(1).startsWith("1003,101,Cheese,2,"));
        // The free text is saved with the literal id "text".
        assertTrue(saved.get(2).startsWith("text,101,Well toasted,0,"));

        CustomizationActivity again = open(0, false);
        TextView reopened = again.findViewById(R.id.image_fav);
        // Reopening the same product loads its favourite state and turns the heart to
        // secondaryColor again.
        idleMainUntil(() -> reopened.getCurrentTextColor() == Color.parseColor(MainActivity.secondaryColor));
    }

    @Test
    public void savingAFavouriteWhenLoggedOutOpensTheLogin() throws Exception {
        CustomizationActivity screen = open(0, false);
        screen.findViewById(R.id.save_favorites).performClick();
        // With no user logged in, save opens LoginActivity and nothing reaches the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.data.favorites.isEmpty());
    }

    @Test
    public void reopensAFavouriteWithItsSavedChoices() throws Exception {
        MainActivity.userId = 1;
        server.data.favorites.put(1, new java.util.HashMap<>());
        server.data.favorites.get(1).put(101, new ArrayList<>(Arrays.asList("1001,101,Bread,2,1,Brioche", "1002,101,Doneness,0,1,Well done",
                "1005,101,Ketchup,0,1,", "1005,101,Ketchup,0,1,", "text,101,Extra napkins,0,1,")));
        CustomizationActivity screen = open(0, true);
        EditText instructions = screen.findViewById(R.id.additional_inst);
        idleMainUntil(() -> instructions.getText().toString().equals("Extra napkins"));
        assertEquals(Arrays.asList("10:Bread=Brioche", "11:Doneness=Well done", "12:Ketchup="), entries(screen.editedArrayList));
        // On reload they merge into one entry whose selected count is "2".
        assertEquals("2", screen.editedArrayList.get(2).selected);
        ViewGroup bread = (ViewGroup) ((ViewGroup) row(screen, "Bread", 0)).getChildAt(1);
        assertEquals(3, bread.getChildCount());
        // Of the three Bread options, the saved Brioche at index 1 is drawn in mainColor to mark
        // it as chosen.
        assertEquals(Color.parseColor(MainActivity.mainColor), ((TextView) bread.getChildAt(1)).getCurrentTextColor());

        screen.findViewById(R.id.save_favorites).performClick();
        idleMainUntil(() -> MainActivity.poplang[37].equals(ShadowToast.getTextOfLatestToast()));
        // Saving again gives poplang[37] and the list still has 5 entries, so the save replaces
        // the stored list instead of appending to it.
        assertEquals(5, server.data.favorites.get(1).get(101).size());
        chooseOption(screen, "Side", 1);
        // The sub-screen is built but never confirmed, and the main product is still added below.
        screen(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btnNewAdd).performClick();
        MainActivity.mylang = "ar";
        ListView cart = Robolectric.buildActivity(CartActivity.class).setup().get().findViewById(R.id.cart_lv);
        // The reloaded Bread choice shows in Arabic in the cart, so the favourite's options carry
        // both languages.
        assertTrue(CartTest.text(CartTest.row(cart, 0), R.id.additional).startsWith(" خبز - بريوش (+2 AED)\n"));
    }
}
