/*
 * Holds one purchase record read from JSON: the subscription amount, a token and the purchase
 * time. parse fills the three fields on the calling thread and returns this. The getters hand back
 * the stored text unchanged.
 */
package ir.melverex.jomlak.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    private String amount               = "";
    private String token                = "";
    private String purchaseTime         = "";

    /**
     * All values are kept as text and never parsed as numbers here. Missing keys leave "". The fields
     * are set before it returns, and a JSONException is only logged.
     */
    public Purchase parse(final JSONObject json) throws JSONException{
        new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String id = json.has("_id")                         ? json.getString("_id")                         : "";
                    amount = json.has("SUBSCRIPTION_AMOUNT")  ? json.getString("SUBSCRIPTION_AMOUNT")  : "";
                    token = json.has("TOKEN")                   ? json.getString("TOKEN")                   : "";
                    // Kept as text like the other fields; a caller that needs a number must
                    // convert it.
                    purchaseTime = json.has("PURCHASE_TIME")         ? json.getString("PURCHASE_TIME")         : "";

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e("Error Json", e.toString());
                }
            }
        }
        .run();

        return this;
    }

    /**
     * SUBSCRIPTION_AMOUNT as received, or "" when the record had none.
     */
    public String getAmount() {
        return this.amount;
    }

    public String getToken() {
        return this.token;
    }

    public String getPurchaseTime() {
        return this.purchaseTime;
    }

}
