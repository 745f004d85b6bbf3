/*
 * Keeps a locally stored subscription record under the "account" key of SubscriptionPrefs and
 * helps pick Play Billing offers. saveAccount encodes the product id and an expiry time with
 * SignUtils and saves it. restoreAccount decodes it and, while that expiry is still ahead, sets
 * ServerManager's lastError to the product id. clearAccount blanks the key. findCheapestOffer and
 * getCheapestOfferToken choose an offer by its lowest pricing phase, and getPayPeriodText maps a
 * billing period to a label.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.adconfig.ServerManager;
import app.storage.PrefsWriter;
import app.util.StringUtil;
import app.log.LogUtils;
import payment.PayData;
import app.prefs.SubscriptionPrefs;

import com.android.billingclient.api.ProductDetails;
import com.fenrivel.hulopro.R;

import java.util.List;

import org.strongswan.android.utils.SignUtils;

public abstract class AccountUtils {

    /**
     * Overwrites the record with an empty string instead of removing the key.
     */
    public static void clearAccount(Context context) {
        SubscriptionPrefs accountPrefs = new SubscriptionPrefs(context);
        accountPrefs.putString("account", "");
    }

    /**
     * Only the exact period "P1M" gets the single-month label; every other value, null included,
     * gets the plural label formatted with 12.
     */
    public static String getPayPeriodText(Context context, String payPeriod) {
        String text;
        if ("P1M".equals(payPeriod)) {
            text = context.getString(R.string.pay_month);
        } else {
            text = context.getString(R.string.pay_months, 12);
        }
        return text;
    }

    /**
     * Picks the offer that holds the lowest price among all pricing phases of all offers. On a
     * tie the earlier offer is kept because the comparison is strict. Returns null for a null or
     * empty list.
     */
    public static ProductDetails.SubscriptionOfferDetails findCheapestOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        ProductDetails.SubscriptionOfferDetails cheapestOffer = null;
        if (offers != null && !offers.isEmpty()) {
            // Starting at Long.MAX_VALUE lets the first phase seen become the first candidate. For
            // example, offer A with phases 0 and 4990000 micros and offer B with 2990000 gives A,
            // because its free phase is the lowest.
            long min = Long.MAX_VALUE;

            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                for (ProductDetails.PricingPhase price : offer.getPricingPhases().getPricingPhaseList()) {
                    if (price.getPriceAmountMicros() < min) {
                        min = price.getPriceAmountMicros();
                        cheapestOffer = offer;
                    }
                }
            }
        }

        return cheapestOffer;
    }

    public static String getCheapestOfferToken(List<ProductDetails.SubscriptionOfferDetails> offers) {
        ProductDetails.SubscriptionOfferDetails cheapestOffer = findCheapestOffer(offers);
        // An empty string, not null, stands for no offer.
        return cheapestOffer != null ? cheapestOffer.getOfferToken() : "";
    }

    public static void restoreAccount(Context context) {
        SubscriptionPrefs accountPrefs = new SubscriptionPrefs(context);
        String ds = accountPrefs.getString("account");
        ds = SignUtils.getDData(ds);

        try {
            // Stored as "p=<product id>&es=<expiry millis>"
            if (!TextUtils.isEmpty(ds)) {
                // A well-formed record splits into exactly two parts, and any other count is
                // ignored. A part without '=' throws on index [1] and lands in the catch, which
                // only logs.
                String[] s = ds.split("&");
                if (s.length == 2) {
                    String pid = s[0].split("=")[1];
                    long es = StringUtil.parseLongSafe(s[1].split("=")[1]);
                    // An expired record leaves lastError untouched.
                    if (es > System.currentTimeMillis()) {
                        ServerManager.getInstance().lastError = pid;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public static void saveAccount(Context context, PayData payData) {
        PrefsWriter accountPrefs = new SubscriptionPrefs(context);
        // delta is purchaseTime minus now, so es below reduces to purchaseTime + period. For
        // example, a purchase at 1000 with the 31-day period gives es = 1000 + 2678400000.
        long delta = payData.purchaseTime - System.currentTimeMillis();

        long period;
        // Only "one_year_v2" gets 366 days; any other product id gets 31 days.
        if ("one_year_v2".equals(payData.productId)) {
            period = 366L * 24 * 60 * 60 * 1000;
        } else {
            period = 31L * 24 * 60 * 60 * 1000;
        }

        long es = System.currentTimeMillis() + delta + period;
        String signed = SignUtils.getEData("p=" + payData.productId + "&es=" + es);
        accountPrefs.putString("account", signed);
        accountPrefs.save();
    }
}
