/*
 * Lists purchasable subscriptions and lets the user buy one, redeem a discount code or redeem a
 * gift code. OnActivityReady applies the theme colors, builds a ProductAdapter whose click
 * listener branches on each product's status, and then calls loadSubscriptions. That method fills
 * the adapter from the server reply and appends two fixed rows that open code-entry dialogs. A
 * successful discount check stores its id in selectedCodeId, which the confirm button later passes
 * to startPayment. onRestart refreshes the notification count whenever the user comes back to this
 * screen.
 */
package ir.melverex.jomlak;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.adapter.ProductAdapter;
import ir.melverex.jomlak.model.Product;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;
import ir.melverex.nitro.theme.PagingHelper;
import ir.melverex.nitro.theme.PowerMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends NitroActivity {
    private RecyclerView recyclerView;
    ProgressLinearLayout loadingLayout;
    JomlakManager helper;
    ProductAdapter adapter;
    private LinearLayout parentLayout;
    private LinearLayout headerLayout;
    /**
     * Holds the id of the discount code the server last returned. It is set in the discount-check
     * callback and read when the user confirms the purchase, and it stays empty until a check
     * response is parsed.
     */
    public String selectedCodeId = "";


    void loadSubscriptions() {
        // Clearing the list first matters because the retry button on the error view calls this
        // method again; without it, a retry would list the products twice.
        adapter.clear();
        loadingLayout.showLoading();
        helper.fetchSubscriptions("ZARIN_PAL", new NitroBase.ResponseListener() {
            @Override
            public void onTextResponse(String response) {
                // Any plain-text reply is treated as a connection failure. The list is replaced by
                // an error view whose button reruns the whole load.
                loadingLayout.showError(R.drawable.ic_wifi, "مشکل در اتصال", "مشکل در اتصال به سرور لطفا اتصال خود را به اینترنت چک فرمایید", "تلاش مجدد", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSubscriptions();
                    }
                });
            }

            @Override
            public void onJsonResponse(JSONObject object) {
                // The content is shown before parsing, so if parsing fails, any products added up
                // to that point stay on screen.
                loadingLayout.showContent();
                try {
                    JSONArray data = object.getJSONArray("Subscriptions");
                    // If any subscription fails to parse, the loop stops. The two fixed code rows
                    // below are then not added either, because they are in the same try block.
                    for (int i = 0; i < data.length(); i++) {
                        Product item = new Product().parseJson(data.getJSONObject(i));
                        adapter.addProduct(item);
                    }
                    // Fixed entries for entering a discount code and a gift code
                    Product item = new Product();
                    item.setLittleDescription("کد تخفیف");
                    item.setDescription("مخصوص دارندگان کد تخفیف");
                    item.setStatus(Product.Status.DISCOUNT_CODE);
                    adapter.addProduct(item);

                    item = new Product();
                    item.setLittleDescription("کد هدیه");
                    item.setDescription("مخصوص دارندگان کد هدیه");
                    item.setStatus(Product.Status.GIFT_CODE);
                    adapter.addProduct(item);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("Json Error ", e.toString());

                }

            }
        }, 0);
    }

    @Override
    public void configEngine() {


    }


    @Override
    public int getActivityRes() {
        return R.layout.store_activity;

    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        if (helper.RunModeIsRelease()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
    }

    @Override
    public void initUi() {
        recyclerView = findViewById(R.id.RvSubscriptions);
        loadingLayout = findViewById(R.id.PliLoading);
        headerLayout = findViewById(R.id.LiHeader);
        parentLayout = findViewById(R.id.LiParent);
    }


    @Override
    public void OnActivityReady() {


        try {
            // Any theme other than Dark gets the light header and a white background. If get_Theme
            // returns null, the equals call throws, the exception is caught, and the layout keeps
            // its own colors.
            if (!helper.get_Theme().equals("Dark")) {
                headerLayout.setBackgroundColor(Color.parseColor("#fafafa"));
                this.parentLayout.setBackgroundColor(Color.WHITE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // One listener serves every row and branches on the row's status. The two code rows open
        // an input dialog, and a subscription row starts payment directly. A status matching none
        // of the cases does nothing.
        adapter = new ProductAdapter(helper, new ProductAdapter.ProductListener() {

            @Override
            public void onProductClick(Product subs) {

                switch (subs.getStatus()) {
                    case Product.Status.DISCOUNT_CODE:
                        // The dialog is built and shown before its views are looked up from the
                        // content layout. The check button reads the typed code only at the moment
                        // it is pressed.
                        final PowerMenu menu = new PowerMenu.CustomDialogBuilder(StoreActivity.this)
                                .setContentLayout(R.layout.discount_dialog)
                                .build();
                        menu.refresh();
                        menu.showCentered();


                        View settings = menu.getContentLayout();
                        final EditText textField = settings.findViewById(R.id.EdDiscountCode);
                        Button CheckCode = settings.findViewById(R.id.BtnCheck);

                        CheckCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String discountCode = textField.getText().toString();
                                // The input dialog closes before the server answers, so it is
                                // already gone whatever the check returns.
                                menu.dismiss();
                                helper.checkDiscountCode(discountCode, new JomlakManager.JsonResultCallback() {
                                    @Override
                                    public void onObjectResult(JSONObject object) {
                                        try {
                                            // _id is stored first. If DESCRIPTION or PORTAL is
                                            // then missing, the JSONException is only logged and
                                            // no dialog appears, but selectedCodeId already holds
                                            // the new id.
                                            selectedCodeId = object.getString("_id");
                                            final String description = object.getString("DESCRIPTION");
                                            final String portal = object.getString("PORTAL");
                                            final AlertDialogHelper alertWarningAtimitYabGhotb = new AlertDialogHelper(StoreActivity.this, SweetAlertDialog.AlertType.SUCCESS);
                                            alertWarningAtimitYabGhotb.setTitleText("تخفیف ویژه");
                                            alertWarningAtimitYabGhotb.setContentText(description);
                                            alertWarningAtimitYabGhotb.setConfirmText("خرید");
                                            alertWarningAtimitYabGhotb.setCancelText("بیخیال");
                                            alertWarningAtimitYabGhotb.show();
                                            alertWarningAtimitYabGhotb.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                    alertWarningAtimitYabGhotb.dismiss();
                                                    // Confirming shows a not-supported notice for one
                                                    // portal value. Any other value starts payment with
                                                    // the stored code id and true, while the
                                                    // subscription path below passes false.
                                                    if (portal.equals("CAFE_BAZAR")) {
                                                        helper.show("بهینه نشده برای اتصال به کافه بازار :(");
                                                    } else {
                                                        helper.startPayment(selectedCodeId, true);
                                                    }
                                                }
                                            });
                                            alertWarningAtimitYabGhotb.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    alertWarningAtimitYabGhotb.dismiss();
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.e("Json Error", e.toString());
                                        }

                                    }
                                });

                            }
                        });

                        break;

                    case Product.Status.GIFT_CODE:
                        final PowerMenu menu2 = new PowerMenu.CustomDialogBuilder(StoreActivity.this)
                                .setContentLayout(R.layout.gift_dialog)
                                .build();
                        menu2.refresh();
                        menu2.showCentered();


                        View settings2 = menu2.getContentLayout();
                        final EditText textField2 = settings2.findViewById(R.id.EdGiftCode);
                        Button CheckCode2 = settings2.findViewById(R.id.BtnCheck);
                        CheckCode2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String giftCode = textField2.getText().toString();
                                menu2.dismiss();
                                // Only success is acted on here, by refreshing the notification
                                // count; a failure leaves this screen unchanged.
                                helper.checkGiftCode(giftCode, new NitroBase.ActionListener() {
                                    @Override
                                    public void onSuccess() {
                                        helper.refreshNotificationCount();

                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });


                            }
                        });
                        break;

                    case Product.Status.SUBSCRIPTION:
                        // Subscriptions of one portal type only show a not-supported notice. All
                        // others start payment with the product's own id and false.
                        if (subs.getPortalType() == Product.Portal.CAFE_BAZAR) {
                            helper.show("بهینه نشده برای اتصال به کافه بازار :(");
                        } else {
                            helper.startPayment(subs.getId(), false);
                        }
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The PagingHelper is built without a callback. The product list is filled by the
        // loadSubscriptions call that follows.
        new PagingHelper(this, recyclerView);
        loadSubscriptions();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // helper is still null if onRestart runs before initHelpers, and this check avoids a
        // NullPointerException in that case. Otherwise the notification count is refreshed each
        // time the activity restarts.
        if (helper != null) {
            helper.refreshNotificationCount();
        }
    }
}
