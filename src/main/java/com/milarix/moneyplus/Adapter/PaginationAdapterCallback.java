package com.milarix.moneyplus.Adapter;

/**
 * Callback class for pagination
 */
public interface PaginationAdapterCallback {
    /**
     * Invoked after a retry tap on the loading footer, once its error state is cleared.
     */
    void retryPageLoad();
}
