/*
 * Shows the user's purchase records as a paged list with pull-to-refresh. initHelpers creates the
 * JomlakManager that every later step uses, initUi looks up the views, and OnActivityReady
 * connects the adapter to a PagingHelper whose onPageChanged callback fetches one page at a time
 * through that manager. Each JSON reply is parsed into Purchase items that are appended to the
 * adapter, and every reply path turns the refresh spinner off. The home icon closes the activity.
 */
package ir.melverex.jomlak;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.ErrorHandler.CrashHandler;
import ir.melverex.jomlak.adapter.PurchaseAdapter;
import ir.melverex.jomlak.model.Purchase;
import ir.melverex.nitro.NitroActivity;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.PagingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRecordsActivity extends NitroActivity {
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    JomlakManager helper;
    PurchaseAdapter adapter;
    private ImageView homeButton;

    @Override
    public void configEngine() {


    }


    @Override
    public int getActivityRes() {
        return R.layout.purchase_records_activity;
    }

    @Override
    public void initHelpers() {
        helper = new JomlakManager(this);
        if (helper.RunModeIsRelease()) {
            // The handler is installed only in release run mode, and
            // Thread.setDefaultUncaughtExceptionHandler replaces the default handler for every
            // thread in the process, not just this screen's.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
    }


    @Override
    public void initUi() {
        recyclerView = findViewById(R.id.RvPurchaseRecords);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        findViewById(R.id.TvTitle);
        homeButton=findViewById(R.id.ImHome);
    }

    @Override
    public void OnActivityReady() {
        // Uses helper from initHelpers and swipeRefresh from initUi, so both must have run before
        // this point or these calls throw NullPointerException. The spinner is switched on before
        // the first page request so it shows while page 1 loads.
        helper.SwipeRefreshProvider(swipeRefresh);
        swipeRefresh.setRefreshing(true);
        adapter = new PurchaseAdapter(helper);
        recyclerView.setAdapter(adapter);
        final PurchaseRecordsActivity self=this;
        new PagingHelper(this, recyclerView, swipeRefresh, new PagingHelper.PagingCallback() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onPageChanged(final int currentPage) {
                // Page 1 starts the list over, so old rows are dropped before the new reply
                // arrives; any later page only appends to what is already shown.
                if (currentPage == 1) {
                    if (adapter.getItemCount() > 0)
                        adapter.clear();
                }
                swipeRefresh.setRefreshing(true);
                try {
                    // Results come back through this listener, not as a return value; a plain-text
                    // reply only stops the spinner and adds no rows.
                    helper.fetchPurchaseRecords(currentPage, new NitroBase.ResponseListener() {
                        @Override
                        public void onTextResponse(String response) {
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onJsonResponse(JSONObject object) {
                            swipeRefresh.setRefreshing(false);
                            try {
                                JSONArray data = object.getJSONArray("PurchaseRecords");
                                // An empty array on page 1 shows a notice. An empty array on a
                                // later page, for example page 3 after the last record, adds
                                // nothing and shows nothing.
                                if (data.length() == 0 && currentPage == 1) {
                                    helper.show("سوابقی یافت نشد!");
                                } else {
                                    for (int i = 0; i < data.length(); i++) {
                                        // A failure here, outside the inner try, falls through to
                                        // the outer catch and abandons the rest of the page.
                                        JSONObject itemObject = data.getJSONObject(i);
                                        // Each record is parsed separately, so one malformed
                                        // record is reported and skipped while the other records
                                        // on the page are still added.
                                        try {
                                            Purchase item = new Purchase().parse(itemObject);
                                            adapter.addPurchase(item);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            helper.ErrorHandler("PurchaseRecordsActivity , addData ", e.toString());
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                // Reached when the reply has no PurchaseRecords array, so nothing
                                // from this page is added.
                                swipeRefresh.setRefreshing(false);
                                {
                                    helper.ErrorHandler("PurchaseRecordsActivity , getPurchaseRecords ", e.toString());
                                }
                            }

                        }
                    }, 0);
                } catch (JSONException e) {
                    swipeRefresh.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // self is the activity captured for use inside the listener; finish closes this
                // screen.
                self.finish();

            }
        });
    }


}
