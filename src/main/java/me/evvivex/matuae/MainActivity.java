/*
 * Entry screen, and the holder of the state all screens share: colours, language, user, cart,
 * categories and order values live in static fields that other screens read and write directly.
 * onCreate builds a Retrofit service and wires the buttons. It then starts asynchronous requests
 * for categories, the menu, the version check and the delivery charge, and each reply fills a
 * static field or the product list. Tapping a product copies it into addedPro and opens
 * CustomizationActivity; updateCart keeps the count label in step with the cart.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import me.evvivex.matuae.models.Cart;
import me.evvivex.matuae.models.Category;
import me.evvivex.matuae.models.ModCat;
import me.evvivex.matuae.models.Product;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The start: loads the menu and lists its products; a tap customizes a product for the cart. It
 * also holds the state that every screen shares.
 */
public class MainActivity extends Activity {
    /**
     * Colour strings that screens pass to Color.parseColor, so each must stay in "#RRGGBB" form.
     */
    public static String mainColor = "#DA291C", secondaryColor = "#FFC72C", whiteColor = "#FFFFFF",
            blackColor = "#000000", greyColor = "#9E9E9E", iconsColor = "#FFFFFF", radioOnColor = "#2E7D32",
            radioOffColor = "#9E9E9E", addressListColor = "#212121", addressSelectedCheckIconColor = "#2E7D32",
            deleteAddressIcnProfile = "#C62828", editAddressIcnProfile = "#1565C0", buttonsBgColor = "#DA291C",
            buttonsTextColor = "#FFFFFF", cartNameColor = "#212121", cartPriceColor = "#DA291C",
            cartDescColor = "#616161", categorySelectedBarColor = "#FFC72C", createAccountBackgroundColor = "#DA291C",
            createAccountTextColor = "#FFFFFF", headerTitleColor = "#FFFFFF", orderAddressColor = "#212121",
            orderAddressFullColor = "#616161", orderDateColor = "#1565C0", orderLblColor = "#212121",
            orderVatColor = "#616161";

    /**
     * Defaults that hold until loadSettings or a server reply overwrites them. versionFlag "0"
     * with an empty updateLink means no update is known.
     */
    public static String mylang = "en", appName = "Sample Diner", proImageLink = "", versionFlag = "0",
            updateLink = "", rid = "1", myToken = "", tranid = "", card = "", userPhone = "", userEmail = "";
    /**
     * loadSettings replaces this array with the chosen language's string array, so the indexes
     * used by other screens follow that resource's order.
     */
    public static String[] poplang = new String[44];
    /**
     * null means nobody is logged in; screens test it to choose between login and the member
     * screens.
     */
    public static Integer userId;
    public static Cart cart = new Cart();
    public static ArrayList<ModCat> modCatsList = new ArrayList<ModCat>();
    public static ArrayList<Category> catsList = new ArrayList<Category>();
    public static Product addedPro = new Product();
    /**
     * fromFravorite is set by ProductsCallback: 1 when favourites are listed, 0 for the menu.
     */
    public static int toCust, fromFravorite, saveCard, useCard;
    public static double couponVal, deliveryCharge;
    public static AppEventsLogger logger;

    /**
     * Base URL for Retrofit, which requires a trailing "/"; ZWZService's relative paths resolve
     * under it.
     */
    static final String API = "https://www.shop.example/api/";
    /**
     * Static so that updateCart can be called from other screens. It stays null until onCreate
     * runs.
     */
    static TextView cartCount;
    /**
     * The products currently listed. Row positions in products_lv index this list, because the
     * rows are built from it in the same order.
     */
    ArrayList<Product> products = new ArrayList<Product>();
    ZWZService service;

    /** Reads the language and the logged-in user; the application calls it at start. */
    public static void loadSettings(Context context) {
        // The language defaults to "en", and any value other than "ar" selects the English popup
        // texts.
        mylang = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "en");
        poplang = context.getResources().getStringArray(mylang.equals("ar") ? R.array.poplang_ar : R.array.poplang_en);
        appName = context.getString(R.string.app_name);
        SharedPreferences login = context.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // userId is restored only when a login was saved; uid holds the string LoginActivity
        // stored.
        if (login.getBoolean("saveLogin", false)) {
            userId = Integer.parseInt(login.getString("uid", ""));
        }
    }

    /**
     * Builds a new Retrofit instance and service on each call. This activity keeps one in the
     * service field, while static code and other screens call this per request.
     */
    static ZWZService service() {
        return new Retrofit.Builder().baseUrl(API).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ZWZService.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FacebookSdk.sdkInitialize(getApplicationContext());
        logger = AppEventsLogger.newLogger(this);
        service = service();
        cartCount = (TextView) findViewById(R.id.cart_count);
        ListView list = (ListView) findViewById(R.id.products_lv);
        // position indexes products, which holds whatever list, menu or favourites, the last reply
        // with a body put there.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openProduct(products.get(position));
            }
        });
        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMenu();
            }
        });
        findViewById(R.id.btnFavorites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites need a user id, so a guest is sent to login instead.
                if (userId == null) {
                    open(LoginActivity.class);
                } else {
                    service.getFavorites(userId).enqueue(new ProductsCallback(1));
                }
            }
        });
        findViewById(R.id.btnCart).setOnClickListener(opener(CartActivity.class));
        findViewById(R.id.btnProfile).setOnClickListener(opener(MyProfileActivity.class));
        findViewById(R.id.btnLogin).setOnClickListener(opener(LoginActivity.class));
        findViewById(R.id.btnPolicy).setOnClickListener(opener(PolicyActivity.class));

        // Categories load on their own. openProduct searches catsList, so a product tapped before
        // this reply arrives is sent with a null category.
        service.getCategories(mylang).enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                if (response.body() != null) {
                    catsList = response.body();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                Log.e("Categories", t.toString());
            }
        });
        loadMenu();
        String version = "";
        try {
            // If the package lookup fails, version stays "" and "" is still sent to the version
            // check.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version", e.toString());
        }
        service.checkVersion(version).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // "0" when this version is current, else "1,<where to update>"
                    String[] parts = response.body().string().trim().split(",", 2);
                    versionFlag = parts[0];
                    if (parts.length > 1) {
                        updateLink = parts[1];
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Version", t.toString());
            }
        });
        // updateCart runs last, after cartCount has been found above.
        getDelivery();
        updateCart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count each time the screen returns, since other screens change the cart.
        updateCart();
    }

    void loadMenu() {
        service.getProducts(mylang).enqueue(new ProductsCallback(0));
    }

    /** Shows the products it receives; favourite says whether they are the user's favourites. */
    class ProductsCallback implements Callback<ArrayList<Product>> {
        /**
         * 1 for favourites, 0 for the menu. It is copied into fromFravorite only when a reply with
         * a body arrives, so a failed request keeps the previous flag.
         */
        final int favorite;

        ProductsCallback(int favorite) {
            this.favorite = favorite;
        }

        @Override
        public void onResponse(Call<ArrayList<Product>> call, Response<ArrayList<Product>> response) {
            // A reply without a body leaves the list and the flag unchanged.
            if (response.body() == null) {
                return;
            }
            fromFravorite = favorite;
            products = response.body();
            ArrayList<String> rows = new ArrayList<String>();
            for (Product p : products) {
                // Row text is the name in the current language, two spaces, the price and " AED";
                // for example, Burger at 12 gives "Burger  12 AED".
                rows.add((mylang.equals("ar") ? p.getNameAr() : p.getName()) + "  " + p.getPrice() + " AED");
            }
            ((ListView) findViewById(R.id.products_lv)).setAdapter(
                    new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, rows));
        }

        @Override
        public void onFailure(Call<ArrayList<Product>> call, Throwable t) {
            Log.e("Products", t.toString());
        }
    }

    void openProduct(Product listed) {
        // each cart line is its own copy of the listed product
        Gson gson = new Gson();
        // The Gson round trip yields a separate object, so the quantity and time set below do not
        // touch the listed product. Only fields Gson serializes survive the copy.
        Product p = gson.fromJson(gson.toJson(listed), Product.class);
        p.setQuantity(1);
        // Seconds since the epoch, kept as a string.
        p.setUnixTime("" + System.currentTimeMillis() / 1000L);
        addedPro = p;
        proImageLink = p.getImage();
        Category category = null;
        // Compares catId as text against cid and keeps the last match. category stays null when
        // none match.
        for (Category c : catsList) {
            if (("" + c.getCatId()).equals(p.getCid())) {
                category = c;
            }
        }
        Intent i = new Intent(this, CustomizationActivity.class);
        // CustomizationActivity reads these keys; on the path from the menu they carry these fixed
        // values. Putting category and product as extras needs those types to be Serializable or
        // Parcelable.
        i.putExtra("from_subcust", "0");
        i.putExtra("category_id", p.getCid());
        i.putExtra("product_id", "0");
        i.putExtra("chosen_value", "");
        i.putExtra("pro_image", p.getImage());
        i.putExtra("parentCust", "0");
        i.putExtra("category", category);
        i.putExtra("product", p);
        startActivity(i);
    }

    /**
     * Returns a listener that opens the given screen, for buttons with no other logic.
     */
    View.OnClickListener opener(final Class<?> screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(screen);
            }
        };
    }

    void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /** Shows the number of items in the cart beside the cart button. */
    public static void updateCart() {
        // Other screens may call this before this activity's onCreate has run; it then does
        // nothing.
        if (cartCount == null) {
            return;
        }
        // Counts units, not lines: quantities 2 and 3 show "5". An empty cart shows a single
        // space, which keeps the label blank.
        int count = 0;
        for (Product p : cart.getCart()) {
            count += p.getQuantity();
        }
        cartCount.setText(count == 0 ? " " : "" + count);
    }

    /** Fetches the delivery charge from the server into deliveryCharge. */
    public static void getDelivery() {
        // Runs asynchronously, and deliveryCharge keeps its previous value (0.0 at start) until
        // the reply arrives. The catch covers both an unreadable body and a non-numeric one, each
        // leaving the old value.
        service().getDelivery().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    deliveryCharge = Double.parseDouble(response.body().string().trim());
                } catch (Exception e) {
                    Log.e("Delivery", e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Delivery", t.toString());
            }
        });
    }
}
