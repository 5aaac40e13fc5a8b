/* Stand-in for the Paytm PG SDK's PaytmOrder (com.paytm.pgsdk, served by no registry): the order's parameters. */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {

    final Map<String, String> requestParamMap;

    public PaytmOrder(HashMap<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }
}
