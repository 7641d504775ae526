/*
 * Process-wide singleton that records whether the checkout sheet is showing; the field is
 * volatile, so a write on one thread is seen by others.
 */
package com.payments.sdk.res.state.ui;

/**
 * UI state shared across the checkout screens.
 */
public final class UiState {

    private static final UiState instance = new UiState();

    private volatile boolean sheetShowing;

    private UiState() {
    }

    public static UiState getInstance() {
        return instance;
    }

    public void setSheetShowing(boolean sheetShowing) {
        this.sheetShowing = sheetShowing;
    }
}
