/*
 * Retrofit interface for the server's HTTP API. Every method is a GET on the same page with its
 * own layout value, resolved against MainActivity.API, and its arguments go as query parameters;
 * Retrofit omits a query parameter whose boxed value is null. Typed results are converted by the
 * Gson converter MainActivity installs. ResponseBody results hand back raw text that callers trim
 * and read themselves, such as login's user id or "error", getdelivery's number, and version's "0"
 * or "1,link".
 */
package me.evvivex.matuae;

import java.util.ArrayList;

import me.evvivex.matuae.models.Addresses;
import me.evvivex.matuae.models.Branches;
import me.evvivex.matuae.models.Category;
import me.evvivex.matuae.models.ModCats;
import me.evvivex.matuae.models.Product;
import me.evvivex.matuae.models.User;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The restaurant server's calls. Every call is one layout of the same raw page; the values go as
 * query parameters.
 */
public interface ZWZService {
    String PAGE = "index.php?option=com_helloworld&view=zwz&format=raw&layout=";

    @GET(PAGE + "categories")
    Call<ArrayList<Category>> getCategories(@Query("lang") String lang);

    @GET(PAGE + "products")
    Call<ArrayList<Product>> getProducts(@Query("lang") String lang);

    /**
     * Returns the same product shape as getProducts, so MainActivity's ProductsCallback handles
     * both.
     */
    @GET(PAGE + "favorites")
    Call<ArrayList<Product>> getFavorites(@Query("uid") Integer userId);

    @GET(PAGE + "getdelivery")
    Call<ResponseBody> getDelivery();

    @GET(PAGE + "version")
    Call<ResponseBody> checkVersion(@Query("version") String version);

    /**
     * The reply is plain text: the user's id, or "error".
     */
    @GET(PAGE + "login")
    Call<ResponseBody> login(@Query("email") String email, @Query("password") String password);

    @GET(PAGE + "getmodcats")
    Call<ModCats> getModCats();

    /**
     * The two mod-item calls differ in parameter types: cid is an Integer here and a String in the
     * favourites variant. Both return raw text.
     */
    @GET(PAGE + "getmoditems")
    Call<ResponseBody> getModItems(@Query("pid") Integer productId, @Query("cid") Integer categoryId);

    @GET(PAGE + "getmoditemsfav")
    Call<ResponseBody> getModItemsWithFavorites(@Query("pid") Integer productId, @Query("uid") Integer userId,
                                                @Query("cid") String categoryId);

    @GET(PAGE + "getadditionalinst")
    Call<ResponseBody> getAdditionalInst(@Query("pid") String productId, @Query("uid") String userId);

    @GET(PAGE + "checkfavorite")
    Call<ResponseBody> checkIfFavorite(@Query("uid") String userId, @Query("pid") String productId);

    @GET(PAGE + "savecustomization")
    Call<ResponseBody> saveCustomization(@Query("pid") String productId, @Query("uid") String userId,
                                         @Query("custs") String customizations);

    @GET(PAGE + "checkvoucher")
    Call<ResponseBody> checkVoucher(@Query("code") String code, @Query("uid") String userId, @Query("lang") String lang);

    @GET(PAGE + "getuser")
    Call<User> getUsers(@Query("uid") Integer userId);

    @GET(PAGE + "getdefaultdiscount")
    Call<ResponseBody> getDefaultDiscount();

    @GET(PAGE + "getlocations")
    Call<Addresses> getLocations(@Query("uid") Integer userId, @Query("rid") String rid);

    /**
     * A primitive int, so an id is always sent.
     */
    @GET(PAGE + "deleteaddress")
    Call<ResponseBody> deleteAddress(@Query("id") int addressId);

    @GET(PAGE + "editaddress")
    Call<ResponseBody> editAddress(@Query("id") int addressId, @Query("name") String name, @Query("full") String full);

    @GET(PAGE + "getbranches")
    Call<Branches> getBranches(@Query("uid") Integer userId, @Query("rid") String rid);

    /**
     * addOrder and addOrderTemp take the same 33 parameters in the same order and differ only in
     * layout, so a change to one signature must be mirrored in the other. Primitive int and double
     * parameters are always sent, 0 when unset; boxed Integer parameters such as aid and bid are
     * left out when null.
     */
    @GET(PAGE + "addorder")
    Call<ResponseBody> addOrder(@Query("token") String token, @Query("uid") Integer userId, @Query("products") String products,
                                @Query("custs") String custs, @Query("method") String method, @Query("now") Integer now,
                                @Query("scheduled") Integer scheduled, @Query("date") String date, @Query("time") String time,
                                @Query("aid") Integer addressId, @Query("bid") Integer branchId, @Query("total") double total,
                                @Query("timestamp") String timestamp, @Query("device") String device, @Query("bell") int bell,
                                @Query("cash") int cash, @Query("credit") int credit, @Query("change") int change,
                                @Query("changeval") int changeval, @Query("lng") String lng, @Query("lat") String lat,
                                @Query("bldg") String bldg, @Query("flr") String flr, @Query("apart") String apart,
                                @Query("lang") String lang, @Query("card") int card, @Query("coupon") double coupon,
                                @Query("rid") String rid, @Query("cutl") int cutl, @Query("call") int call,
                                @Query("oid") String orderId, @Query("voucher") String voucher, @Query("wireless") int wireless);

    @GET(PAGE + "addordertemp")
    Call<ResponseBody> addOrderTemp(@Query("token") String token, @Query("uid") Integer userId, @Query("products") String products,
                                    @Query("custs") String custs, @Query("method") String method, @Query("now") Integer now,
                                    @Query("scheduled") Integer scheduled, @Query("date") String date, @Query("time") String time,
                                    @Query("aid") Integer addressId, @Query("bid") Integer branchId, @Query("total") double total,
                                    @Query("timestamp") String timestamp, @Query("device") String device, @Query("bell") int bell,
                                    @Query("cash") int cash, @Query("credit") int credit, @Query("change") int change,
                                    @Query("changeval") int changeval, @Query("lng") String lng, @Query("lat") String lat,
                                    @Query("bldg") String bldg, @Query("flr") String flr, @Query("apart") String apart,
                                    @Query("lang") String lang, @Query("card") int card, @Query("coupon") double coupon,
                                    @Query("rid") String rid, @Query("cutl") int cutl, @Query("call") int call,
                                    @Query("oid") String orderId, @Query("voucher") String voucher, @Query("wireless") int wireless);

    /**
     * The query key loc is filled from the parameter named username; the server sees only the
     * keys.
     */
    @GET(PAGE + "getsignature")
    Call<ResponseBody> getSignature(@Query("amount") String amount, @Query("uid") String userId, @Query("oid") String orderId,
                                    @Query("loc") String username, @Query("domain") String domain);
}
