/*
 * Shows the modifier options of one product, or of one sub-product chosen inside another product,
 * and turns the user's picks into Customization entries attached to a cart product. onCreate reads
 * the intent extras, builds the Retrofit service and requests the modifier categories; their reply
 * replaces MainActivity.modCatsList and only then calls loadItems, whose item request is answered
 * by this activity's own onResponse. That method parses the XML items, seeds editedArrayList with
 * the ones the server marks selected, and builds one list section per category of the current
 * category_id, typed custom, check, special or radio. The confirm button checks the min and max
 * totals of special categories, copies editedArrayList into the product's list in product mode or
 * into MainActivity.addedPro in sub mode, and finishes. State is shared through static fields of
 * MainActivity and PopActivity.specialCust, and a sub-mode screen relies on addedPro having been
 * set by a product-mode screen opened before it.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import me.evvivex.matuae.customizationadapters.AddsListAdapter;
import me.evvivex.matuae.customizationadapters.CustomizationListAdapter;
import me.evvivex.matuae.customizationadapters.PresentationListAdapter;
import me.evvivex.matuae.customizationadapters.SpecialListAdapter;
import me.evvivex.matuae.models.Category;
import me.evvivex.matuae.models.Customization;
import me.evvivex.matuae.models.ModCat;
import me.evvivex.matuae.models.ModCats;
import me.evvivex.matuae.models.Product;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Besides its own UI listeners, the activity is the Retrofit Callback for the modifier-item
 * request sent by loadItems, so onResponse and onFailure at the end of the class receive that XML
 * reply; every other request uses an anonymous callback.
 */
public class CustomizationActivity extends Activity implements Callback<ResponseBody> {
    /**
     * Every parsed item whose category type is custom, radio, check or special, kept in reply
     * order; an item whose category is not found in modCatsList is left out. It feeds the section
     * adapters and is counted per category for the special limit check on confirm.
     */
    ArrayList<Customization> allItemsArrayList = new ArrayList<>();
    /**
     * Free-text field for extra instructions; it is bound after the confirm listener is created,
     * which works because the listener only reads it when clicked.
     */
    EditText additionalInstET;
    Category category;
    /**
     * Application context, used to inflate the generated section layouts.
     */
    Context con;
    private Tracker mTracker;
    /**
     * Parent of the generated sections; emptied before each rebuild in onResponse.
     */
    LinearLayout mod_cats_container;
    ImageView upselling;
    /**
     * Set only in product mode, from the "product" extra; in sub mode it stays null, so code that
     * dereferences it is reached only on product-mode paths.
     */
    Product product;
    /**
     * One shared dialog: each ProgressDialog.show replaces the reference, and the network
     * callbacks dismiss whichever dialog is current.
     */
    ProgressDialog progress;
    ZWZService service;
    Retrofit retrofit;
    TextView textFav;
    /**
     * Favorite heart; whiteColor means not saved, secondaryColor means saved.
     */
    IconTextView imageFav;
    LinearLayout saveFavorites;
    /**
     * The user's current choices, read by the confirm button and by saveFavorites. onResponse
     * seeds it with preselected items: narrowed copies for custom and radio items, the very
     * objects held in allItemsArrayList for check and special items.
     */
    public ArrayList<Customization> editedArrayList = new ArrayList<Customization>();
    int doughFlag = 0;
    /**
     * Ids and mode flag kept as strings; the "0" defaults are replaced in onCreate by intent
     * extras, and category_id is replaced again by the product's own category in product mode.
     */
    public String from_subcust = "0", category_id = "0", product_id = "0";
    /**
     * Favorite button drawables, chosen in onCreate by MainActivity.mylang.
     */
    Drawable resOn, resOff;

    /**
     * Setup runs in this order: layout direction, analytics, Retrofit, header and buttons, intent
     * extras, the confirm listener, the header image, the category request, then the mode-specific
     * views. The category request is enqueued before progress is created further down, which holds
     * because Retrofit on Android delivers callbacks on the main thread, after onCreate has
     * returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        // The layout direction of Locale.ENGLISH is written into the resource configuration, so
        // the screen is laid out left to right even in Arabic; Arabic text uses the separate _ar
        // layouts chosen later.
        Configuration conf = getResources().getConfiguration();
        conf.setLayoutDirection(Locale.ENGLISH);
        Resources resource = getResources();
        DisplayMetrics dm = resource.getDisplayMetrics();
        resource.updateConfiguration(conf, dm);
        // One screen-view hit is sent each time onCreate runs.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("CustomizationAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The Gson converter turns the category reply into a ModCats object; the other calls
        // return a raw ResponseBody that the code reads as plain text or XML.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://www.menu-shop.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // service is the only client; every request below goes through it and is enqueued
        // asynchronously.
        service = retrofit.create(ZWZService.class);

        Intent intent = getIntent();

        // Back only calls onBackPressed, which closes the screen without touching the cart or
        // addedPro.
        IconTextView back = (IconTextView) findViewById(R.id.back);
        back.setTextColor(Color.parseColor(MainActivity.mainColor));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        con = getApplicationContext();
        mod_cats_container = (LinearLayout) findViewById(R.id.mod_cats_container);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        TextView lblHeaderTitle = (TextView) findViewById(R.id.lblheadertitle);
        lblHeaderTitle.setTextColor(Color.parseColor(MainActivity.whiteColor));

        if (MainActivity.mylang.equals("ar")) {
            resOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_on_ar, null);
            resOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_off_ar, null);
        } else {
            resOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_on, null);
            resOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savetofavorites_off, null);
        }

        IconTextView header_tick = (IconTextView) findViewById(R.id.header_tick);
        header_tick.setTextColor(Color.parseColor(MainActivity.iconsColor));

        final TextView btnNewAdd = (TextView) findViewById(R.id.btnNewAdd);
        btnNewAdd.setTextColor(Color.parseColor(MainActivity.createAccountTextColor));
        btnNewAdd.setBackgroundColor(Color.parseColor(MainActivity.createAccountBackgroundColor));

        // As used below, from_subcust "1" means sub mode for a sub-product and "0" product mode.
        // Each extra is cast from a Serializable to String, and from_subcust, category_id and
        // product_id are later passed to Integer.parseInt, so they must be numeric strings.
        from_subcust = (String) intent.getSerializableExtra("from_subcust");
        category_id = (String) intent.getSerializableExtra("category_id");
        product_id = (String) intent.getSerializableExtra("product_id");
        // chosen_value is the title shown in sub mode and is stored in tmp_sub_name of every
        // committed entry.
        final String chosen_value = (String) intent.getSerializableExtra("chosen_value");
        final String proImage = (String) intent.getSerializableExtra("pro_image");
        final String parentCust = (String) intent.getSerializableExtra("parentCust");
        Log.e("parentCust", parentCust);
        // Confirm button: validate the special categories first, then commit. Both commit branches
        // build new Customization objects from the edited entries instead of storing the edited
        // objects themselves.
        btnNewAdd.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             // Special categories of the current category must
                                             // hold between mc_min and mc_max picks in total.
                                             // selected on a special item is a quantity, so two
                                             // items with selected "2" and "2" give 4; with mc_max
                                             // "3" that shows MAX_ERROR and returns before
                                             // anything is committed, while with mc_min "1" and no
                                             // picks the incomplete-order message is shown
                                             // instead.
                                             for (int i = 0; i < MainActivity.modCatsList.size(); i++) {
                                                 ModCat mc = MainActivity.modCatsList.get(i);
                                                 // category_id is parsed on every pass, so it must be
                                                 // numeric; in product mode it holds the product's
                                                 // category set in onCreate.
                                                 if (mc.getCmc_cid().intValue() == Integer.parseInt(category_id)) {
                                                     if (mc.getMc_type().equals("special")) {
                                                         Log.e("MIN_MAX", mc.mc_max + " " + mc.mc_min);
                                                         int selected_items = 0;
                                                         int all_items = 0;
                                                         // Sums the selected quantities of this category's
                                                         // picks; each selected must parse as an integer.
                                                         for (Customization edited : editedArrayList) {
                                                             Log.e("MODITEM_modCategoryId", edited.modCategoryId + "");
                                                             if (edited.modCategoryId == mc.mc_id) {
                                                                 Log.e("MODITEM", edited.name);
                                                                 selected_items += Integer.parseInt(edited.selected);
                                                             }
                                                         }
                                                         // all_items counts this category's loaded items;
                                                         // zero means no section was built for it, and the
                                                         // limits are then skipped.
                                                         for (Customization item : allItemsArrayList) {
                                                             Log.e("MODITEM_modCategoryId", item.modCategoryId + "");
                                                             if (item.modCategoryId == mc.mc_id) {
                                                                 all_items += 1;
                                                             }
                                                         }
                                                         if (all_items != 0) {
                                                             Log.e("SPECIALCOUNT", selected_items + "");
                                                             // Going over the maximum shows the same fixed
                                                             // MAX_ERROR text whatever the language.
                                                             if (selected_items > Integer.parseInt(mc.mc_max)) {
                                                                 Toast.makeText(getApplicationContext(), "MAX_ERROR", Toast.LENGTH_LONG).show();
                                                                 return;
                                                             } else if (selected_items < Integer.parseInt(mc.mc_min)) {
                                                                 if (MainActivity.mylang.equals("ar")) {
                                                                     Toast.makeText(getApplicationContext(), "الطلب غير مكتمل؛ يرجى المراجعة للمتابعة", Toast.LENGTH_LONG).show();
                                                                 } else {
                                                                     Toast.makeText(getApplicationContext(), "Incomplete order; please recheck it to be able to continue", Toast.LENGTH_LONG).show();
                                                                 }
                                                                 return;
                                                             }
                                                         }
                                                     }
                                                 }

                                             }

                                             // Product mode: the edited entries are attached to
                                             // product, which is then appended to the cart.
                                             if (Integer.parseInt(from_subcust) == 0) {
                                                 ArrayList<Product> myCartProducts = MainActivity.cart.getCart();
                                                 ArrayList<Customization> cCust;

                                                 // product is the same object stored in
                                                 // MainActivity.addedPro, so an existing list may
                                                 // already hold entries committed by sub-mode
                                                 // screens; the new entries are appended after them.
                                                 if (product.getCustomizationArrayList() != null) {
                                                     cCust = product.getCustomizationArrayList();
                                                 } else {
                                                     cCust = new ArrayList<Customization>(editedArrayList.size());
                                                 }

                                                 // Each entry's category is found by a linear search
                                                 // on mc_id. If none matches, mc keeps the last
                                                 // category scanned, or a fresh ModCat when
                                                 // modCatsList is empty, and that category's type
                                                 // then picks the branch.
                                                 for (Customization c : editedArrayList) {
                                                     ModCat mc = new ModCat();
                                                     int i = 0;
                                                     int total_mc = MainActivity.modCatsList.size();
                                                     while (i < total_mc) {
                                                         mc = MainActivity.modCatsList.get(i);
                                                         if (mc.mc_id == c.modCategoryId) {
                                                             break;
                                                         }
                                                         i++;
                                                     }
                                                     // For special items selected is a count: the copy c1
                                                     // is added that many times, each time as the same
                                                     // object, so selected "3" puts three references to
                                                     // one c1 in cCust and "0" adds none.
                                                     if (mc.mc_type.equals("special")) {
                                                         Customization c1 = new Customization();
                                                         c1.image = c.image;
                                                         c1.value = c.value;
                                                         c1.selected = c.selected;
                                                         c1.nameAr = c.nameAr;
                                                         c1.valueAr = c.valueAr;
                                                         c1.modCategoryId = c.modCategoryId;
                                                         c1.name = c.name;
                                                         c1.id = c.id;
                                                         c1.price = c.price;
                                                         c1.valueOr = c.valueOr;
                                                         // tmp_sub_cust, tmp_sub_name and parentCust tie the
                                                         // entry to this screen's product_id, chosen_value
                                                         // and parentCust extras.
                                                         c1.tmp_sub_cust = product_id;
                                                         c1.tmp_sub_name = chosen_value;
                                                         c1.parentCust = parentCust;
                                                         int selectedCount = Integer.parseInt(c1.selected);
                                                         for (int j = 0; j < selectedCount; j++) {
                                                             cCust.add(c1);
                                                         }
                                                     } else {
                                                         // Check items follow the same counting rule as
                                                         // special items: one copy repeated selected times.
                                                         if (mc.mc_type.equals("check")) {
                                                             Customization c1 = new Customization();
                                                             Log.e("Check", "Adding: " + c1.name);
                                                             c1.image = c.image;
                                                             c1.value = c.value;
                                                             c1.selected = c.selected;
                                                             c1.nameAr = c.nameAr;
                                                             c1.valueAr = c.valueAr;
                                                             c1.modCategoryId = c.modCategoryId;
                                                             c1.name = c.name;
                                                             c1.id = c.id;
                                                             c1.price = c.price;
                                                             c1.valueOr = c.valueOr;
                                                             c1.tmp_sub_cust = product_id;
                                                             c1.tmp_sub_name = chosen_value;
                                                             c1.parentCust = parentCust;
                                                             int selectedCount = Integer.parseInt(c1.selected);
                                                             for (int j = 0; j < selectedCount; j++) {
                                                                 cCust.add(c1);
                                                             }
                                                         } else {
                                                             // Custom, radio and any other type are copied once:
                                                             // their selected is an option index, not a count,
                                                             // and their narrowed value and price were already
                                                             // set in onResponse.
                                                             Customization c1 = new Customization();
                                                             c1.image = c.image;
                                                             c1.value = c.value;
                                                             c1.selected = c.selected;
                                                             c1.nameAr = c.nameAr;
                                                             c1.valueAr = c.valueAr;
                                                             c1.modCategoryId = c.modCategoryId;
                                                             c1.name = c.name;
                                                             c1.id = c.id;
                                                             c1.price = c.price;
                                                             c1.valueOr = c.valueOr;
                                                             c1.tmp_sub_cust = product_id;
                                                             c1.tmp_sub_name = chosen_value;
                                                             c1.parentCust = parentCust;
                                                             cCust.add(c1);
                                                         }
                                                     }
                                                 }

                                                 // Non-empty instructions become one more entry with
                                                 // modCategoryId 5 and the text as value; it gets no
                                                 // id, name or price.
                                                 if (!additionalInstET.getText().toString().isEmpty()) {
                                                     Customization c = new Customization();
                                                     c.modCategoryId = 5;
                                                     c.value = additionalInstET.getText().toString();
                                                     c.tmp_sub_cust = product_id;
                                                     c.tmp_sub_name = chosen_value;
                                                     c.parentCust = parentCust;
                                                     cCust.add(c);
                                                 }

                                                 // PopActivity.specialCust is a static hand-off from
                                                 // another screen. It is attached only when its
                                                 // selected string is longer than two characters, and
                                                 // then cleared so the next confirmed product does
                                                 // not receive it again; a shorter value stays in
                                                 // place.
                                                 if(PopActivity.specialCust != null) {
                                                     if (PopActivity.specialCust.selected.length() > 2) {
                                                         cCust.add(PopActivity.specialCust);
                                                         Log.e("SPECIAL:", "SELECTED: " + PopActivity.specialCust.selected);
                                                         PopActivity.specialCust = null;

                                                     }
                                                 }


                                                 // The cart list is fetched, appended to and set
                                                 // back; toCust is reset to 0 and the cart refreshed
                                                 // before the screen closes.
                                                 product.setCustomizationArrayList(cCust);
                                                 myCartProducts.add(product);
                                                 MainActivity.cart.setCart(myCartProducts);
                                                 MainActivity.toCust = 0;
                                                 MainActivity.updateCart();
                                                 finish();
                                             } else {
                                                 // Sub mode: entries go into MainActivity.addedPro,
                                                 // the product set by the product-mode screen opened
                                                 // before this one, and nothing is added to the cart
                                                 // here; they reach the cart when that product is
                                                 // confirmed and appended.
                                                 Log.e("from_subcust", from_subcust + "");
                                                 ArrayList<Customization> cCust;

                                                 if (MainActivity.addedPro.getCustomizationArrayList() != null) {
                                                     cCust = MainActivity.addedPro.getCustomizationArrayList();
                                                 } else {
                                                     cCust = new ArrayList<Customization>(editedArrayList.size());
                                                 }

                                                 // The copying below follows the product-mode rules
                                                 // exactly; only the target list differs.
                                                 for (Customization c : editedArrayList) {
                                                     Log.e("editedArrayList", "INSIDE the loop");
                                                     ModCat mc = new ModCat();
                                                     int i = 0;
                                                     int total_mc = MainActivity.modCatsList.size();
                                                     while (i < total_mc) {
                                                         mc = MainActivity.modCatsList.get(i);
                                                         if (mc.mc_id == c.modCategoryId) {
                                                             Log.e("mc.mc_type", "Found " + mc.mc_type);
                                                             break;
                                                         }

                                                         i++;
                                                     }

                                                     if (mc.mc_type.equals("special")) {
                                                         Customization c1 = new Customization();
                                                         c1.image = c.image;
                                                         c1.value = c.value;
                                                         c1.selected = c.selected;
                                                         c1.nameAr = c.nameAr;
                                                         c1.valueAr = c.valueAr;
                                                         c1.modCategoryId = c.modCategoryId;
                                                         c1.name = c.name;
                                                         c1.id = c.id;
                                                         c1.price = c.price;
                                                         c1.valueOr = c.valueOr;
                                                         c1.tmp_sub_cust = product_id;
                                                         c1.tmp_sub_name = chosen_value;
                                                         c1.parentCust = parentCust;
                                                         Log.e("foo.parentCust = c.id", c.parentCust);
                                                         int selectedCount = Integer.parseInt(c1.selected);
                                                         for (int j = 0; j < selectedCount; j++) {
                                                             cCust.add(c1);
                                                         }
                                                     } else {
                                                         if (mc.mc_type.equals("check")) {
                                                             Customization c1 = new Customization();
                                                             Log.e("Check", "Adding: " + c1.name);
                                                             c1.image = c.image;
                                                             c1.value = c.value;
                                                             c1.selected = c.selected;
                                                             c1.nameAr = c.nameAr;
                                                             c1.valueAr = c.valueAr;
                                                             c1.modCategoryId = c.modCategoryId;
                                                             c1.name = c.name;
                                                             c1.id = c.id;
                                                             c1.price = c.price;
                                                             c1.valueOr = c.valueOr;
                                                             c1.tmp_sub_cust = product_id;
                                                             c1.tmp_sub_name = chosen_value;
                                                             c1.parentCust = parentCust;
                                                             Log.e("foo.parentCust = c.id", c.parentCust);
                                                             int selectedCount = Integer.parseInt(c1.selected);
                                                             for (int j = 0; j < selectedCount; j++) {
                                                                 cCust.add(c1);
                                                             }
                                                         } else {
                                                             Customization c1 = new Customization();
                                                             c1.image = c.image;
                                                             c1.value = c.value;
                                                             c1.selected = c.selected;
                                                             c1.nameAr = c.nameAr;
                                                             c1.valueAr = c.valueAr;
                                                             c1.modCategoryId = c.modCategoryId;
                                                             c1.name = c.name;
                                                             c1.id = c.id;
                                                             c1.price = c.price;
                                                             c1.valueOr = c.valueOr;
                                                             c1.tmp_sub_cust = product_id;
                                                             c1.tmp_sub_name = chosen_value;
                                                             c1.parentCust = parentCust;
                                                             Log.e("foo.parentCust", parentCust);
                                                             cCust.add(c1);
                                                         }
                                                     }
                                                 }

                                                 if (!additionalInstET.getText().toString().isEmpty()) {
                                                     Customization c = new Customization();
                                                     c.modCategoryId = 5;
                                                     c.value = additionalInstET.getText().toString();
                                                     c.tmp_sub_cust = product_id;
                                                     c.tmp_sub_name = chosen_value;
                                                     c.parentCust = parentCust;
                                                     cCust.add(c);
                                                 }



                                                 // The special hand-off is consumed here just as in
                                                 // product mode.
                                                 if(PopActivity.specialCust != null) {
                                                     if (PopActivity.specialCust.selected.length() > 2) {
                                                         cCust.add(PopActivity.specialCust);
                                                         Log.e("SPECIAL:", "SELECTED: " + PopActivity.specialCust.selected);
                                                         PopActivity.specialCust = null;
                                                     }
                                                 }

                                                 // Storing the list back on addedPro matters when it
                                                 // had none before and cCust is a new list.
                                                 MainActivity.addedPro.setCustomizationArrayList(cCust);
                                                 MainActivity.updateCart();
                                                 finish();
                                             }
                                         }
                                     }

        );

                additionalInstET =(EditText)

        findViewById(R.id.additional_inst);

        ImageView headImage = (ImageView) findViewById(R.id.headImage);
        Log.e("product.getImage()", MainActivity.proImageLink + "");
        // The header image URL is the API base plus the static MainActivity.proImageLink; fit()
        // scales the bitmap to the ImageView's measured size.
        Picasso.with(getApplicationContext()).load("https://www.menu-shop.example/api/" + MainActivity.proImageLink).fit().into(headImage);
        Picasso.with(getApplicationContext()).setLoggingEnabled(true);
        final LinearLayout myLayout = (LinearLayout) findViewById(R.id.myLayout);
        myLayout.requestFocus();

        // Category list request. Its success replaces MainActivity.modCatsList and then calls
        // loadItems, so the item request is always sent after the categories are known, which
        // onResponse needs to map each item to its type.
        service.getModCats().

                enqueue(new Callback<ModCats>() {
                @Override
                public void onResponse (Call < ModCats > call, Response<ModCats > response) {

                ModCats modCats = response.body();
                // An error status gives no body: the dialog is closed as on a failure.
                if (modCats == null) {
                    progress.dismiss();
                    return;
                }

                MainActivity.modCatsList =modCats.

                getCategory();

                Log.e("ModCats_Log",MainActivity.modCatsList +"");
                loadItems();
                }

                @Override
                public void onFailure (Call < ModCats > call, Throwable t){
                // On failure no items are requested, so the screen stays without sections.
                Log.e("Here", t.toString());
                progress.dismiss();
                }
                });

        upselling =(ImageView)findViewById(R.id.upselling);
        // Sub mode: only the title and the progress dialog are set; product stays null and the
        // favorites views are not touched.
        if(Integer.parseInt(from_subcust)==1)

        {
            lblHeaderTitle.setText(chosen_value);
            progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);

        }
        else

        {
            // Product mode: product, title, dialog, the saved instructions and the favorites
            // views.
            category = (Category) intent.getSerializableExtra("category");
            product = (Product) intent.getSerializableExtra("product");
            // a sub-customization of this product adds its choices through addedPro
            MainActivity.addedPro = product;
            // In product mode the category id from the intent is replaced by the product's own.
            // product_id keeps the intent's "0", which marks the entries as no sub-product's.
            category_id = product.getCid();

            if (MainActivity.mylang.equals("ar")) {
                lblHeaderTitle.setText(product.getNameAr());
            } else {
                lblHeaderTitle.setText(product.getName());
            }

            progress = ProgressDialog.show(this, MainActivity.appName, "", true);
            progress.setContentView(R.layout.progress_bar);

            // When opened from favorites, restore the saved additional instructions into the field
            if (MainActivity.userId != null) {
                // Sent only for a logged-in user; the reply is read as plain text and put in the
                // field only when MainActivity.fromFravorite is 1, otherwise it is ignored.
                service.getAdditionalInst(product.getId().toString(), MainActivity.userId.toString()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (MainActivity.fromFravorite == 1) {
                                additionalInstET.setText(response.body().string());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }

            imageFav = (IconTextView)findViewById(R.id.image_fav);
            imageFav.setTextColor(Color.parseColor(MainActivity.whiteColor));
            saveFavorites = (LinearLayout)findViewById(R.id.save_favorites);

            // pro_fav 0 hides the favorites button for this product.
            if (product.getPro_fav() == 0) {
                saveFavorites.setVisibility(View.GONE);
            }
            if (Integer.parseInt(from_subcust) == 1) {
                saveFavorites.setVisibility(View.GONE);
            }

            // Colors the heart from the server's answer: a trimmed reply of "0" gives whiteColor,
            // any other text secondaryColor.
            if (MainActivity.userId != null) {
                service.checkIfFavorite(MainActivity.userId.toString(), product.getId().toString()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String mCheckFav = response.body().string();
                            Log.e("mCheckFav", mCheckFav.trim());

                            if (mCheckFav.trim().equals("0")) {
                                imageFav.setTextColor(Color.parseColor(MainActivity.whiteColor));
                            } else {
                                imageFav.setTextColor(Color.parseColor(MainActivity.secondaryColor));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
            }

            saveFavorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveFavorites();
                }
            });
        }
    }

    /**
     * Sends one of three item requests, each answered by this activity's onResponse: the product's
     * items with the user's saved picks when opened from favorites in product mode, the
     * sub-product's items by product_id and category_id in sub mode, or the product's own items
     * otherwise. If converting an id with Integer.parseInt throws, the exception is caught and no
     * request is sent.
     */
    public void loadItems() {
        if (MainActivity.fromFravorite == 1 && Integer.parseInt(from_subcust) == 0) {
            service.getModItemsWithFavorites(product.getId(), MainActivity.userId, product.getCid()).enqueue(this);
        } else {
            if (Integer.parseInt(from_subcust) == 1) {
                Log.e("Sent", product_id + " " + category_id);
                try {
                    service.getModItems(Integer.parseInt(product_id), Integer.parseInt(category_id)).enqueue(this);
                } catch (Exception e) {

                }
            } else {
                Log.e("Sent", product.getId() + " " + product.getCid());
                try {
                    service.getModItems(product.getId(), Integer.parseInt(product.getCid())).enqueue(this);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Serializes editedArrayList into one string, one record per pick ending in "|": id, product
     * id, name, price, current Unix time in seconds, value. Check and special items repeat their
     * record selected times and others appear once, so a check item with id 12 on product 7, name
     * Cheese, price 2, value Extra and selected "2" yields "12,7,Cheese,2,<seconds>,Extra|" twice.
     */
    private void saveFavorites() {
        progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);

        String customizations = "";
        String additionalInst = additionalInstET.getText().toString();
        // Each pick's category is found by the same linear search as in the confirm button, so an
        // unmatched pick takes the type of the last category scanned.
        for (Customization cust : editedArrayList) {
            ModCat mc = new ModCat();
            int i = 0, total_mc = MainActivity.modCatsList.size();
            while (i < total_mc) {
                mc = MainActivity.modCatsList.get(i);
                if (mc.mc_id == cust.modCategoryId) {
                    break;
                }
                i++;
            }
            if (mc.mc_type.equals("check") || mc.mc_type.equals("special")) {
                int j = 0, selectedCount = Integer.parseInt(cust.selected);
                while (j < selectedCount) {
                    customizations = customizations+cust.id +","+product.getId()+","+cust.name+","+cust.price+","+(System.currentTimeMillis() / 1000L)+","+cust.value+"|";
                    j++;
                }
            } else {
                customizations = customizations+cust.id +","+product.getId()+","+cust.name+","+cust.price+","+(System.currentTimeMillis() / 1000L)+","+cust.value+"|";
            }
        }

        // Instructions form a record with "text" in the id slot, price 0 and an empty value, such
        // as "text,7,no onions,0,<seconds>,|".
        if (!additionalInst.isEmpty()) {
            String c = "text"+","+product.getId()+","+additionalInst+","+0+","+(System.currentTimeMillis() / 1000L)+","+""+"|";
            customizations += c;
        }

        // Without a user id the string is discarded: the dialog closes and the login screen opens,
        // so the user has to tap again after logging in.
        if (MainActivity.userId != null) {
            saveCustomization(product, customizations);
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            progress.dismiss();
            startActivity(i);
        }
    }

    /**
     * Posts the serialized string for the product and user. The reply text is not checked: once it
     * is read, the heart turns secondaryColor and a message from MainActivity.poplang is shown,
     * index 37 when opened from favorites and 31 otherwise; a read error or a network failure
     * shows index 26. Every path dismisses the dialog that saveFavorites opened.
     */
    public void saveCustomization(final Product product, String customizations) {
        service.saveCustomization(product.getId().toString(), MainActivity.userId.toString(), customizations).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The reply is only logged; its content does not change the outcome.
                    String reply = response.body().string();
                    Log.e("RESPONSE", reply);
                    imageFav.setTextColor(Color.parseColor(MainActivity.secondaryColor));
                    if (MainActivity.fromFravorite == 1) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[37], Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[31], Toast.LENGTH_LONG).show();
                    }
                    progress.dismiss();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                    progress.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Turns the image by degree around its center at once: zero duration with fillAfter keeps the
     * end state, so rotate(180, arrow) leaves the view upside down until another animation
     * replaces it.
     */
    private void rotate(float degree, ImageView image) {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);
        image.startAnimation(rotateAnim);
    }



    /**
     * Handles the item XML from loadItems in two passes: first each moditem element becomes a
     * Customization, is filed by its category type and, when preselected, recorded in
     * editedArrayList; then the sections are rebuilt from modCatsList for the current category_id.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            String xml = response.body().string();
            XMLParser parser = new XMLParser();
            Document doc = parser.getDomElement(xml);
            NodeList nl = doc.getElementsByTagName("moditem");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                // mi_mcid is the item's category id, matched below against getCmc_mcid, and mi_id
                // the item's own id; both must be numeric strings.
                Integer id = Integer.parseInt(parser.getValue(e, "mi_mcid"));
                Integer mc_item_id = Integer.parseInt(parser.getValue(e, "mi_id"));
                String mc_name = parser.getValue(e, "mi_name");
                String mc_name_ar = parser.getValue(e, "mi_name_ar");
                String mc_price = parser.getValue(e, "mi_price");
                String selected = parser.getValue(e, "selected");
                String valueAr = parser.getValue(e, "mi_value_ar");
                Log.e("valueAr", valueAr);
                String mi_value = parser.getValue(e, "mi_value");
                String mi_image = parser.getValue(e, "mi_image");
                String mi_prolink = parser.getValue(e, "mi_prolink");
                String mi_procat = parser.getValue(e, "mi_procat");
                // c is the item as displayed: value and price keep their full comma lists, and
                // valueOr keeps the value list as well.
                Customization c = new Customization();
                c.id = mc_item_id;
                c.name = mc_name;
                c.price = mc_price;
                c.selected = selected;
                c.modCategoryId = id;
                c.value = mi_value;
                c.valueAr = valueAr;
                c.valueOr = mi_value;
                c.nameAr = mc_name_ar;
                c.image = mi_image;
                c.mi_prolink = mi_prolink;
                c.mi_procat = mi_procat;
                // Stays empty when no category's getCmc_mcid equals the item's mi_mcid; such an
                // item matches none of the branches below and is dropped.
                String modCategoryType = "";

                int j = 0, total_mc = MainActivity.modCatsList.size();
                while (j < total_mc) {
                    ModCat mc = MainActivity.modCatsList.get(j);
                    if (mc.getCmc_mcid().intValue() == id.intValue()) {
                        modCategoryType = mc.getMc_type();
                        break;
                    }
                    j++;
                }

                // Custom items are always listed; only a selection other than "0" is recorded.
                if (modCategoryType.equals("custom")) {
                    allItemsArrayList.add(c);

                    if (!c.selected.equals("0")) {
                        // The custom item's value and price are parallel comma-separated lists,
                        // and selected is an index into both. With value "Small,Medium,Large",
                        // price "0,1,2" and selected "2", the copy a has value "Large" and price "2".
                        // A selected index at or beyond the number of options throws
                        // ArrayIndexOutOfBoundsException.
                        // c stays whole in allItemsArrayList, where the custom list marks the
                        // chosen option. Only the copy a is narrowed, and, as in the radio branch,
                        // its valueOr and valueAr keep the whole lists.
                        Customization a = CustomizationListAdapter.narrowed(c, Integer.parseInt(c.selected), c.getValue(), c.getValueAr());

                        // An option whose text is "regular", in any letter case and with spaces
                        // trimmed, is not recorded: value "Large,Regular" with selected "1"
                        // narrows to "Regular" and leaves editedArrayList unchanged.
                        if(!a.value.trim().toLowerCase().equals("regular")) {
                            ArrayList<Customization> customizationArrayList = getEditedArrayList();
                            // Any entry equal to c, as Customization.equals judges it, is removed
                            // before a is added, so the list keeps one entry for it.
                            int position = customizationArrayList.indexOf(c);
                            if (position != -1) {
                                customizationArrayList.remove(position);
                            }
                            customizationArrayList.add(a);
                            setEditedArrayList(customizationArrayList);
                        }
                    }
                } else if (modCategoryType.equals("radio")) {
                    // Radio items are shown whole from allItemsArrayList while a copy a is
                    // narrowed to the chosen option. With value "Hot,Cold", price "0,1" and
                    // selected "1", a gets value "Cold" and price "1" but keeps "Hot,Cold" in
                    // valueOr. The narrowing runs even for selected "0", though a is recorded only
                    // for other values, and an index past the end of either list throws
                    // ArrayIndexOutOfBoundsException.
                    allItemsArrayList.add(c);
                    String[] values = c.value.split(",");
                    String[] prices = c.price.split(",");

                    Customization a = new Customization();
                    a.setId(c.getId());
                    a.setImage(c.getImage());
                    a.setModCategoryId(c.getModCategoryId());
                    a.setName(c.getName());
                    a.setOpcCpid(c.getOpcCpid());
                    a.setOpcCpval(c.getOpcCpval());
                    a.setOpcPid(c.getOpcPid());
                    a.setOpcId(c.getOpcId());
                    a.setOpcOid(c.getOpcOid());
                    a.setOpcUnique(c.getOpcUnique());
                    a.setPrice(c.getPrice());
                    a.setSelected(c.getSelected());
                    a.setValue(c.getValue());
                    a.setValueOr(c.getValue());
                    a.setValueAr(c.getValueAr());
                    a.value = values[Integer.parseInt(a.selected)];
                    a.price = prices[Integer.parseInt(a.selected)];

                    if (!a.selected.equals("0")) {
                        ArrayList<Customization> customizationArrayList = getEditedArrayList();
                        int position = customizationArrayList.indexOf(c);
                        if (position != -1) {
                            customizationArrayList.remove(position);
                        }
                        customizationArrayList.add(a);
                        setEditedArrayList(customizationArrayList);
                    }
                } else if (modCategoryType.equals("check")) {
                    // Check items go into editedArrayList as the very object held in
                    // allItemsArrayList, not a copy; selected on them is a count.
                    if (!c.selected.equals("0")) {
                        ArrayList<Customization> customizationArrayList = getEditedArrayList();
                        int position = customizationArrayList.indexOf(c);
                        if (position != -1) {
                            customizationArrayList.remove(position);
                        }
                        customizationArrayList.add(c);
                        setEditedArrayList(customizationArrayList);
                    }
                    allItemsArrayList.add(c);
                } else if (modCategoryType.equals("special")) {
                    // Special items are handled like check items.
                    if (!c.selected.equals("0")) {
                        ArrayList<Customization> customizationArrayList = getEditedArrayList();
                        int position = customizationArrayList.indexOf(c);
                        if (position != -1) {
                            customizationArrayList.remove(position);
                        }
                        customizationArrayList.add(c);
                        setEditedArrayList(customizationArrayList);
                    }
                    allItemsArrayList.add(c);
                }
            }

            // Second pass: for each category whose getCmc_cid equals category_id, one section is
            // inflated from the _ar or plain layout according to its type and filled with that
            // category's items, matched by getCmc_mcid. A section with no items is not added to
            // the container.
            mod_cats_container.removeAllViews();
            int i = 0;
            int total_mc = MainActivity.modCatsList.size();
            while (i < total_mc) {
                ModCat mc = MainActivity.modCatsList.get(i);
                // getCmc_cid() is unboxed for this comparison, and category_id is parsed on every
                // pass.
                if (mc.getCmc_cid() == Integer.parseInt(category_id)) {
                    if (mc.getMc_type().equals("custom")) {
                        Log.e("Creating_View_Type", "custom");
                        LayoutInflater mInflater = LayoutInflater.from(con);
                        LinearLayout layout;

                        if (MainActivity.mylang.equals("ar")) {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_custom_ar, null, false);
                        } else {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_custom, null, false);
                        }
                        TextView lblcust = (TextView) layout.findViewById(R.id.lblcust);
                        lblcust.setTextColor(Color.parseColor(MainActivity.blackColor));

                        if (MainActivity.mylang.equals("ar")) {
                            lblcust.setText(mc.getMc_name_ar());
                        } else {
                            lblcust.setText(mc.getMc_name());
                        }
                        LinearLayout customization_btn = (LinearLayout) layout.findViewById(R.id.customization_btn);
                        LinearLayout cust_flash = (LinearLayout) layout.findViewById(R.id.cust_flash);
                        cust_flash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));

                        final ListView customization_lv = (ListView) layout.findViewById(R.id.customization_lv);
                        final LinearLayout customization_linear = (LinearLayout) layout.findViewById(R.id.customization_linear);
                        // The list starts hidden and is made visible a few lines later, and the
                        // header click does nothing, so the section always shows expanded.
                        cust_flash.setVisibility(View.INVISIBLE);
                        customization_linear.setVisibility(View.GONE);
                        customization_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        customization_linear.setVisibility(View.VISIBLE);

                        ArrayList<Customization> custModList = new ArrayList<>();

                        int j = 0, total_all_items = allItemsArrayList.size();
                        while (j < total_all_items) {
                            Customization item = allItemsArrayList.get(j);
                            if (item.getModCategoryId().intValue() == mc.getCmc_mcid().intValue()) {
                                custModList.add(item);
                            }
                            j++;
                        }

                        // The list height is fixed to fit every row, so the outer scroll shows the
                        // whole list.
                        if (custModList.size() > 0) {
                            CustomizationListAdapter customizationListAdapter = new CustomizationListAdapter(this, custModList);
                            customization_lv.setAdapter(customizationListAdapter);
                            justifyListViewHeightBasedOnChildren(customization_lv);
                            mod_cats_container.addView(layout);
                        }
                    }
                    if (mc.getMc_type().equals("check")) {
                        Log.e("Creating_View_Type", "CHECK " + mc.getMc_name() + " " + mc.getCmc_mcid());
                        LayoutInflater mInflater = LayoutInflater.from(con);
                        LinearLayout layout;
                        if (MainActivity.mylang.equals("ar")) {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_check_ar, null, false);
                        } else {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_check, null, false);
                        }
                        TextView lbladds = (TextView) layout.findViewById(R.id.lbladds);
                        lbladds.setTextColor(Color.parseColor(MainActivity.blackColor));
                        if (MainActivity.mylang.equals("ar")) {
                            lbladds.setText(mc.getMc_name_ar());
                        } else {
                            lbladds.setText(mc.getMc_name());
                        }
                        ListView adds_lv = (ListView) layout.findViewById(R.id.adds_lv);
                        // Returning false keeps the list's own touch handling after the parent is
                        // told not to intercept.
                        adds_lv.setOnTouchListener(new ListView.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        LinearLayout adds_btn = (LinearLayout) layout.findViewById(R.id.adds_btn);
                        LinearLayout adds_flash = (LinearLayout) layout.findViewById(R.id.adds_flash);
                        adds_flash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));
                        adds_lv.setVisibility(View.GONE);
                        adds_flash.setVisibility(View.INVISIBLE);
                        adds_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        adds_lv.setVisibility(View.VISIBLE);

                        ArrayList<Customization> addsModList = new ArrayList<>();
                        int j = 0, total_all_items = allItemsArrayList.size();
                        while (j < total_all_items) {
                            Customization item = allItemsArrayList.get(j);
                            if (item.getModCategoryId().intValue() == mc.getCmc_mcid().intValue()) {
                                addsModList.add(item);
                            }
                            j++;
                        }
                        if (addsModList.size() > 0) {
                            AddsListAdapter addsListAdapter = new AddsListAdapter(this, addsModList);
                            adds_lv.setAdapter(addsListAdapter);
                            mod_cats_container.addView(layout);
                        }
                        // Called even when no adapter was set; the method then returns at once.
                        addsJustifyListViewHeightBasedOnChildren(adds_lv);
                    }
                    if (mc.getMc_type().equals("special")) {
                        Log.e("Creating_View_Type", "SPECIAL " + mc.getMc_name() + " " + mc.getCmc_mcid());
                        LayoutInflater mInflater = LayoutInflater.from(con);
                        LinearLayout layout;
                        if (MainActivity.mylang.equals("ar")) {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_special_ar, null, false);
                        } else {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_special, null, false);
                        }
                        TextView lbladds = (TextView) layout.findViewById(R.id.lbladds);
                        TextView lbladdsmax = (TextView) layout.findViewById(R.id.lbladdsmax);

                        lbladds.setTextColor(Color.parseColor(MainActivity.blackColor));
                        if (MainActivity.mylang.equals("ar")) {
                            lbladds.setText(mc.getMc_name_ar());
                        } else {

                            lbladds.setText(mc.getMc_name());
                        }
                        // mc_max above 0 adds a "choose up to" hint; 0 or less leaves it blank.
                        // mc_max must be numeric.
                        if (Integer.parseInt(mc.mc_max) > 0) {
                            if (MainActivity.mylang.equals("ar")) {
                                lbladdsmax.setText("اختيار ما يصل الى " + mc.mc_max);
                            } else {
                                lbladdsmax.setText("Choose up to " + mc.mc_max);
                            }
                        } else {
                            lbladdsmax.setText("");
                        }
                        ListView adds_lv = (ListView) layout.findViewById(R.id.adds_lv);
                        adds_lv.setOnTouchListener(new ListView.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        LinearLayout adds_btn = (LinearLayout) layout.findViewById(R.id.adds_btn);
                        LinearLayout adds_flash = (LinearLayout) layout.findViewById(R.id.adds_flash);
                        adds_flash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));
                        adds_lv.setVisibility(View.GONE);
                        adds_flash.setVisibility(View.INVISIBLE);
                        adds_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        adds_lv.setVisibility(View.VISIBLE);

                        ArrayList<Customization> addsModList = new ArrayList<>();
                        int j = 0, total_all_items = allItemsArrayList.size();
                        while (j < total_all_items) {
                            Customization item = allItemsArrayList.get(j);
                            if (item.getModCategoryId().intValue() == mc.getCmc_mcid().intValue()) {
                                Log.e("Cuatom_Value", item.getName() + " " + item.getModCategoryId());
                                addsModList.add(item);
                            }
                            j++;
                        }
                        if (addsModList.size() > 0) {
                            SpecialListAdapter addsListAdapter = new SpecialListAdapter(this, addsModList);
                            adds_lv.setAdapter(addsListAdapter);
                            mod_cats_container.addView(layout);
                        }
                        specialJustifyListViewHeightBasedOnChildren(adds_lv);
                    }
                    if (mc.getMc_type().equals("radio")) {
                        Log.e("Creating_View_Type", "radio");
                        LayoutInflater mInflater = LayoutInflater.from(con);
                        LinearLayout layout;
                        if (MainActivity.mylang.equals("ar")) {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_radio_ar, null, false);
                        } else {
                            layout = (LinearLayout) mInflater.inflate(R.layout.customization_radio, null, false);
                        }
                        TextView lblpresentation = (TextView) layout.findViewById(R.id.lblpresentation);
                        lblpresentation.setTextColor(Color.parseColor(MainActivity.blackColor));
                        if (MainActivity.mylang.equals("ar")) {
                            lblpresentation.setText(mc.getMc_name_ar());
                        } else {
                            lblpresentation.setText(mc.getMc_name());
                        }
                        ListView presentation_lv = (ListView) layout.findViewById(R.id.presentation_lv);
                        presentation_lv.setOnTouchListener(new ListView.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Disallow the touch request for parent scroll on touch of child view
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        LinearLayout presentation_btn = (LinearLayout) layout.findViewById(R.id.presentation_btn);
                        LinearLayout presentation_flash = (LinearLayout) layout.findViewById(R.id.presentation_flash);
                        presentation_flash.setBackgroundColor(Color.parseColor(MainActivity.categorySelectedBarColor));
                        presentation_lv.setVisibility(View.GONE);
                        presentation_flash.setVisibility(View.INVISIBLE);
                        presentation_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        presentation_lv.setVisibility(View.VISIBLE);

                        ArrayList<Customization> addsModList = new ArrayList<>();
                        // 100px of list height per option value of each radio item
                        int pxHeight = 0;
                        // Example: two radio items with values "Hot,Cold" and "S,M,L" give five
                        // options and a 500px list. The height is set directly here rather than by
                        // measuring rows.
                        int j = 0, total_all_items = allItemsArrayList.size();
                        while (j < total_all_items) {
                            Customization item = allItemsArrayList.get(j);
                            if (item.getModCategoryId().intValue() == mc.getCmc_mcid().intValue()) {
                                addsModList.add(item);
                                String[] valueRAr = item.value.split(",");
                                for (int y = 0; y < valueRAr.length; y++) {
                                    pxHeight += 100;
                                }
                            }
                            j++;
                        }
                        if (addsModList.size() > 0) {
                            PresentationListAdapter addsListAdapter = new PresentationListAdapter(this, addsModList);
                            presentation_lv.setAdapter(addsListAdapter);
                            ViewGroup.LayoutParams params = presentation_lv.getLayoutParams();
                            params.height = pxHeight;
                            presentation_lv.setLayoutParams(params);
                            mod_cats_container.addView(layout);
                        }
                    }
                    // Asks for a redraw after each matching category.
                    mod_cats_container.invalidate();
                }
                i++;
            }
            // The dialog is closed after every section is built, or when reading the body fails.
            progress.dismiss();
        } catch (IOException e) {
            e.printStackTrace();
            progress.dismiss();
        }
    }

    /**
     * Sizes a ListView to show all rows without scrolling inside it: each row is built by the
     * adapter, measured unconstrained with measure(0, 0) and summed, then the divider gaps and a
     * 60px margin are added, with a 100px minimum. Three 80px rows and 2px dividers give 240 + 4 +
     * 60 = 304. An empty adapter gives 60 minus one divider, so 100 is used. The adapter must be a
     * CustomizationListAdapter or the cast throws.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {

        CustomizationListAdapter adapter = (CustomizationListAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + 60;
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Same measuring as the custom version but without the 60px margin: three 80px rows with 2px
     * dividers give 244. An empty adapter gives minus one divider, raised to 100. The adapter must
     * be a SpecialListAdapter.
     */
    public static void specialJustifyListViewHeightBasedOnChildren(ListView listView) {

        SpecialListAdapter adapter = (SpecialListAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Check-section version of the same sum, with no extra margin and the same 100px floor; the
     * adapter must be an AddsListAdapter.
     */
    public static void addsJustifyListViewHeightBasedOnChildren(ListView listView) {

        AddsListAdapter adapter = (AddsListAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Radio version, with the 60px margin as in the custom one; onResponse sizes radio lists by
     * option count instead of calling it.
     */
    public static void radioJustifyListViewHeightBasedOnChildren(ListView listView) {

        PresentationListAdapter adapter = (PresentationListAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + 60;
        if (par.height > 100) {
            listView.setLayoutParams(par);
        } else {
            par.height = 100;
            listView.setLayoutParams(par);
        }
        listView.requestLayout();
    }

    /**
     * Item request failure: only the dialog is closed, so no sections appear and editedArrayList
     * stays as it was.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        progress.dismiss();
    }

    /**
     * Returns the live list itself, so callers that change it change the activity's selections
     * directly; onResponse edits it in place and passes it back to the setter.
     */
    public ArrayList<Customization> getEditedArrayList() {
        return editedArrayList;
    }

    /**
     * Replaces the list that the confirm button and saveFavorites read.
     */
    public void setEditedArrayList(ArrayList<Customization> editedArrayList) {
        this.editedArrayList = editedArrayList;
    }
}
