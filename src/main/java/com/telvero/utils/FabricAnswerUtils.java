/*
 * Each method only formats its arguments into one line and passes it to LoggerFactory.d. There is
 * no state and no order between calls.
 */
package com.telvero.utils;

import java.util.Arrays;

/**
 * Analytics events. Analytics is an outside service, so each event is written to the log.
 */
public class FabricAnswerUtils {

    public static void logEvent(String event) {
        LoggerFactory.d("Event: " + event);
    }

    public static void logCustomEvent(String event, String[] attributes) {
        // Arrays.toString prints the attributes in brackets, so {"a", "b"} appears as "[a, b]" and
        // a null array as "null".
        LoggerFactory.d("Event: " + event + " " + Arrays.toString(attributes));
    }

    public static void logEventShare(String method, String contentName, String contentType, String contentId) {
        LoggerFactory.d("Share: " + method + ", " + contentName + ", " + contentType + ", " + contentId);
    }

    public static void logPurchase(String itemType, String itemName, String itemId) {
        LoggerFactory.d("Purchase: " + itemType + ", " + itemName + ", " + itemId);
    }

    public static void logAddCart(String itemType, String itemName, String itemId) {
        LoggerFactory.d("Add to cart: " + itemType + ", " + itemName + ", " + itemId);
    }
}
