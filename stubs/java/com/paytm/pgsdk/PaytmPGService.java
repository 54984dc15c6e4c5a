// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), written from RedeemActivity's calls. The
// payment service is not rebuilt and nothing is paid: every transaction is answered unpaid
// (STATUS TXN_FAILURE, no TXNID). Only a test may set nextSuccessTxnId, which makes the next
// transaction answer TXN_SUCCESS with that TXNID, the current TXNDATE and the order's amount.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaytmPGService {

    // Set by tests only; nothing in the app sets it.
    public static String nextSuccessTxnId;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean flag1, boolean flag2, PaytmPaymentTransactionCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("ORDERID", order.params.get("ORDER_ID"));
        bundle.putString("TXNAMOUNT", order.params.get("TXN_AMOUNT"));
        bundle.putString("CURRENCY", "INR");
        if (nextSuccessTxnId != null) {
            bundle.putString("STATUS", "TXN_SUCCESS");
            bundle.putString("TXNID", nextSuccessTxnId);
            bundle.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            nextSuccessTxnId = null;
        } else {
            bundle.putString("STATUS", "TXN_FAILURE");
        }
        callback.onTransactionResponse(bundle);
    }
}
