// Stand-in for the Paytm payment SDK (com.paytm.pgsdk), written from RedeemActivity's calls:
// holds the order's request parameters for PaytmPGService.
package com.paytm.pgsdk;

import java.util.HashMap;

public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
