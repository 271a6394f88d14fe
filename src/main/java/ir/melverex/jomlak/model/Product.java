/*
 * Models a purchasable item filled from server JSON by parseJson. Nested classes hold int codes
 * for product kind, payment portal and status, and parseJson maps the server's PORTAL string onto
 * a portal code. After a successful parse the status is SUBSCRIPTION. The text getters pass their
 * stored values through JomlakManager.changeNumberEnToFa on every call, and the stored fields stay
 * as received.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import ir.melverex.jomlak.JomlakManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class Product {
    /**
     * Int codes for product kinds; a Product instance does not store one.
     */
    public static final class ProductType {
        public static final int SUBSCRIPTION = 1;
        public static final int PRODUCT = 2;
        private static final int[] VALUES = {SUBSCRIPTION, PRODUCT};

        protected ProductType() {}

    }

    /**
     * Int codes for payment portals; portalType holds one of these.
     */
    public static final class Portal {
        public static final int CAFE_BAZAR = 1;
        public static final int ZARIN_PAL = 2;
        private static final int[] VALUES = {CAFE_BAZAR, ZARIN_PAL};

        protected Portal() {}

    }

    /**
     * Int codes for a product's status; the status field holds one of these.
     */
    public static final class Status {
        public static final int PENDING = 1;
        public static final int ECONOMY = 2;
        public static final int COMPLETE = 3;
        public static final int SUBSCRIPTION = 4;
        public static final int INLINE = 5;
        public static final int DISCOUNT_CODE = 6;
        public static final int GIFT_CODE = 7;
        private static final int[] VALUES = {PENDING, ECONOMY, COMPLETE, SUBSCRIPTION, INLINE, DISCOUNT_CODE, GIFT_CODE};

        public static int[] values() {
            // Returns a copy, so callers who change the returned array cannot alter the shared
            // VALUES table.
            return VALUES.clone();
        }

        protected Status() {}
    }

    /**
     * Text fields start as empty strings, and parseJson also writes an empty string for each
     * missing key.
     */
    private String id = "";
    private String portal = "";
    private int portalType;
    private String title = "";
    private String littleDescription = "";
    private String description = "";
    /**
     * Stays PENDING until parseJson or setStatus changes it.
     */
    private int status = Status.PENDING;

    public Product() {
        // Default portal; parseJson keeps the current value when PORTAL is missing or not a known
        // name.
        portalType = Portal.CAFE_BAZAR;
    }

    public final Product parseJson(final JSONObject json) throws JSONException {
        // A JSONException stops the remaining assignments and is only logged, never rethrown.
        new Runnable() {
            @Override
            public final void run() {
                try {
                    id = json.has("_id") ? json.getString("_id") : "";
                    portal = json.has("PORTAL") ? json.getString("PORTAL") : "";
                    String StrPortalSku = json.has("PORTAL_SKU") ? json.getString("PORTAL_SKU") : "";
                    String StrProductId = json.has("PRODUCT_ID") ? json.getString("PRODUCT_ID") : "";
                    String StrSubscriptionAmount = json.has("SUBSCRIPTION_AMOUNT") ? json.getString("SUBSCRIPTION_AMOUNT") : "";
                    String StrPrice = json.has("PRICE") ? json.getString("PRICE") : "";
                    title = json.has("TITLE") ? json.getString("TITLE") : "";
                    littleDescription = json.has("LITTLE_DESCRIPTION") ? json.getString("LITTLE_DESCRIPTION") : "";
                    description = json.has("DESCRIPTION") ? json.getString("DESCRIPTION") : "";
                    String productTypeString = json.has("PRODUCT_TYPE") ? json.getString("PRODUCT_TYPE") : "";
                    int productType;
                    switch (productTypeString) {
                        case "SUBSCRIPTION":
                            productType = ProductType.SUBSCRIPTION;
                            break;
                        case "PRODUCT":
                            productType = ProductType.PRODUCT;
                            break;
                    }
                    // Maps the portal name to its code: "ZARIN_PAL" gives 2, while "" or an
                    // unknown name leaves portalType unchanged, which is 1 on a fresh product.
                    switch (portal) {
                        case "CAFE_BAZAR":
                            portalType = Portal.CAFE_BAZAR;
                            break;
                        case "ZARIN_PAL":
                            portalType = Portal.ZARIN_PAL;
                            break;
                    }
                    // A product from the server is a subscription plan, overwriting any earlier
                    // setStatus call.
                    status = Status.SUBSCRIPTION;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Error Json", e.toString());
                }
            }
        }.run();
        return this;
    }

    public final String getId() {
        return id;
    }

    public final void setStatus(final int status) {
        this.status = status;
    }

    public final void setLittleDescription(final String littleDescription) {
        this.littleDescription = littleDescription;
    }

    /**
     * Converts on every call; the stored title is not changed.
     */
    public final String getTitle() {
        return JomlakManager.changeNumberEnToFa(title);
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public final String getLittleDescription() {
        return JomlakManager.changeNumberEnToFa(littleDescription);
    }

    public final String getDescription() {
        return JomlakManager.changeNumberEnToFa(description);
    }

    public final int getStatus() {
        return status;
    }

    public final int getPortalType() {
        return portalType;
    }

}
