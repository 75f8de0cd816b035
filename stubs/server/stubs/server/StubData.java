// Stand-in for the restaurant's server, which cannot be had: the in-memory data it answers from.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seeded data of the stand-in server. Every field is public so that tests can read what the server recorded
 * and change the flags. The server changes it only while holding this object's monitor.
 */
public class StubData {

    public static class Category {
        public int catId;
        public String name, nameAr, offer, offercoupon;

        Category(int catId, String name, String nameAr, String offer, String offercoupon) {
            this.catId = catId; this.name = name; this.nameAr = nameAr; this.offer = offer; this.offercoupon = offercoupon;
        }
    }

    public static class Product {
        public int id, proFav;
        public String cid, name, nameAr, price, image;

        Product(int id, String cid, String name, String nameAr, String price, int proFav) {
            this.id = id; this.cid = cid; this.name = name; this.nameAr = nameAr; this.price = price; this.proFav = proFav;
            this.image = "images/" + id + ".png";
        }
    }

    /** One link of a modifier category to a product category (mc_id always equals cmc_mcid). */
    public static class ModCat {
        public int mcId, cid;
        public String type, min, max, name, nameAr;

        ModCat(int mcId, String type, String min, String max, int cid, String name, String nameAr) {
            this.mcId = mcId; this.type = type; this.min = min; this.max = max; this.cid = cid; this.name = name; this.nameAr = nameAr;
        }
    }

    public static class ModItem {
        public int id, mcid;
        public String name, nameAr, price, value, valueAr, image = "", prolink = "0", procat = "0", selected;

        ModItem(int id, int mcid, String name, String nameAr, String price, String value, String valueAr, String selected) {
            this.id = id; this.mcid = mcid; this.name = name; this.nameAr = nameAr; this.price = price;
            this.value = value; this.valueAr = valueAr; this.selected = selected;
        }
    }

    public static class User {
        public int uid;
        public String email, mobile, password;

        User(int uid, String email, String mobile, String password) {
            this.uid = uid; this.email = email; this.mobile = mobile; this.password = password;
        }
    }

    public static class Address {
        public int id, uid, rid;
        public String name, full;

        Address(int id, int uid, int rid, String name, String full) {
            this.id = id; this.uid = uid; this.rid = rid; this.name = name; this.full = full;
        }
    }

    public static class Branch {
        public int id;
        public String name, nameAr, city;
        public boolean open;

        Branch(int id, String name, String nameAr, String city, boolean open) {
            this.id = id; this.name = name; this.nameAr = nameAr; this.city = city; this.open = open;
        }
    }

    /** kind is value, percent, delivery, 2for1, provalue or propercent; products is "101;102" for the pro kinds. */
    public static class Voucher {
        public String code, kind, products, message, messageAr;
        public int value;
        public boolean firstOrderOnly;

        Voucher(String code, String kind, int value, String products, boolean firstOrderOnly, String message, String messageAr) {
            this.code = code; this.kind = kind; this.value = value; this.products = products;
            this.firstOrderOnly = firstOrderOnly; this.message = message; this.messageAr = messageAr;
        }
    }

    /**
     * An order as addorder/addordertemp recorded it: params holds every request parameter, products the
     * lines "id,qty,,price,unixtime", custs the customization records (the '|' pieces, without the '|').
     * status is "preparing" (seeded), "new", "temp", "cancelled" or "paid".
     */
    public static class Order {
        public int id, uid;
        public String status;
        public Map<String, String> params = new LinkedHashMap<>();
        public List<String> products = new ArrayList<>();
        public List<String> custs = new ArrayList<>();
    }

    /** A saved card: the masked number and the payment service's token. */
    public static class Card {
        public String card, token;

        public Card(String card, String token) {
            this.card = card; this.token = token;
        }
    }

    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<ModCat> modCats = new ArrayList<>();
    public List<ModItem> modItems = new ArrayList<>();
    public Map<Integer, User> users = new LinkedHashMap<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Branch> branches = new ArrayList<>();
    public Map<String, Voucher> vouchers = new LinkedHashMap<>();
    /** Orders placed with addorder (and the seeded one in progress). */
    public List<Order> orders = new ArrayList<>();
    /** Temporary orders of addordertemp, by the app's oid. */
    public Map<String, Order> tempOrders = new LinkedHashMap<>();
    /** uid -> codes of the vouchers that user has used in a placed order. */
    public Map<Integer, Set<String>> usedVouchers = new HashMap<>();
    /** uid -> (product id -> saved records, each "id,productId,name,price,seconds,value" without the '|'). */
    public Map<Integer, Map<Integer, List<String>>> favorites = new HashMap<>();
    /** uid -> saved card. */
    public Map<Integer, Card> cards = new HashMap<>();

    public boolean deliveryOpen = true;
    public boolean appClosed = false;
    public String appClosedText = "We are closed until 11:00";
    public String deliveryCharge = "5";
    public String minVersion = "1.0";
    public String updateLink = "https://www.shop.example/update";
    public int defaultDiscount = 0;
    public String vatText = "All prices include 5% VAT,جميع الأسعار تشمل ضريبة القيمة المضافة 5%";
    public String signaturePhrase = "stubSecretPhrase";
    public int nextOrderId = 1001;

    public StubData() {
        categories.add(new Category(1, "Burgers", "برجر", "0", "1"));
        categories.add(new Category(2, "Pizza", "بيتزا", "1", "0"));
        categories.add(new Category(3, "Drinks", "مشروبات", "0", "0"));
        categories.add(new Category(4, "Bowls", "أطباق", "0", "0"));
        categories.add(new Category(6, "Sides", "أطباق جانبية", "0", "0"));

        products.add(new Product(101, "1", "Classic Burger", "برجر كلاسيك", "30", 1));
        products.add(new Product(102, "1", "Chicken Burger", "برجر دجاج", "28", 1));
        products.add(new Product(201, "2", "Margherita", "مارجريتا", "40", 1));
        products.add(new Product(202, "2", "Pepperoni", "بيبروني", "45", 0));
        products.add(new Product(301, "3", "Cola", "كولا", "8", 0));
        products.add(new Product(401, "4", "Salad Bowl", "طبق سلطة", "0", 1));
        products.add(new Product(601, "6", "Fries", "بطاطس مقلية", "10", 0));

        modCats.add(new ModCat(10, "custom", "0", "0", 1, "Bread", "الخبز"));
        modCats.add(new ModCat(11, "radio", "0", "0", 1, "Cooking", "الطهي"));
        modCats.add(new ModCat(7, "check", "0", "0", 1, "Extras", "إضافات"));
        modCats.add(new ModCat(12, "special", "1", "2", 1, "Sauces", "الصلصات"));
        modCats.add(new ModCat(14, "custom", "0", "0", 1, "Side", "طبق جانبي"));
        modCats.add(new ModCat(11, "radio", "0", "0", 2, "Cooking", "الطهي"));
        modCats.add(new ModCat(13, "custom", "0", "0", 4, "Bowl", "الوعاء"));
        modCats.add(new ModCat(15, "radio", "0", "0", 6, "Salt", "الملح"));

        modItems.add(new ModItem(1001, 10, "Bread", "خبز", "0,2,3", "Regular,Brioche,Multicereal", "عادي,بريوش,متعدد الحبوب", "0"));
        modItems.add(new ModItem(1002, 11, "Doneness", "درجة الاستواء", "0,0", "Medium,Well done", "متوسط,مطهو جيدا", "0"));
        modItems.add(new ModItem(1003, 7, "Cheese", "جبن", "2", "", "", "0"));
        modItems.add(new ModItem(1004, 7, "Onion", "بصل", "0", "", "", "1"));
        modItems.add(new ModItem(1005, 12, "Ketchup", "كاتشب", "0", "", "", "0"));
        modItems.add(new ModItem(1006, 12, "Mayo", "مايونيز", "0", "", "", "0"));
        modItems.add(new ModItem(1007, 12, "BBQ", "صلصة باربكيو", "1", "", "", "0"));
        ModItem side = new ModItem(1008, 14, "Side", "طبق جانبي", "0,5", "Regular,Fries", "عادي,بطاطس مقلية", "0");
        side.prolink = "601";
        side.procat = "6";
        modItems.add(side);
        modItems.add(new ModItem(1009, 13, "Size", "الحجم", "0,15,25", "Choose a size,Small,Large", "اختر الحجم,صغير,كبير", "0"));
        modItems.add(new ModItem(1010, 15, "Salt", "ملح", "0,0", "Salted,Unsalted", "مملح,غير مملح", "0"));

        users.put(1, new User(1, "user@example.com", "0501234567", "secret"));
        users.put(2, new User(2, "second@example.com", "0507654321", "second"));

        addresses.add(new Address(1, 1, 1, "Home", "12 Palm Street, Dubai"));
        addresses.add(new Address(2, 1, 1, "Office", "5 Tower Road, Dubai"));
        addresses.add(new Address(3, 2, 1, "Flat", "7 Marina Walk, Dubai"));

        branches.add(new Branch(1, "Downtown", "وسط المدينة", "Dubai", true));
        branches.add(new Branch(2, "Marina", "المارينا", "Dubai", false));

        addVoucher(new Voucher("SAVE10", "value", 10, "", false, "10 AED off your order", "خصم 10 دراهم على طلبك"));
        addVoucher(new Voucher("PCT20", "percent", 20, "", false, "20% off your order", "خصم 20% على طلبك"));
        addVoucher(new Voucher("FREEDEL", "delivery", 0, "", false, "Free delivery on this order", "توصيل مجاني لهذا الطلب"));
        addVoucher(new Voucher("TWOFOR1", "2for1", 0, "", false, "Buy one get one free", "اشتر واحدة واحصل على الثانية مجانا"));
        addVoucher(new Voucher("PRO5", "provalue", 5, "101;102", false, "5 AED off your order with a Classic or Chicken Burger", "خصم 5 دراهم على طلبك مع برجر كلاسيك أو برجر دجاج"));
        addVoucher(new Voucher("PROPCT10", "propercent", 10, "201", false, "10% off your order with a Margherita", "خصم 10% على طلبك مع مارجريتا"));
        addVoucher(new Voucher("WELCOME", "value", 15, "", true, "Welcome! 15 AED off your first order", "أهلا بك! خصم 15 درهما على طلبك الأول"));

        Order inProgress = new Order();
        inProgress.id = 1000;
        inProgress.uid = 1;
        inProgress.status = "preparing";
        inProgress.params.put("uid", "1");
        inProgress.params.put("products", "101,1,,30,1700000000");
        inProgress.params.put("method", "delivery");
        inProgress.params.put("aid", "2");
        inProgress.params.put("bid", "0");
        inProgress.params.put("total", "35.0");
        inProgress.products.add("101,1,,30,1700000000");
        orders.add(inProgress);

        cards.put(1, new Card("411111******1111", "tok_seed_1"));
    }

    private void addVoucher(Voucher v) {
        vouchers.put(v.code, v);
    }

    public Product product(int id) {
        for (Product p : products) {
            if (p.id == id) return p;
        }
        return null;
    }

    public Address address(int id) {
        for (Address a : addresses) {
            if (a.id == id) return a;
        }
        return null;
    }

    public Branch branch(int id) {
        for (Branch b : branches) {
            if (b.id == id) return b;
        }
        return null;
    }

    /** The type of a modifier category ("" when unknown). */
    public String modCatType(int mcId) {
        for (ModCat mc : modCats) {
            if (mc.mcId == mcId) return mc.type;
        }
        return "";
    }

    /** True when an order in progress ("preparing" or "new") is to be delivered to that address. */
    public boolean addressInProgress(int addressId) {
        for (Order o : orders) {
            if ((o.status.equals("preparing") || o.status.equals("new")) && String.valueOf(addressId).equals(o.params.get("aid"))) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOrder(int uid) {
        for (Order o : orders) {
            if (o.uid == uid) return true;
        }
        return false;
    }

    public boolean voucherUsed(int uid, String code) {
        Set<String> used = usedVouchers.get(uid);
        return used != null && used.contains(code);
    }

    public void markVoucherUsed(int uid, String code) {
        usedVouchers.computeIfAbsent(uid, k -> new HashSet<>()).add(code);
    }
}
