/*
 * Shows the user's account and billing screen and launches payment from it. onCreate reads saved
 * preferences, builds the views and toolbar, then calls payWithGateway first. Its response sets
 * gateway, merchantKey, isBilling and signup_key, and decides whether fetchAccountDetailList
 * (isBilling "1") or noBillingTransaction (isBilling "0") fills the shared RecyclerView, each with
 * its own adapter or the no-data placeholder. The pay row passes these fields to
 * AccountDetailedView with request code 101, and a RESULT_OK there reloads the list through the
 * same isBilling branch.
 */
package com.alridex.veda.Account.unused;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.interfaces.AccountInterface;
import com.alridex.veda.interfaces.NoBillingTransactionInterface;
import com.alridex.veda.json.AccountJson;
import com.alridex.veda.model.AccountModelV2;
import com.alridex.veda.model.NoBillingModel;
import com.alridex.veda.model.PayWithGatewayModel;
import com.alridex.xavier_godawari.R;
import com.solidfire.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Account extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout no_data_placeholder;
    private Toolbar toolbar;
    private SharedPreferences sharedPreferences;
    private AccountRecycleViewAdapterV2 accountRecycleViewAdapter;
    private RecyclerView recyclerViewAttendance;
    private LinearLayout stickyTextLayout;
    private AccountNoBillingAdapter accountNoBillingAdapter;
    private ProgressDialog pDialog;
    /**
     * Filled once in onCreate from default SharedPreferences, except appId, which comes from
     * AppConstants; these values are reused as arguments for every network request below.
     */
    private String primaryColor, appId, userName, appUserId, studentId, publicKey, account_key;
    private String TAG = "ESEWA";
    private LinearLayout payLayout;
    /**
     * Start as empty strings so onClick and onActivityResult can read them before the gateway
     * response arrives; with isBilling still empty, a 101 result matches neither "1" nor "0" and
     * reloads nothing.
     */
    String grade = "", section = "", gateway = "", merchantKey = "", isBilling = "", signup_key = "", name = "";
    /**
     * Set only after a successful billing response with data; onClick checks it for null to choose
     * which due amounts to pass on.
     */
    AccountModelV2 accountModels;
    String canTakePayment;

    /**
     * Taken from the first entry of the gateway response.
     */
    String schoolId;

    /**
     * Receives class, section and name in payWithGateway once a gateway entry is found.
     */
    HashMap<String, Object> additionalInfoToKhaltiServer = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        // The keys below ("primaryColor", "app_user_id", "userName" and others) must match those
        // the rest of the app writes; a missing key yields an empty string.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        primaryColor = sharedPreferences.getString("primaryColor", "");
        appUserId = sharedPreferences.getString("app_user_id", "");

        appId = AppConstants.appId;
        userName = sharedPreferences.getString("userName", "");
        publicKey = sharedPreferences.getString("publicKey", "");
        // The key is per user: for userName "abc" the key read is "account_key" + "abc", that is
        // "account_key" + userName.
        account_key = sharedPreferences.getString("account_key" + userName, "");
        studentId = sharedPreferences.getString("studentId", "");
        grade = sharedPreferences.getString("class","");
        name = sharedPreferences.getString("name","");
        section = sharedPreferences.getString("section","");

        /**
         * Json Requests Progress Dialog
         */
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it by tapping; it goes away only through
        // hidePDialog.
        pDialog.setCancelable(false);
        pDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progress_bar));

        // Depends on primaryColor being read above, and it must hold a string Color.parseColor
        // accepts, such as "#3F51B5".
        setStatusBarColor();

        // Views must be found before configureToolbar uses toolbar, and before payWithGateway,
        // whose callbacks touch payLayout and no_data_placeholder.
        initializeViews();
        initializeListeners();
        configureToolbar();

        // Starts the whole load chain; the account list itself is requested only from inside this
        // call's response.
        payWithGateway();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen; the item is still passed to super
            // afterwards.
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerViewAttendance = findViewById(R.id.recycler_view_account);
        stickyTextLayout = findViewById(R.id.stick_text_layout);
        // Lets scrolling show or hide the sticky text header above the list.
        recyclerViewAttendance.addOnScrollListener(OnScrollListener);
        // The RecyclerView keeps every decoration added to it, so the spacing is added once here,
        // not on each reload.
        recyclerViewAttendance.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        no_data_placeholder = findViewById(R.id.no_data_placeholder);
        payLayout = findViewById(R.id.payLayout);
        // The activity itself handles the click, through onClick.
        payLayout.setOnClickListener(this);
    }

    private RecyclerView.OnScrollListener OnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            View view = recyclerView.getChildAt(0);


            // Assumes the LinearLayoutManager that both prepare methods install.
            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            RecyclerView.ViewHolder firstChild = recyclerView.findViewHolderForAdapterPosition(firstVisibleItem);

            // Downward scrolls show the sticky header once the first visible item is past position
            // 0; upward scrolls, and dy of 0, hide it only at item 0. For example, scrolling down
            // to item 3 shows it, scrolling back up to item 2 keeps it, and reaching item 0 hides
            // it.
            if (dy > 0) {
                // Scrolling downwards

                if (firstVisibleItem > 0) {
                    stickyTextLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Scrolling upwards
                if (firstVisibleItem == 0) {
                    stickyTextLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    private void prepareRecyclerView(AccountModelV2 accountModel) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A fresh layout manager and adapter are set on each load, replacing whatever the list
        // showed before.
        recyclerViewAttendance.setLayoutManager(linearLayoutManager);

        // Copies the transaction list so that the reverse below changes only what is shown, not
        // the order inside accountModel.
        List<AccountModelV2.Transactions> accountModelArrayList = new ArrayList<>(accountModel.getData().getTransactions());

        // Reverses the server order: transactions [a, b, c] are shown as c, b, a.
        Collections.reverse(accountModelArrayList);

        // The adapter also gets the whole data object, not only the transaction rows.
        accountRecycleViewAdapter = new AccountRecycleViewAdapterV2(accountModelArrayList, this, accountModel.getData());
        recyclerViewAttendance.setAdapter(accountRecycleViewAdapter);
    }

    private void initializeListeners() {

    }

    private void fetchAccountDetailList() {
        Utilities utilities = new Utilities(getApplicationContext());
        // Offline, the request is skipped and the no-internet layout is shown in the else branch
        // instead.
        if (utilities.hasInternetConnection()) {

            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
            findViewById(R.id.rlDataLayout).setVisibility(View.VISIBLE);
            pDialog.setMessage(getResources().getString(R.string.loading));
            showPDialog();

            AccountJson accountJson = new AccountJson();

            // The request is keyed by appId, publicKey and appUserId; only onAccountResponseV2 is
            // used by this call.
            accountJson.requestAccountDetailsV2(appId, publicKey, appUserId, new AccountInterface() {
                @Override
                public void onAccountResponseV2(String result, AccountModelV2 accountModel) {
                    // Success is signalled by the literal string "true"; any other value falls to
                    // the placeholder branch below.
                    if (result.equals("true")) {

                        if (accountModel.getData() != null) {
                            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
                            findViewById(R.id.rlDataLayout).setVisibility(View.VISIBLE);
                            findViewById(R.id.rLNOData).setVisibility(View.GONE);


                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Caches the whole response as JSON under "account_response" +
                            // userName; apply writes it in the background.
                            editor.putString("account_response" + userName, new GsonBuilder().create().toJson(accountModel));
                            editor.apply();
                            hidePDialog();

                            // Stored here, but onClick reads the same value again from
                            // accountModels.
                            canTakePayment = accountModel.getData().getCan_take_payment();

                            prepareRecyclerView(accountModel);
                            // Assigned after the list is built, so a pay tap before this point
                            // takes onClick's branch without due amounts.
                            accountModels = accountModel;

                        } else {
                            // A success with null data shows the same placeholder as a failure,
                            // but leaves the pay row visible.
                            hidePDialog();
                            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
                            findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
                            no_data_placeholder.setVisibility(View.VISIBLE);

                            ImageView iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                            Glide.with(getApplicationContext()).load(R.mipmap.no_billing_placeholder).into(iv);

                            TextView header = no_data_placeholder.findViewById(R.id.no_data_header);
                            header.setText("No Billing or Account Data");

                            TextView footer = no_data_placeholder.findViewById(R.id.no_data_footer);
                            footer.setText("Looks like you dont have anything in your billing or account data.");
                        }

                    } else {
                        hidePDialog();
                        // Only a failed result hides the pay row along with the list.
                        payLayout.setVisibility(View.GONE);
                        findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
                        findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
                        no_data_placeholder.setVisibility(View.VISIBLE);

                        ImageView iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                        Glide.with(getApplicationContext()).load(R.mipmap.no_billing_placeholder).into(iv);

                        TextView header = no_data_placeholder.findViewById(R.id.no_data_header);
                        header.setText("No Billing or Account Data");

                        TextView footer = no_data_placeholder.findViewById(R.id.no_data_footer);
                        footer.setText("Looks like you dont have anything in your billing or account data.");
                    }
                }

                // This call never uses the gateway callback.
                @Override
                public void onPaymentWithGatewayResponse(String result, PayWithGatewayModel reponseModel) {

                }
            });

        } else {
            // Offline path: a toast plus the no-internet layout, with no progress dialog shown.
            Utilities.CustomToast.noInternetConnectionToast();
            findViewById(R.id.rlNoInternet).setVisibility(View.VISIBLE);
            findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
        }
    }


    /**
     * The parameters shadow the fields of the same names; callers pass the field values.
     */
    private void noBillingTransaction(String public_key, String appId, String appUserId, String gateway) {
        Utilities utilities = new Utilities(getApplicationContext());

        if (utilities.hasInternetConnection()) {

            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
            findViewById(R.id.rlDataLayout).setVisibility(View.VISIBLE);
            pDialog.setMessage(getResources().getString(R.string.loading));
            showPDialog();


            AccountJson accountJson = new AccountJson();
            accountJson.noBillingTransactionApi(public_key, appId, appUserId, gateway, new NoBillingTransactionInterface() {
                @Override
                public void onNoBillingResponse(String result, NoBillingModel billingModel) {

                    // Same "true" success check and placeholder handling as
                    // fetchAccountDetailList, but nothing is cached and accountModels is left
                    // untouched.
                    if (result.equals("true")) {

                        if (billingModel.getData() != null) {
                            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
                            findViewById(R.id.rlDataLayout).setVisibility(View.VISIBLE);
                            findViewById(R.id.rLNOData).setVisibility(View.GONE);


                            hidePDialog();
                            // Shows only entries whose status is "1", as filtered in
                            // prepareRecyclerViewNoBilling.
                            prepareRecyclerViewNoBilling(billingModel);

                        } else {
                            hidePDialog();
                            findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
                            findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
                            no_data_placeholder.setVisibility(View.VISIBLE);

                            ImageView iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                            Glide.with(getApplicationContext()).load(R.mipmap.no_billing_placeholder).into(iv);

                            TextView header = no_data_placeholder.findViewById(R.id.no_data_header);
                            header.setText("No Billing or Account Data");

                            TextView footer = no_data_placeholder.findViewById(R.id.no_data_footer);
                            footer.setText("Looks like you dont have anything in your billing or account data.");
                        }

                    } else {
                        hidePDialog();
                        findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
                        findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
                        no_data_placeholder.setVisibility(View.VISIBLE);

                        ImageView iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
                        Glide.with(getApplicationContext()).load(R.mipmap.no_billing_placeholder).into(iv);

                        TextView header = no_data_placeholder.findViewById(R.id.no_data_header);
                        header.setText("No Billing or Account Data");

                        TextView footer = no_data_placeholder.findViewById(R.id.no_data_footer);
                        footer.setText("Looks like you dont have anything in your billing or account data.");


                    }


                }
            });


        } else {
            Utilities.CustomToast.noInternetConnectionToast();
            findViewById(R.id.rlNoInternet).setVisibility(View.VISIBLE);
            findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
        }

    }

    private void payWithGateway() {
        // No progress dialog is shown for this request; the hidePDialog calls in its callback are
        // harmless because hidePDialog checks isShowing first.
        Utilities utilities = new Utilities(this);
        if (utilities.hasInternetConnection()) {
            // Only onPaymentWithGatewayResponse is used by this call.
            new AccountJson().payWithPaymentGateway(appId, publicKey, appUserId, new AccountInterface() {
                @Override
                public void onAccountResponseV2(String result, AccountModelV2 accountModel) {

                }

                @Override
                public void onPaymentWithGatewayResponse(String result, PayWithGatewayModel reponseModel) {

                    if (result.equals("true")) {

                        List<PayWithGatewayModel.Data> data = reponseModel.getData();
                        if (!data.isEmpty()) {
                            // Only the first gateway entry is read; any further entries are
                            // ignored.
                            schoolId = reponseModel.getData().get(0).getSchool_id();
                            gateway = reponseModel.getData().get(0).getGateway();
                            merchantKey = reponseModel.getData().get(0).getMerchant_key();

                            Log.d("Khalti", "Payment response received");

                            // An empty merchant key hides the pay row, so no payment can be
                            // started from this screen.
                            if (merchantKey.equals("")) {
                                payLayout.setVisibility(View.GONE);
                            } else {
                                payLayout.setVisibility(View.VISIBLE);
                            }
                            isBilling = reponseModel.getIs_billing();
                            signup_key = reponseModel.getSignup_key();

                            // These values come from the preferences read in onCreate.
                            additionalInfoToKhaltiServer.put("class", grade);
                            additionalInfoToKhaltiServer.put("section", section);
                            additionalInfoToKhaltiServer.put("name", name);

                            // "1" loads the billing ledger and "0" loads the gateway transaction
                            // list; any other value loads neither, so the list stays as it was.
                            if (isBilling.equalsIgnoreCase("1")) {
                                fetchAccountDetailList();
                            } else if (isBilling.equalsIgnoreCase("0")) {
                                noBillingTransaction(publicKey, appId, appUserId, gateway);

                            }
                        } else {
                            // With no gateway entries the pay row is hidden, and gateway keeps its
                            // previous value (initially empty) when passed to
                            // noBillingTransaction.
                            hidePDialog();
                            payLayout.setVisibility(View.GONE);

                            isBilling = reponseModel.getIs_billing();
                            if (isBilling.equalsIgnoreCase("1")) {
                                fetchAccountDetailList();
                            } else if (isBilling.equalsIgnoreCase("0")) {
                                noBillingTransaction(publicKey, appId, appUserId, gateway);
                            }
                        }

                    } else {
                        // A failed gateway request shows the placeholder and loads no list at all.
                        hidePDialog();
                        payLayout.setVisibility(View.GONE);
                        emptyBillingList();
                    }

                }
            });

        } else {
            Utilities.CustomToast.noInternetConnectionToast();
        }
    }

    /**
     * Same placeholder content as the else branches of both loaders: layouts hidden and the
     * no-billing image and texts set.
     */
    private void emptyBillingList() {
        findViewById(R.id.rlNoInternet).setVisibility(View.GONE);
        findViewById(R.id.rlDataLayout).setVisibility(View.GONE);
        no_data_placeholder.setVisibility(View.VISIBLE);

        ImageView iv = no_data_placeholder.findViewById(R.id.no_data_holder_iv);
        Glide.with(getApplicationContext()).load(R.mipmap.no_billing_placeholder).into(iv);

        TextView header = no_data_placeholder.findViewById(R.id.no_data_header);
        header.setText("No Billing or Account Data");

        TextView footer = no_data_placeholder.findViewById(R.id.no_data_footer);
        footer.setText("Looks like you dont have anything in your billing or account data.");
    }

    /**
     * Mirrors prepareRecyclerView but uses AccountNoBillingAdapter and does not reverse the order.
     */
    private void prepareRecyclerViewNoBilling(NoBillingModel model) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerViewAttendance.setLayoutManager(linearLayoutManager);

        // Copies the response list before filtering it.
        List<NoBillingModel.Data> accountModelArrayList = new ArrayList<>(model.getData());
        List<NoBillingModel.Data> res = new ArrayList<>();
        for (int i = 0; i < accountModelArrayList.size(); i++) {
            // Keeps only entries whose status is "1", ignoring case; statuses ["1", "0", "1"]
            // leave two rows.
            if (accountModelArrayList.get(i).getStatusData().equalsIgnoreCase("1")) {
                // Each kept row is rebuilt from the same four fields rather than reused.
                res.add(new NoBillingModel.Data(accountModelArrayList.get(i).getStatusData(),
                        accountModelArrayList.get(i).getGateway(),
                        accountModelArrayList.get(i).getPay_date(),
                        accountModelArrayList.get(i).getPaymentDetail()));

            }
        }

        // The filtered list replaces any adapter set by an earlier load.
        accountNoBillingAdapter = new AccountNoBillingAdapter(res, this);
        recyclerViewAttendance.setAdapter(accountNoBillingAdapter);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 2003 are only logged, with a toast on success; nothing is
        // reloaded for them.
        if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                // Returns early when no intent came back, since the confirmation extra cannot be
                // read without one.
                if(data == null) return;
                String result = data.getStringExtra("com.esewa.android.sdk.paymentConfirmation");
                Utilities.showDebug(TAG, "Proof of Payment " + result);
                Toast.makeText(this, "SUCCESSFUL PAYMENT", Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Utilities.showDebug(TAG, "Canceled By User");
            } else if (resultCode == 2) {
                if(data == null) return;
                String result = data.getStringExtra("com.esewa.android.sdk.paymentConfirmation");
                Utilities.showDebug(TAG, "Proof of Payment " + result);
            }
        }

        // 101 is the request code used by onClick; a RESULT_OK there reloads the list that matches
        // isBilling.
        if (requestCode == 101){
            if(resultCode == RESULT_OK){
                if(isBilling.equalsIgnoreCase("1")){
                    fetchAccountDetailList();
                }else if(isBilling.equalsIgnoreCase("0")){
                    noBillingTransaction(publicKey, appId, appUserId, gateway);
                }
            }
        }
    }

    private void showPDialog() {
        // The isShowing guard makes repeated show calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidePDialog() {
        // Guarded so it can be called on paths where no dialog was shown.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void setStatusBarColor() {
        Window window = getWindow();

        // setStatusBarColor exists only from API 21; older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // generateDarkColor supplies an HSV float array, which HSVToColor turns back into an
            // int color.
            window.setStatusBarColor(
                    Color.HSVToColor(
                            new ColorGenerator(Color.parseColor(primaryColor)).generateDarkColor()));
        }
    }

    private void configureToolbar() {
        // Must run after initializeViews, since toolbar is null before then.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Uses the same primaryColor string as the status bar, so it has the same format need.
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.accountString));
        }
    }

    @Override
    public void onClick(View view) {

        // Only the pay row is registered with this listener.
        switch (view.getId()){

            case R.id.payLayout:
                Intent intent = new Intent(Account.this, AccountDetailedView.class);

                Bundle intentBundle = new Bundle();
                // gateway is sent under both "gateway" and "paymentGatewayName".
                intentBundle.putString("gateway", gateway);

                // With billing data loaded, due, fine, discount and payment-permission values are
                // passed on; otherwise canTakePayment is sent as "0" and no amounts are sent.
                if(accountModels != null){
                    intentBundle.putString("hasAccountInfo", isBilling);
                    intentBundle.putString("dueAmount", accountModels.getData().getRemaining_due());
                    intentBundle.putString("dueAmountWithFine", accountModels.getData().getRemaining_due_with_fine());
                    intentBundle.putString("fine", accountModels.getData().getFine());
                    intentBundle.putString("discount", accountModels.getData().getDiscount());
                    intentBundle.putString("canTakePayment", accountModels.getData().getCan_take_payment());
                }else{
                    intentBundle.putString("hasAccountInfo", isBilling);
                    intentBundle.putString("canTakePayment", "0");
                }

                intentBundle.putString("merchantKey", merchantKey);
                intentBundle.putString("signup_key", signup_key);
                intentBundle.putString("paymentGatewayName", gateway);
                intent.putExtras(intentBundle);
                // Request code 101 is the one onActivityResult uses to reload the list after a
                // RESULT_OK.
                startActivityForResult(intent, 101);
                break;
        }

    }
}
