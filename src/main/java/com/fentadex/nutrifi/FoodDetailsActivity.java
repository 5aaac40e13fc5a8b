/*
 * Collects delivery details for a food order and places it. onCreate pre-fills the name from the
 * logged-in patient's stored profile and parses the cart from a JSON "cartItems" extra. It then
 * computes the quantity, item list and price once and shows them. On checkout, hasErrors must pass
 * first. The order is then stored through OrderDatabaseHandler, and a summary text goes by SMS to
 * two numbers from resources. The text strings computed in onCreate are reused for both the SMS
 * and the stored order.
 */
package com.fentadex.nutrifi;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.database.OrderDatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.FoodOrderVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FoodDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private String FRAGMENT_TAG = "";
    private static String TAG = FoodDetailsActivity.class.getSimpleName();

    /**
     * Set once in onCreate. The three totalling methods iterate it, so they need it to be set
     * first.
     */
    ArrayList<FoodOrderVO> itemsInCart;
    /**
     * String forms of the cart figures, computed once in onCreate and reused at checkout.
     */
    private String totalPrice, totalQuantity, allItem;

    EditText name, phone, email, address;
    TextView itemOrdered, quantity, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_details);

        fragmentManager = getSupportFragmentManager();

        PatientUserVO patientUserVO = null;
        DatabaseHandler dbHandler = DatabaseHandler.dbInit(getApplicationContext());
        // If the profile lookup throws, a dialog is shown and patientUserVO stays null, so the
        // name is not pre-filled.
        try {
            patientUserVO = dbHandler.getProfile(AppUtil.getLoggedInPatientId(getApplicationContext()));
        } catch (Exception e) {
            AppUtil.showDialog(FoodDetailsActivity.this, getString(R.string.showFoodDetailsFailed));
            getSupportFragmentManager().popBackStack();
        }

        name = (EditText) findViewById(R.id.et_name);
        phone = (EditText) findViewById(R.id.et_phone);
        email = (EditText) findViewById(R.id.et_email);
        address = (EditText) findViewById(R.id.et_address);
        Button bt_checkout = (Button) findViewById(R.id.bt_checkout);
        bt_checkout.setOnClickListener(this);

        if(patientUserVO != null) {
            name.setText(patientUserVO.getFirstName());
            // Email and address always start blank, and phone is never pre-filled.
            email.setText("");
            address.setText("");
        }
        email.requestFocus();

        Bundle bundle = getIntent().getExtras();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<FoodOrderVO>>(){}.getType();
        // cartItems must be a JSON array of FoodOrderVO objects; Gson turns it into an ArrayList.
        itemsInCart = gson.fromJson(bundle.getString("cartItems"), type);

        // Sum of the item quantities as text; items with quantities 2 and 3 give "5".
        totalQuantity = ""+getTotalQuantity();
        allItem = getAllItems();
        // Built by joining the double to "", so the text keeps the double's own form.
        totalPrice = ""+getTotalPrice();

        quantity = (TextView) findViewById(R.id.tv_qty);
        quantity.setText(totalQuantity);

        total = (TextView) findViewById(R.id.tv_total);
        total.setText("Rs : "+totalPrice);

        itemOrdered = (TextView) findViewById(R.id.tv_item);
        itemOrdered.setText(allItem);
    }

    /**
     * Adds price times quantity for every cart line. A line priced 40 with quantity 2 adds 80, and
     * an empty cart gives 0.
     */
    public double getTotalPrice(){
        double price=0;
        for(FoodOrderVO foodOrderVO : itemsInCart){
            price += foodOrderVO.getPrice() * foodOrderVO.getQuantity();
        }
        return price;
    }

    /**
     * Builds one line per item: name, a dash and the quantity, three spaces, then quantity times
     * price, ending in a newline. An empty cart gives "".
     */
    public String getAllItems(){
        String items = "";
        for(FoodOrderVO foodOrderVO : itemsInCart){
            items += foodOrderVO.getItemName()+"-"+foodOrderVO.getQuantity()+"   "+foodOrderVO.getQuantity()*foodOrderVO.getPrice()+"\n";
        }
        return items;
    }

    /**
     * Adds up the quantities of every cart line; an empty cart gives 0.
     */
    public int getTotalQuantity(){
        int qty = 0;
        for(FoodOrderVO foodOrderVO : itemsInCart){
            qty += foodOrderVO.getQuantity();
        }
        return qty;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.bt_checkout) {
            // Nothing is stored or sent unless both address and email pass validation.
            if (!hasErrors()) {
                OrderDatabaseHandler orderDatabaseHandler = OrderDatabaseHandler.dbInit(getApplicationContext());
                FoodOrderVO foodOrderVO = getFoodOrderDetails();
                try {
                    // The order is stored before any SMS goes out. An exception from the insert or
                    // from either SMS lands in the same catch, which shows the store-error dialog.
                    orderDatabaseHandler.insertFoodOrderDataInDB(foodOrderVO);
                    //send SMS
                    String sms = "P:" + allItem + ", Q:" + totalQuantity + ",Total:Rs " + totalPrice + ",Name:" + name.getText() +
                            ",Email:" + email.getText() + ",Address:" + address.getText();
                    Log.d(TAG, "Sms : " + sms + "\n sms length : " + sms.length());
                    // The same summary text is sent to both numbers, the delivery person first.
                    sendSMS(getResources().getString(R.string.delivery_person_mobile), sms);
                    sendSMS(getResources().getString(R.string.nutrifi_mobile), sms);

                    AppUtil.showDialog(FoodDetailsActivity.this, "Order placed successfully. Our delivery person will get in touch with you very soon. Thanks !!");
                } catch (Exception e) {
                    AppUtil.showDialog(FoodDetailsActivity.this, getString(R.string.food_order_store_error));
                }
            }
        }
    }

    private void sendSMS(String phoneNumber, String message)
    {
        SmsManager sms = SmsManager.getDefault();
        // The sent and delivery intents are null, so no send or delivery result comes back.
        ArrayList<String> parts = sms.divideMessage(message);
        sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
    }

    /**
     * Checks every field rather than stopping at the first failure, so both errors can show at
     * once. Returns true if any check failed; name and phone are not checked.
     */
    private boolean hasErrors() {
        boolean cancel = false;
        String error;

        if (TextUtils.isEmpty(address.getText())) {
            error = getString(R.string.error_field_required);
            address.setError(error);
            cancel = true;
        }

        // An empty email fails this pattern as well, so the field is required.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            error = getString(R.string.invalid_email_error);
            email.setError(error);
            cancel = true;
        }

        return cancel;
    }

    private FoodOrderVO getFoodOrderDetails(){
        FoodOrderVO order = new FoodOrderVO();
        order.setPhone(phone.getText().toString());
        // The item name holds the whole multi-line item list from tv_item.
        order.setItemName(itemOrdered.getText().toString());
        order.setAddress(address.getText().toString());
        // tv_qty was set from totalQuantity in onCreate, so it holds an integer string that
        // parses.
        order.setQuantity(Integer.parseInt(quantity.getText().toString()));
        // the total view shows a "Rs : " prefix, so parse the plain value
        order.setPrice(Double.parseDouble(totalPrice));
        order.setEmailId(email.getText().toString());

        return order;
    }
}
