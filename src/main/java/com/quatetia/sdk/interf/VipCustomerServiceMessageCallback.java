package com.quatetia.sdk.interf;

/** Kept for a customer-service module. */
public interface VipCustomerServiceMessageCallback {
}
