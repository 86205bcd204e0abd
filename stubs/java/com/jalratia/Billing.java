package com.jalratia;

/**
 * Stand-in for the store's billing service, which cannot be had here. It answers unpaid; only a
 * test's own call to setPaid makes a purchase succeed.
 */
public class Billing {
    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Returns whether the purchase of the plan was paid.
     */
    public static boolean purchase(String plan) {
        return paid;
    }
}
