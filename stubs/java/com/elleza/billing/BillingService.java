// Stand-in for the payment service (Alipay / WeChat Pay) that can't be had: every payment answers unpaid.
package com.elleza.billing;

public final class BillingService {

    private BillingService() {
    }

    /**
     * Hands the fee id to the payment service; answers whether the fee was paid.
     */
    public static boolean pay(int feeId) {
        return false;
    }
}
