package s3;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that BillingClientLifecycle posts its billing steps and purchases on.
 */
public class BillingLiveData<T> extends MutableLiveData<T> {
}
