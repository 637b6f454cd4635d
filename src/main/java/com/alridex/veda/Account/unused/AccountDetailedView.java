/*
 * Shows a student's fee balance, lets the user enter an amount to pay, hands that amount to a
 * Khalti checkout, and reports a successful payment to the school server. onCreate reads the
 * billing flag, the amounts and the gateway keys from the intent extras, and reads the student
 * details from default shared preferences. initializeViews then works out the total and prefills
 * the amount field. The results live in string fields that later methods read again. The continue
 * button opens a bottom sheet whose payment options each build a checkout from the typed amount,
 * and a successful checkout posts its token and amount through Retrofit.
 */
package com.alridex.veda.Account.unused;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.alridex.veda.Constants.AppConstants;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.Utilities.Utilities.CustomToast;
import com.alridex.veda.helper.ColorGenerator;
import com.alridex.veda.helper.StudentAccountHelper;
import com.alridex.veda.khalti.KhaltiActivity;
import com.alridex.veda.model.Student;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.retrofit.RetrofitApiService;
import com.alridex.xavier_godawari.R;
import com.khalti.checkout.helper.Config;
import com.khalti.checkout.helper.KhaltiCheckOut;
import com.khalti.checkout.helper.OnCheckOutListener;
import com.khalti.checkout.helper.PaymentPreference;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

//This class is no longer used.
public class AccountDetailedView extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    private Toolbar toolbar;

    /**
     * payingAmountInput holds the rupee amount the user will pay, and every checkout reads it
     * again when it is built. kpgRemarks supplies the merchant_remarks entry.
     */
    private EditText payingAmountInput, kpgRemarks;

    /**
     * Shown only when the billing flag is "1"; it holds the due total and the discount line.
     */
    private RelativeLayout accountAmountView;

    /**
     * Shown only when the billing flag is "1" and dueAmount is zero or negative, that is, when the
     * student has paid in advance.
     */
    private RelativeLayout advanceAmountView;

    private TextView studentNameTV, studentClass, studentSection, studentRollNo, amountToPay, advanceAmount, discountAmount;

    private Button paymentContinueBtn;

    /**
     * Filled in onCreate from shared preferences, apart from appId, which comes from AppConstants.
     * primaryColor must be a string Color.parseColor accepts, because both the status bar and
     * toolbar code parse it.
     */
    private String primaryColor,
            appUserId,
            appId,
            userName,
            publicKey,
            studentId;

    /**
     * The total the user is expected to pay, kept as a decimal string. The text watcher parses it
     * on every edit to decide whether the discount line applies. It is set to "0.0" when nothing
     * is due.
     */
    private String totalAmountToPay = "0";

    /**
     * The amount fields default to "0", so postSuccessfulPaymentV2 can still parse dueAmount when
     * the billing extras were never read.
     */
    String grade = "", section = "", name = "", gateway = "", merchantKey = "", signup_key = "", rollNo = "",
            dueAmount = "0", dueAmountWithFine = "0", fine = "0", discount = "0", canTakePayment = "", clientUseOurBilling ="";

    /**
     * Extra fields for the payment server. The continue button adds merchant_remarks here.
     * payKhalti attaches the map to its checkout, and the sign-up option passes it to
     * KhaltiActivity.
     */
    HashMap<String, Object> additionalInfoToKhaltiServer = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_detail);

        Bundle bundle = getIntent().getExtras();

        // The "hasAccountInfo" extra decides whether amounts are shown at all: only "1" reads the
        // due, fine and discount extras. Any other value keeps the "0" defaults and hides the
        // amount views later.
        clientUseOurBilling = bundle.getString("hasAccountInfo");

        if(clientUseOurBilling.equalsIgnoreCase("1")){
            dueAmount = bundle.getString("dueAmount");
            dueAmountWithFine = bundle.getString("dueAmountWithFine");
            fine = bundle.getString("fine");
            discount = bundle.getString("discount");
            bundle.getString("paymentGatewayName");
        }
        else if (clientUseOurBilling.equalsIgnoreCase("0")){

        }

        gateway = bundle.getString("gateway");
        merchantKey = bundle.getString("merchantKey");
        signup_key = bundle.getString("signup_key");
        canTakePayment = bundle.getString("canTakePayment");

        // Student name, class, section and id come from default shared preferences, not from the
        // intent.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = sharedPreferences.getString("primaryColor", "");
        appUserId = sharedPreferences.getString("app_user_id", "");
        appId = AppConstants.appId;
        userName = sharedPreferences.getString("userName", "");
        publicKey = sharedPreferences.getString("publicKey", "");
        sharedPreferences.getString("account_key" + userName, "");

        studentId = sharedPreferences.getString("studentId", "");

        grade = sharedPreferences.getString("class", "");
        name = sharedPreferences.getString("name", "");
        section = sharedPreferences.getString("section", "");

        StudentAccountHelper studentAccountHelper = new StudentAccountHelper(this);
        // The logged student is looked up by the stored userName. Its details are a JSON string
        // that holds class_roll_no.
        Student student = studentAccountHelper.getLoggedStudent(sharedPreferences.getString("userName", ""));

        // Any exception while reading the roll number, including a missing key, leaves rollNo
        // empty, and the view then shows "-".
        try {
            JSONObject studentDetails = new JSONObject(student.getStudentDetails());
            rollNo = studentDetails.getString("class_roll_no");
        } catch (Exception e) {
            rollNo = "";
            e.printStackTrace();
        }

        // Order matters: configureToolbar uses the toolbar field, which initializeViews assigns,
        // so the views must be bound first.
        setStatusBarColor();
        initializeViews();
        initializeListeners();
        configureToolbar();

    }

    /**
     * Colors the status bar with a darker shade of primaryColor, worked out by ColorGenerator as
     * an HSV value, on API 21 and above.
     */
    private void setStatusBarColor() {
        Window window = this.getWindow();
        // change the status bar color to a darker shade of the primary color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorGenerator generator = new ColorGenerator(Color.parseColor(primaryColor));
            window.setStatusBarColor(Color.HSVToColor(generator.generateDarkColor()));
        }
    }


    /**
     * Makes the bound toolbar the action bar, enables the up arrow (handled in
     * onOptionsItemSelected) and paints the toolbar in primaryColor.
     */
    private void configureToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.accountString));
        }
    }

    /**
     * Binds the views, fills in the student fields, picks the total and the prefilled amount from
     * the billing values, and installs the input and button listeners. The prefill happens before
     * the text watcher is added, so setting it does not run the watcher.
     */
    private void initializeViews() {
        toolbar = findViewById(R.id.toolbar);
        payingAmountInput = findViewById(R.id.payingAmountInput);
        accountAmountView = findViewById(R.id.accountAmountView);
        advanceAmountView = findViewById(R.id.advanceAmountView);
        paymentContinueBtn = findViewById(R.id.paymentContinueBtn);
        studentNameTV = findViewById(R.id.studentNameTV);
        studentClass = findViewById(R.id.studentClass);
        studentSection = findViewById(R.id.studentSection);
        studentRollNo = findViewById(R.id.studentRollNo);
        amountToPay = findViewById(R.id.amountToPay);
        advanceAmount = findViewById(R.id.advanceAmount);
        discountAmount = findViewById(R.id.discountAmount);
        kpgRemarks = findViewById(R.id.kpgRemarks);

        studentNameTV.setText(name);
        studentClass.setText(grade);
        studentSection.setText(section);
        // JSONObject.getString returns the text "null" for a JSON null, so that text is treated as
        // missing, just like an empty value.
        if (rollNo.equalsIgnoreCase("") || rollNo.equalsIgnoreCase("null")) {
            studentRollNo.setText("-");
        } else {
            studentRollNo.setText(rollNo);
        }


        if(clientUseOurBilling.equalsIgnoreCase("1")){
            // The discount line shows the raw discount extra. Example: a discount of "150" gives
            // "Discount of Rs.150 (Applies on full payment)".
            if(Double.parseDouble(discount)>0.00){
                discountAmount.setText("Discount of Rs."+discount+" (Applies on full payment)");
                discountAmount.setVisibility(View.VISIBLE);
            }
            else{
                discountAmount.setVisibility(View.GONE);
            }

            // A positive dueAmount means money is owed. Zero or negative means there is nothing to
            // pay, and its absolute value is shown as an advance.
            if(Double.parseDouble(dueAmount)>0){
                if(Double.parseDouble(fine) > 0 && Double.parseDouble(discount) >0){
                    // When both a fine and a discount apply, the total is rebuilt from its parts
                    // rather than taken from dueAmountWithFine, to the paisa: fine 100, discount
                    // 50 and due 2000.75 give 2050.75, which is shown and prefilled.
                    totalAmountToPay = new BigDecimal(fine).subtract(new BigDecimal(discount)).add(new BigDecimal(dueAmount)).toPlainString();
                    amountToPay.setText("Rs. " + formatAmount(totalAmountToPay));
                    payingAmountInput.setText(totalAmountToPay);
                }
                else if(Double.parseDouble(discount) > 0){
                    // Discount only: a due of 5000 minus a discount of 200 gives 4800, and 249.85
                    // minus 25 gives 224.85. totalAmountToPay holds the already-discounted total,
                    // which the text watcher compares against.
                    totalAmountToPay = new BigDecimal(dueAmount).subtract(new BigDecimal(discount)).toPlainString();
                    amountToPay.setText("Rs. " + formatAmount(totalAmountToPay));
                    payingAmountInput.setText(totalAmountToPay);
                }
                else if (Double.parseDouble(fine) > 0) {
                    // With a fine but no discount, the total comes from dueAmountWithFine as
                    // given, not from adding fine to dueAmount.
                    totalAmountToPay = dueAmountWithFine;
                    amountToPay.setText("Rs. " + formatAmount(String.valueOf(dueAmountWithFine)));
                    payingAmountInput.setText(dueAmountWithFine);
                }
                else{
                    // With neither a fine nor a discount, dueAmountWithFine is also used; it is
                    // expected to equal the plain due.
                    totalAmountToPay = dueAmountWithFine;
                    amountToPay.setText("Rs. " + formatAmount(String.valueOf(dueAmountWithFine)));
                    payingAmountInput.setText(dueAmountWithFine);
                }

                paymentContinueBtn.setEnabled(true);
                paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                advanceAmountView.setVisibility(View.GONE);
            }
            else {
                // Nothing is due. totalAmountToPay is set to "0.0" so that the watcher's totalDue
                // != 0 check keeps the discount line hidden. The field is left empty, with only a
                // hint.
                totalAmountToPay ="0.0";
                amountToPay.setText("0.0");
                payingAmountInput.setHint("0.0");
                // Example: a dueAmount of "-500" gives "500.0", which formatAmount shows as "Rs.
                // 500.00".
                String advance = String.valueOf(Math.abs(Double.parseDouble(dueAmount)));
                advanceAmount.setText("Rs. " + formatAmount(advance));
                advanceAmountView.setVisibility(View.VISIBLE);
                // The button starts disabled here, but typing any text re-enables it through the
                // watcher.
                paymentContinueBtn.setEnabled(false);
                paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
            }

            accountAmountView.setVisibility(View.VISIBLE);
        }
        else{
            accountAmountView.setVisibility(View.GONE);
            advanceAmountView.setVisibility(View.GONE);
        }

        // Runs on every edit. It enables the button only for non-empty text, adjusts the length
        // limit, and shows the discount line only when the typed amount covers the full total.
        payingAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    paymentContinueBtn.setEnabled(false);
                    paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.gray_button_background));
                } else {
                    paymentContinueBtn.setEnabled(true);
                    paymentContinueBtn.setBackground(getResources().getDrawable(R.drawable.blue_button_background));
                }

                if (!editable.toString().isEmpty()) {
                    if (editable.toString().contains(".")) {
                        int index = editable.toString().indexOf(".");
                        // setFilters replaces every filter on the field. Text whose dot is at
                        // index 8 or lower may grow to 10 characters, for example "12345.67" (dot
                        // at index 5). Text with no dot, or with the dot further along, is held to
                        // 7 characters.
                        if (index <= 8) {
                            payingAmountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        } else {
                            payingAmountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                        }
                    } else {
                        payingAmountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    }

                    double totalDue = Double.parseDouble(totalAmountToPay);
                    double userInput;
                    // Text that is not a number yet, such as a lone ".", counts as no amount.
                    try {
                        userInput = Double.parseDouble(String.valueOf(editable.toString()));
                    } catch (NumberFormatException e) {
                        userInput = 0;
                    }
                    // The discount line appears only for billing-flag "1" screens with a nonzero
                    // total and a typed amount at or above it. Example: a total of 4800 and input
                    // "4800" or "5000" shows it, while "4000" hides it.
                    if(totalDue <= userInput && clientUseOurBilling.equalsIgnoreCase("1") && totalDue != 0){
                        discountAmount.setText("Discount of Rs." + discount + " (Applies on full payment)");
                        discountAmount.setVisibility(View.VISIBLE);
                    }
                    else{
                        discountAmount.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Tapping the field clears it. The clear runs the watcher with empty text, which disables
        // the button and turns it gray.
        payingAmountInput.setOnClickListener(view -> {
            payingAmountInput.getText().clear();
            discountAmount.setVisibility(View.GONE);
        });

        // The amount is checked only by whether it parses as a double. If it fails, a warning
        // toast is shown and no sheet opens. Remarks are stored in the map before the sheet opens,
        // so later checkouts and the sign-up screen see them.
        paymentContinueBtn.setOnClickListener(view -> {

            try {
                Double.parseDouble(payingAmountInput.getText().toString());
                additionalInfoToKhaltiServer.put("merchant_remarks", kpgRemarks.getText().toString());
                showPayWithKhaltiDialog();
            } catch (Exception e) {
                e.printStackTrace();
                CustomToast.show("Please enter valid amount!!", CustomToast.WARNING);
            }
        });
    }

    private void initializeListeners() {
    }

    /**
     * Opens a bottom sheet of payment options. Khalti wallet, mobile banking, e-banking,
     * connectIPS and SCT each start a checkout for the current amount. The sign-up option opens
     * KhaltiActivity with the keys, class, section and the extra-info map.
     */
    private void showPayWithKhaltiDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(AccountDetailedView.this);
        View view = LayoutInflater.from(AccountDetailedView.this).inflate(R.layout.payment_options, null);
        dialog.setContentView(view);

        LinearLayout llContainer = view.findViewById(R.id.llContainer);

        view.findViewById(R.id.payKhalti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payKhalti();
            }
        });

        view.findViewById(R.id.kbMobileBanking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCustomMBankingUi();
            }
        });

        view.findViewById(R.id.kbEBanking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCustomEBankingUi();
            }
        });

        view.findViewById(R.id.kbCIPS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCustomCIPSUi();
            }
        });

        view.findViewById(R.id.kbSCT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCustomSCTUi();
            }
        });

        view.findViewById(R.id.signUpKhalti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountDetailedView.this, KhaltiActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("appId", appId);
                bundle.putString("publicKey", publicKey);
                bundle.putString("appUserId", appUserId);
                bundle.putString("grade", grade);
                bundle.putString("section", section);
                bundle.putString("gateway", gateway);
                bundle.putString("merchantKey", merchantKey);
                bundle.putString("signup_key", signup_key);
                // HashMap is Serializable, so the whole map travels in the bundle.
                bundle.putSerializable("hashMap", additionalInfoToKhaltiServer);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        dialog.show();
    }

    /**
     * Reports a finished checkout to the server. With a connection, it shows a blocking progress
     * dialog and posts the payment details with the student's data. A response with status "true"
     * closes the screen with RESULT_OK. Without a connection, only a network-error toast is shown.
     */
    private void postSuccessfulPaymentV2(JSONObject paymentInfo) {
        if (new Utilities(AccountDetailedView.this).hasInternetConnection()) {
            ProgressDialog dialogBox = ProgressDialog.show(AccountDetailedView.this, "",
                    "Loading. Please wait...", true);
            dialogBox.show();

            RetrofitApiService retrofitApiService = ApiClient.getClient().create(RetrofitApiService.class);
            String paidDueAmount;
            // Only a positive due is reported as paid. Example: a dueAmount of "-300" (an
            // advance), or the default "0", sends "0".
            if (Double.parseDouble(dueAmount) > 0) {
                paidDueAmount = dueAmount;
            } else {
                paidDueAmount = "0";
            }

            Call<Object> call = retrofitApiService.postKhaltiPaymentSuccess(
                    publicKey,
                    "https://www.school-portal.example/school/userControlJson/postSuccessfulPayment",
                    appId,
                    appUserId,
                    gateway,
                    grade,
                    section,
                    paymentInfo,
                    canTakePayment,
                    name,
                    studentId,
                    rollNo,
                    "",
                    paidDueAmount
            );


            // Retrofit on Android runs these callbacks on the main thread, which lets them dismiss
            // the dialog and show toasts directly.
            call.enqueue(new Callback<Object>() {

                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    dialogBox.dismiss();
                    try {
                        // The body is turned back into JSON through Gson, so the server's fields
                        // can be read by name. getString also turns a boolean true status into
                        // "true". A missing status or message key throws JSONException, which is
                        // only logged, so the user sees no toast.
                        JSONObject responseObject = new JSONObject(new Gson().toJson(response.body()));
                        Log.d("Khalti", "Payment response : " + responseObject.toString());

                        if (responseObject.getString("status").equals("true")) {
                            CustomToast.show(responseObject.getString("message"), CustomToast.SUCCESS);
                            navigateOnPaymentSuccess();
                        } else {
                            CustomToast.show(responseObject.getString("message"), CustomToast.WARNING);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable throwable) {
                    // Every failure, whether HTTP, I/O or any other, ends with the same
                    // network-error toast after the dialog closes.
                    dialogBox.dismiss();
                    boolean isHttpException = throwable instanceof HttpException;
                    boolean isIOException = throwable instanceof IOException;
                    CustomToast.networkErrorToast();
                }
            });

        } else {
            CustomToast.networkErrorToast();
        }
    }

    /**
     * Wraps the checkout token and amount in the JSON object sent as the payment info. A put
     * failure is only logged, and the possibly partial object is still returned.
     */
    private JSONObject prepareDataToSendToServer(String token, String amount) {
        JSONObject inputData = new JSONObject();

        try {
            inputData.put("token", token);
            inputData.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputData;
    }

    /**
     * Hands RESULT_OK, with an empty intent, back to the activity that started this screen, then
     * closes it.
     */
    private void navigateOnPaymentSuccess() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes the screen. The call still falls through to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a checkout limited to mobile banking for the typed amount. On success it passes the
     * returned token and amount to postSuccessfulPaymentV2.
     */
    private void setCustomMBankingUi() {
        // Checkout amounts are in paisa: rupees times 100, rounded to a long. Example: "150.5"
        // gives 15050.
        long amountInPaisa = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        // The double-brace initializer builds a one-element list, so the checkout offers only this
        // one payment method.
        List<PaymentPreference> preference = new ArrayList<PaymentPreference>() {
            {
                add(PaymentPreference.MOBILE_BANKING);
            }
        };

        // The config is built from merchantKey, fixed product id and name strings, the amount in
        // paisa and the success listener.
        Config config = new Config.Builder(
                merchantKey,
                "Product ID",
                "M Banking",
                amountInPaisa,
                new OnCheckOutListener() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> data) {
                        Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();
                        // String.valueOf accepts any object type the checkout returns for amount,
                        // so it works whether the amount comes as a number or as text.
                        String amount = String.valueOf(data.get("amount"));
                        String token = (String) data.get("token");
                        postSuccessfulPaymentV2(prepareDataToSendToServer(token, amount));
                    }

                    @Override
                    public void onError(@NonNull String action, @NonNull Map<String, String> errorMap) {

                    }
                }
        ).paymentPreferences(preference).build();

        KhaltiCheckOut khalti = new KhaltiCheckOut(AccountDetailedView.this, config);
        khalti.show();
    }

    /**
     * Same flow as setCustomMBankingUi, limited to e-banking.
     */
    private void setCustomEBankingUi() {
        long amountInPaisa = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        List<PaymentPreference> preference = new ArrayList<PaymentPreference>() {
            {
                add(PaymentPreference.EBANKING);
            }
        };

        Config config = new Config.Builder(
                merchantKey,
                "Product ID",
                "E Banking",
                amountInPaisa,
                new OnCheckOutListener() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> data) {
                        Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();
                        String amount = String.valueOf(data.get("amount"));
                        String token = (String) data.get("token");
                        postSuccessfulPaymentV2(prepareDataToSendToServer(token, amount));
                    }

                    @Override
                    public void onError(@NonNull String action, @NonNull Map<String, String> errorMap) {

                    }
                }
        ).paymentPreferences(preference).build();

        KhaltiCheckOut khalti = new KhaltiCheckOut(AccountDetailedView.this, config);
        khalti.show();
    }

    /**
     * Same flow as setCustomMBankingUi, limited to connectIPS.
     */
    private void setCustomCIPSUi() {
        long amountInPaisa = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        List<PaymentPreference> preference = new ArrayList<PaymentPreference>() {
            {
                add(PaymentPreference.CONNECT_IPS);
            }
        };

        Config config = new Config.Builder(
                merchantKey,
                "Product ID",
                "Connect IPS",
                amountInPaisa,
                new OnCheckOutListener() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> data) {
                        Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();
                        String amount = String.valueOf(data.get("amount"));
                        String token = (String) data.get("token");
                        postSuccessfulPaymentV2(prepareDataToSendToServer(token, amount));
                    }

                    @Override
                    public void onError(@NonNull String action, @NonNull Map<String, String> errorMap) {

                    }
                }
        ).paymentPreferences(preference).build();

        KhaltiCheckOut khalti = new KhaltiCheckOut(AccountDetailedView.this, config);
        khalti.show();
    }

    /**
     * Same flow as setCustomMBankingUi, limited to SCT.
     */
    private void setCustomSCTUi() {
        long amountInPaisa = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        List<PaymentPreference> preference = new ArrayList<PaymentPreference>() {
            {
                add(PaymentPreference.SCT);
            }
        };

        Config config = new Config.Builder(
                merchantKey,
                "Product ID",
                "SCT",
                amountInPaisa,
                new OnCheckOutListener() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> data) {
                        Toast.makeText(AccountDetailedView.this, "Success ", Toast.LENGTH_SHORT).show();
                        String amount = String.valueOf(data.get("amount"));
                        String token = (String) data.get("token");
                        postSuccessfulPaymentV2(prepareDataToSendToServer(token, amount));
                    }

                    @Override
                    public void onError(@NonNull String action, @NonNull Map<String, String> errorMap) {

                    }
                }
        ).paymentPreferences(preference).build();

        KhaltiCheckOut khalti = new KhaltiCheckOut(AccountDetailedView.this, config);
        khalti.show();
    }


    /**
     * Khalti wallet checkout. It is the only checkout that sends additionalInfoToKhaltiServer as
     * additional data, so merchant_remarks reaches the server only by this route.
     */
    private void payKhalti() {
        long amountInPaisa = Math.round(Double.parseDouble(payingAmountInput.getText().toString()) * 100);

        List<PaymentPreference> preference = new ArrayList<PaymentPreference>() {
            {
                add(PaymentPreference.KHALTI);
            }
        };

        Config config = new Config.Builder(
                merchantKey,
                "Product ID",
                "Khalti",
                amountInPaisa,
                new OnCheckOutListener() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> data) {
                        Toast.makeText(AccountDetailedView.this, "Success", Toast.LENGTH_SHORT).show();
                        String amount = String.valueOf(data.get("amount"));
                        String token = (String) data.get("token");
                        postSuccessfulPaymentV2(prepareDataToSendToServer(token, amount));
                    }

                    @Override
                    public void onError(@NonNull String action, @NonNull Map<String, String> errorMap) {

                    }
                }
        ).paymentPreferences(preference).additionalData(additionalInfoToKhaltiServer).build();

        KhaltiCheckOut khalti = new KhaltiCheckOut(AccountDetailedView.this, config);
        khalti.show();
    }

    /**
     * Formats a rupee amount string for display with comma grouping and exactly two decimals.
     * Locale.US keeps the comma separator and dot decimal whatever the device locale is. Example:
     * "1500" becomes "1,500.00", "1500.5" and "1500.50" become "1,500.50", "1500.25" stays
     * "1,500.25". Non-numeric input throws NumberFormatException.
     */
    public static String formatAmount(String receivedAmount) {
        double amount = Double.parseDouble(receivedAmount);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // DecimalFormat groups by the last interval in the pattern, so digits are grouped in
        // threes. The "##" fraction allows at most two decimals and drops trailing zeros, with
        // HALF_EVEN rounding by default.
        formatter.applyPattern("##,##,###.##");
        String formatted = formatter.format(amount);
        // The suffix puts back the decimals the pattern dropped. Example: "1,500.5" gets "0", and
        // "1,500" gets ".00".
        return formatted + requiredDecimalValue(formatted);
    }

    /**
     * Returns the suffix that pads the formatted value to two decimals, judged from the digits
     * after the dot in the string passed in: none or only zeros give ".00", one gives "0", two or
     * more give nothing. Expects digits after any dot; a trailing dot leaves no second part to
     * split.
     */
    public static String requiredDecimalValue(String amount) {
        // matches needs the whole string to end in a dot followed only by zeros, such as
        // "1500.00". formatAmount never produces such text, because its pattern drops trailing
        // zeros, so this case only affects other callers.
        if (amount.matches(".*\\.0+")) return ".00";
        String finalVal;
        if (amount.contains(".")) {
            // The part after the dot decides the padding. Example: "1,500.5" splits into "1,500"
            // and "5", so one digit gives "0", while "1,500.25" needs nothing.
            if (amount.split("\\.")[1].length() == 1) {
                finalVal = "0";
            } else {
                finalVal = "";
            }
        } else {
            finalVal = ".00";
        }
        return finalVal;
    }
}
