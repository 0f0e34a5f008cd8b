/*
 * Declares a public class with no members of its own.
 */
package com.lornerel.lib.screening.utils;

public class AVTransportSubscriptionCallback {
}
