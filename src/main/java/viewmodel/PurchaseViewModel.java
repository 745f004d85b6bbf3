/*
 * Turns a chosen subscription product into billing flow parameters for the purchase screen.
 * bindBilling must hand over the billing lifecycle first, because startPurchase reads that
 * lifecycle's map of loaded product details. startPurchase then fixes an offer token and sets the
 * built parameters on purchaseLiveData, which the screen observes to launch the flow.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.fenrivel.hulopro.pay.BillingClientLifecycle;

import java.util.Collections;
import java.util.Map;

import app.account.AccountUtils;

/**
 * Holds PayActivity's purchase: startPurchase turns a product id into the billing flow parameters
 * the screen launches from purchaseLiveData.
 */
public class PurchaseViewModel extends AndroidViewModel {
    /**
     * Written with setValue in startPurchase, so startPurchase has to run on the main thread.
     */
    public MutableLiveData<BillingFlowParams> purchaseLiveData = new MutableLiveData<>();
    private BillingClientLifecycle billingLifecycle;

    public PurchaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Has to run before startPurchase, whose first line reads the map through this reference.
     */
    public void bindBilling(BillingClientLifecycle billingLifecycle) {
        this.billingLifecycle = billingLifecycle;
    }

    /**
     * Posts nothing while the product's details are not loaded. A null offer token takes the
     * cheapest offer.
     */
    public void startPurchase(String productId, String offerToken) {
        // The map can be null before any details have loaded; a null map and an id missing from it
        // both end in the early return below.
        Map<String, ProductDetails> details = billingLifecycle.skuDetailsMap.getValue();
        ProductDetails productDetails = details != null ? details.get(productId) : null;
        if (productDetails == null) {
            return;
        }
        if (offerToken == null) {
            offerToken = AccountUtils.getCheapestOfferToken(productDetails.getSubscriptionOfferDetails());
        }
        // One product and one offer token make up the single-entry list the flow parameters are
        // built from.
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build();
        purchaseLiveData.setValue(BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params))
                .build());
    }
}
