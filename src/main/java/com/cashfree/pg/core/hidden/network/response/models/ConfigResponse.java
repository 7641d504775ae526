package com.cashfree.pg.core.hidden.network.response.models;

/**
 * The merchant's checkout configuration for an order, handed to the UI once it has loaded.
 */
public class ConfigResponse {
}
