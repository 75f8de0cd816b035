// Stand-in for Google Analytics' hit builders, which no registry here serves: each builds its hit as a map of fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        protected final Map<String, String> fields = new HashMap<String, String>();

        /**
         * In this stub set is protected and turns any value into text with String.valueOf, whereas
         * the library's HitBuilder.set is public and takes String values.
         */
        @SuppressWarnings("unchecked")
        protected T set(String name, Object value) {
            fields.put(name, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
        public TransactionBuilder() {
            set("&t", "transaction");
        }

        public TransactionBuilder setTransactionId(String id) { return set("&ti", id); }
        public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }
        public TransactionBuilder setRevenue(double revenue) { return set("&tr", revenue); }
        public TransactionBuilder setTax(double tax) { return set("&tt", tax); }
        public TransactionBuilder setShipping(double shipping) { return set("&ts", shipping); }
        public TransactionBuilder setCurrencyCode(String code) { return set("&cu", code); }
    }

    public static class ItemBuilder extends HitBuilder<ItemBuilder> {
        public ItemBuilder() {
            set("&t", "item");
        }

        public ItemBuilder setTransactionId(String id) { return set("&ti", id); }
        public ItemBuilder setName(String name) { return set("&in", name); }
        public ItemBuilder setSku(String sku) { return set("&ic", sku); }
        public ItemBuilder setCategory(String category) { return set("&iv", category); }
        public ItemBuilder setPrice(double price) { return set("&ip", price); }
        public ItemBuilder setQuantity(long quantity) { return set("&iq", quantity); }
        public ItemBuilder setCurrencyCode(String code) { return set("&cu", code); }
    }
}
