/*
 * Screen that starts a subscription purchase through a PurchaseViewModel and the shared
 * BillingClientLifecycle instance. A tap on tvPayMonth asks the view model to start a purchase
 * with the id one_month_v2. The observer on purchaseLiveData passes each non-null
 * BillingFlowParams to the billing lifecycle, which launches the billing flow from this activity.
 * The billing lifecycle is also registered as an observer of this activity's lifecycle.
 */
package com.fenrivel.hulopro.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;
import com.fenrivel.hulopro.R;

import viewmodel.PurchaseViewModel;

public class PayActivity extends AppCompatActivity {
    private PurchaseViewModel purchaseViewModel;
    private BillingClientLifecycle billingLifecycle;

    private TextView contentText;

    private void refreshState() {
    }

    /**
     * Only the tvPayMonth view starts a purchase; taps on any other id do nothing.
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvPayMonth:
                purchaseViewModel.startPurchase("one_month_v2", null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);


        contentText = findViewById(R.id.tvContent);
        billingLifecycle = BillingClientLifecycle.getInstance(getApplication());

        // Create ViewModel
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());

        purchaseViewModel = factory.create(PurchaseViewModel.class);
        // Hands the shared billing lifecycle to the view model before the observer is attached.
        purchaseViewModel.bindBilling(billingLifecycle);
        purchaseViewModel.purchaseLiveData.observe(this, new Observer<BillingFlowParams>() {
            @Override
            public void onChanged(BillingFlowParams result) {

                // A null value is skipped, so the billing flow is never launched without
                // parameters.
                if (result != null) {
                    billingLifecycle.launchBillingFlow(PayActivity.this, result);
                }
            }
        });

        // Registering the billing lifecycle here lets it receive this activity's lifecycle
        // callbacks.
        getLifecycle().addObserver(billingLifecycle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }
}
