/*
 * Renders cart products as rows with a quantity, a localized name, a price and a text block that
 * describes each customization, and lets the user remove an item or change its quantity. Clicks
 * edit the cart list held by MainActivity.cart and keep a linked free product (cid "100") in step
 * with its parent. They then redraw the list and ask an OrderActivity context to refresh its cart,
 * and also its total when the adapter runs in order mode. Language, colours and modifier
 * categories come from static fields of MainActivity, which must be set before the first row is
 * bound.
 */
package me.evvivex.matuae.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import me.evvivex.matuae.MainActivity;
import me.evvivex.matuae.OrderActivity;
import me.evvivex.matuae.R;
import me.evvivex.matuae.models.Cart;
import me.evvivex.matuae.models.Customization;
import me.evvivex.matuae.models.ModCat;
import me.evvivex.matuae.models.Product;

public class CartAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    private Resources mResources;
    private Bitmap mBitmap;
    private ImageView mImageView;

    ArrayList<Product> productArrayList;

    /**
     * A value of 1 means quantity changes must also recalculate the OrderActivity total. The Cart
     * constructor leaves this at 0.
     */
    Integer fromOrder = 0;

    public CartAdapter(ArrayList<Product> productArrayList, Context context, Integer mode) {
        this.productArrayList = productArrayList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        fromOrder = mode;
    }

    /**
     * Shows the list the Cart holds; with fromOrder left at 0, clicks refresh the cart but never
     * call handleQuantity.
     */
    public CartAdapter(Cart cart, Context context) {
        this.productArrayList = cart.getCart();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return productArrayList.size();
    }

    @Override
    public Product getItem(int position) {
        return productArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the product id, so getId must be non-null for every product.
        return productArrayList.get(position).getId().intValue();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is never reused, so the lookups and
        // listeners below always belong to this row alone.
        convertView = layoutInflater.inflate(R.layout.cart_item, null);


        Product product = productArrayList.get(position);
        String item_name = product.getName();
        String item_name_ar = product.getNameAr();
        String item_price = product.getPrice();
        Integer quantity = product.getQuantity();
        String additional = "";
        // Holds the sum of the prices of customizations in mod category 13. It is used as the unit
        // price only when the product's own price is "0".
        double customPrice = 0;

        ArrayList<Customization> clist = product.getCustomizationArrayList();
        if (clist != null) {
            Log.e("CUSTOMIZATIOM", "NOT_EMPTY");
            for (Customization c : clist) {

                Log.e("CUSTOMIZATIOM", "ID: " + c.getId());
                String type = "";

                // Finds the customization's category type. If several categories share the id, the
                // last one wins; with no match, type stays empty and the customization falls to
                // the last branch.
                for (int aa = 0; aa < MainActivity.modCatsList.size(); aa++) {
                    ModCat modCat = MainActivity.modCatsList.get(aa);
                    if (modCat.getMc_id() == c.getModCategoryId()) {
                        type = modCat.getMc_type();
                    }
                }

                // Category 13 uses the name-and-value form even when its type is not "custom".
                // tmp_sub_cust must parse as an integer, and a non-zero value prefixes the line
                // with tmp_sub_name. For example, name "Size", value "Large" and price "5" give "
                // Size - Large (+5 AED)".
                if (type.equals("custom") || c.getModCategoryId() == 13) {
                    if (MainActivity.mylang.equals("en")) {
                        if (Integer.parseInt(c.tmp_sub_cust) != 0) {
                            if (c.price.equals("0")) {
                                additional += " " + c.tmp_sub_name + ": " + c.name + " - " + c.value + "\n";
                            } else {
                                additional += " " + c.tmp_sub_name + ": " + c.name + " - " + c.value + " (+" + c.price + " AED)\n";
                            }
                        } else {
                            if (c.price.equals("0")) {
                                additional += " " + c.name + " - " + c.value + "\n";
                            } else {
                                additional += " " + c.name + " - " + c.value + " (+" + c.price + " AED)\n";
                            }
                        }
                    } else {
                        // The Arabic label is found by position: the index of value in the
                        // comma-separated getValueOr list picks the entry at the same index in
                        // getValueAr. With "Small,Large" and value "Large", index 1 is used. A
                        // value that is not in the list adds no line.
                        String enSplit[] = c.getValueOr().split(",");
                        String arSplit[] = c.getValueAr().split(",");
                        for (int x = 0; x < enSplit.length; x++) {
                            if (c.value.equals(enSplit[x])) {
                                if (Integer.parseInt(c.tmp_sub_cust) != 0) {
                                    if (c.price.equals("0")) {
                                        additional += " " + c.tmp_sub_name + ": " + c.nameAr + " - " + arSplit[x] + "\n";
                                    } else {
                                        additional += " " + c.tmp_sub_name + ": " + c.nameAr + " - " + arSplit[x] + " (+" + c.price + " AED)\n";
                                    }
                                } else {
                                    if (c.price.equals("0")) {
                                        additional += " " + c.nameAr + " - " + arSplit[x] + "\n";
                                    } else {
                                        additional += " " + c.nameAr + " - " + arSplit[x] + " (+" + c.price + " AED)\n";
                                    }
                                }
                            }
                        }
                    }
                    // Only category 13 adds to customPrice; a "custom" entry of any other category
                    // is listed but not summed.
                    if (c.modCategoryId == 13) {
                        customPrice += Double.parseDouble(c.price);
                    }
                } else if (type.equals("radio")) {
                    if (MainActivity.mylang.equals("en")) {
                        if (Integer.parseInt(c.tmp_sub_cust) != 0) {
                            if (c.price.equals("0")) {
                                additional += " " + c.tmp_sub_name + ": " + c.value + "\n";
                            } else {
                                additional += " " + c.tmp_sub_name + ": " + c.value + " (+" + c.price + " AED)\n";
                            }
                        } else {
                            if (c.price.equals("0")) {
                                additional += " " + c.value + "\n";
                            } else {
                                additional += " " + c.value + " (+" + c.price + " AED)\n";
                            }
                        }
                    } else {
                        String enSplit[] = c.getValueOr().split(",");
                        String arSplit[] = c.getValueAr().split(",");
                        for (int x = 0; x < enSplit.length; x++) {
                            if (c.value.equals(enSplit[x])) {
                                if (Integer.parseInt(c.tmp_sub_cust) != 0) {
                                    if (c.price.equals("0")) {
                                        additional += " " + c.tmp_sub_name + ": " + arSplit[x] + "\n";
                                    } else {
                                        additional += " " + c.tmp_sub_name + ": " + arSplit[x] + " (+" + c.price + " AED)\n";
                                    }
                                } else {
                                    if (c.price.equals("0")) {
                                        additional += " " + arSplit[x] + "\n";
                                    } else {
                                        additional += " " + arSplit[x] + " (+" + c.price + " AED)\n";
                                    }
                                }
                            }
                        }
                    }
                    if (c.modCategoryId == 13) {
                        customPrice += Double.parseDouble(c.price);
                    }
                } else {
                    Log.e("ITEM", c.nameAr + ", " + c.name);
                    // In category 7 only priced extras appear; an entry priced "0" is hidden.
                    if (c.modCategoryId == 7) {
                        if (MainActivity.mylang.equals("en")) {
                            if (!c.price.equals("0")) {
                                additional += c.name + "(+ " + c.price + " AED)\n";
                            }
                        } else {
                            if (!c.price.equals("0")) {
                                additional += c.nameAr + "(+ " + c.price + " AED)\n";
                            }
                        }
                    } else if (c.modCategoryId == 5) {
                        if (MainActivity.mylang.equals("en")) {
                            if (c.price == null || !c.price.equals("0")) {
                                additional += "Additional Instructions: " + c.value + "\n";
                            }
                        } else {
                            if (c.price == null || !c.price.equals("0")) {
                                additional += "تعليمات إضافية: " + c.value + "\n";
                            }
                        }
                    } else {
                        // Other categories list the name alone, with a price suffix unless the
                        // price is exactly "0".
                        if (c.price != null && c.price.equals("0")) {
                            if (Integer.parseInt(c.tmp_sub_cust) != 0) {
                                if (MainActivity.mylang.equals("en")) {
                                    additional += " " + c.tmp_sub_name + ": " + c.name + "\n";
                                } else {
                                    additional += " " + c.tmp_sub_name + ": " + c.nameAr + "\n";
                                }
                            } else {
                                if (MainActivity.mylang.equals("en")) {
                                    additional += c.name + "\n";
                                } else {
                                    additional += c.nameAr + "\n";
                                }
                            }
                        } else {
                            if (Integer.parseInt(c.tmp_sub_cust) != 0) {
                                if (MainActivity.mylang.equals("en")) {
                                    additional += " " + c.tmp_sub_name + ": " + c.name + " (+" + c.price + " AED)\n";
                                } else {
                                    additional += " " + c.tmp_sub_name + ": " + c.nameAr + " (+" + c.price + " AED)\n";
                                }
                            } else {
                                if (MainActivity.mylang.equals("en")) {
                                    additional += c.name + " (+" + c.price + " AED)\n";
                                } else {
                                    additional += c.nameAr + " (+" + c.price + " AED)\n";
                                }
                            }
                        }
                    }

                }

            }
        }

        // quantityTV is captured by the listeners below, and its text is the quantity they read
        // and rewrite.
        TextView quantityTV = (TextView) convertView.findViewById(R.id.item_quantity);
        TextView nameTV = (TextView) convertView.findViewById(R.id.item_name);
        TextView priceTV = (TextView) convertView.findViewById(R.id.item_price);
        TextView additionalTV = (TextView) convertView.findViewById(R.id.additional);
        additionalTV.setText(additional);


        ImageView removeIco = (ImageView) convertView.findViewById(R.id.remove_item);
        ImageView add = (ImageView) convertView.findViewById(R.id.add_quantity);
        ImageView minus = (ImageView) convertView.findViewById(R.id.minus_quantity);

        nameTV.setTextColor(Color.parseColor(MainActivity.cartNameColor));
        priceTV.setTextColor(Color.parseColor(MainActivity.cartPriceColor));
        additionalTV.setTextColor(Color.parseColor(MainActivity.cartDescColor));

        // Removal deletes by position from MainActivity's cart list, so position must point to the
        // same product there as in productArrayList.
        removeIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Product outProduct = productArrayList.get(position);
                ArrayList<Product> cartList = MainActivity.cart.getCart();
                cartList.remove(position);
                // Its linked free product (cid "100") goes with it, as with minus at quantity 1.
                for (int i = 0; i < cartList.size(); i++) {
                    Product freeProduct = cartList.get(i);
                    if (freeProduct.getCid().equals("100") && freeProduct.getUnixTime().substring(0, freeProduct.getUnixTime().length() - 3).equals(outProduct.getUnixTime())) {
                        cartList.remove(i);
                        break;
                    }
                }
                MainActivity.cart.setCart(cartList);

                // In order mode the OrderActivity total is recalculated before the list and the
                // cart view are redrawn.
                if (fromOrder == 1) {
                    handleQuantity(2, outProduct);
                }
                notifyDataSetChanged();
                updateCart();

                try {
                    // Recomputes the order screen's list height after the item count changes; any
                    // exception is logged and the removal still stands.
                    OrderActivity.justifyListViewHeightBasedOnChildren(OrderActivity.listView);
                }catch (Exception e){
                    Log.e("Justification",""+e);
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Product outProduct = getItem(position);
                // Free products can't be changed directly, because they follow their parent.
                if (outProduct.getCid().equals("100")) {
                    return;
                }
                ArrayList<Product> cartList = MainActivity.cart.getCart();
                // A free product (cid "100") is linked to its product by a unix time with three extra digits
                for (int i = 0; i < cartList.size(); i++) {
                    Product freeProduct = cartList.get(i);
                    if (freeProduct.getCid().equals("100")) {
                        // Dropping the last three characters gives the parent's time: a free
                        // product with time "12345007" belongs to the product whose time is
                        // "12345".
                        String parentTime = freeProduct.getUnixTime().substring(0, freeProduct.getUnixTime().length() - 3);
                        Log.e("freePro_UNIX", parentTime);
                        Log.e("Pro_UNIX", outProduct.getUnixTime());
                        if (parentTime.equals(outProduct.getUnixTime())) {
                            // The free product gains one unit for each unit added to its parent.
                            // Only the first match is changed.
                            freeProduct.setQuantity(freeProduct.getQuantity() + 1);
                            cartList.set(i, freeProduct);
                            MainActivity.cart.setCart(cartList);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // The new quantity comes from the shown text, not from the model, so a row showing
                // 2 becomes 3.
                int qu = Integer.parseInt(quantityTV.getText().toString()) + 1;
                outProduct.setQuantity(qu);
                cartList.set(position, outProduct);
                MainActivity.cart.setCart(cartList);
                quantityTV.setText("" + Integer.toString(outProduct.getQuantity()));
                notifyDataSetChanged();

                if (fromOrder == 1) {
                    handleQuantity(1, outProduct);
                }


                updateCart();
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Product outProduct = getItem(position);
                if (outProduct.getCid().equals("100")) {
                    return;
                }
                ArrayList<Product> cartList = MainActivity.cart.getCart();
                for (int i = 0; i < cartList.size(); i++) {
                    Product freeProduct = cartList.get(i);
                    if (freeProduct.getCid().equals("100")) {
                        String parentTime = freeProduct.getUnixTime().substring(0, freeProduct.getUnixTime().length() - 3);
                        Log.e("freePro_UNIX", parentTime);
                        Log.e("Pro_UNIX", outProduct.getUnixTime());
                        if (parentTime.equals(outProduct.getUnixTime())) {
                            // The linked free product loses one unit, or is removed from the cart
                            // if it had only one. Only the first match is handled.
                            if (freeProduct.getQuantity() != 1) {
                                freeProduct.setQuantity(freeProduct.getQuantity() - 1);
                                cartList.set(i, freeProduct);
                                MainActivity.cart.setCart(cartList);
                                notifyDataSetChanged();
                                break;
                            } else {
                                cartList.remove(i);
                                MainActivity.cart.setCart(cartList);
                                notifyDataSetChanged();
                                try {
                                    OrderActivity.justifyListViewHeightBasedOnChildren(OrderActivity.listView);
                                }catch (Exception e){
                                    Log.e("Justification",""+e);
                                }
                                break;
                            }
                        }
                    }
                }
                // A shown quantity of 1 removes the product instead of reaching 0; any other value
                // drops by one, so 3 becomes 2.
                String shownQuantity = quantityTV.getText().toString();
                if (Integer.parseInt(shownQuantity) != 1) {
                    int qu = Integer.parseInt(shownQuantity) - 1;
                    outProduct.setQuantity(qu);
                    cartList.set(position, outProduct);
                    MainActivity.cart.setCart(cartList);
                    quantityTV.setText("" + Integer.toString(outProduct.getQuantity()));
                    notifyDataSetChanged();

                    if (fromOrder == 1) {
                        handleQuantity(0, outProduct);
                    }
                } else {
                    cartList.remove(position);
                    MainActivity.cart.setCart(cartList);

                    if (fromOrder == 1) {
                        handleQuantity(2, outProduct);
                    }
                    notifyDataSetChanged();
                    try {
                        OrderActivity.justifyListViewHeightBasedOnChildren(OrderActivity.listView);
                    }catch (Exception e){
                        Log.e("Justification",""+e);
                    }
                }

                // Runs after every minus on a non-free product, whether the item stayed or was
                // removed.
                updateCart();
            }
        });


        // "&amp;" is unescaped only in the English name. The Arabic name is shown as stored.
        String englishName = item_name.replaceAll("&amp;", "&");

        quantityTV.setText("" + quantity);
        // The "ar" language shows the stored Arabic name, and any other language shows the English
        // one.
        if (MainActivity.mylang.equals("ar")) {
            nameTV.setText(item_name_ar);
        } else {
            nameTV.setText(englishName);
        }
        Log.e("FRSOT_PRICE", "" + customPrice);
        Log.e("PRO_PRICE", "" + item_price);
        // A non-zero product price is shown as stored and is not multiplied by quantity. A price
        // of "0" shows customPrice times quantity as a double, so category-13 prices 5 and 10 at
        // quantity 2 show "AED 30.0".
        if (!product.getPrice().equals("0")) {
            priceTV.setText("AED " + item_price);
        } else {
            priceTV.setText("AED " + (customPrice * quantity));
        }

        return convertView;
    }

    /**
     * The listeners pass 1 for an add, 0 for a reduce and 2 for a removal. For any of these
     * values, an OrderActivity context recalculates its total, and other contexts are left alone.
     */
    private void handleQuantity(Integer action, Product p) {
        if (context instanceof OrderActivity) {
            if (action == 1) {
                ((OrderActivity) context).updateTotal();
            } else if (action == 0) {
                ((OrderActivity) context).updateTotal();
            } else {
                ((OrderActivity) context).updateTotal();
            }
        }
    }

    /**
     * Asks an OrderActivity context to refresh its cart display; a null or other context is left
     * alone.
     */
    private void updateCart() {
        if (context == null) {
            return;
        }

        if (context instanceof OrderActivity) {
            OrderActivity context = (OrderActivity) this.context;
            context.updateCart();
        }
    }
}
