/*
 * Shows a bottom sheet that confirms one saved card: it displays the card's instrument text and,
 * when pay is tapped, passes the card to the CardSelectionListener. Views are found in onCreate
 * before setTheme, setUI and setListeners run, since each of them reads those fields. Close and
 * cancel both just dismiss the sheet.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.ui.hidden.checkout.widgets.savedcards.SavedCardsList;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;

public class SavedCardSheet extends BottomSheetDialog {
    private MaterialButton cancelButton;
    private MaterialButton payButton;
    private AppCompatImageView closeButton;
    private AppCompatTextView instrumentText;
    private final CFTheme theme;
    /**
     * The single card this sheet confirms; its instrument display fills the text view, and the
     * same object is handed to onCardConfirmed.
     */
    private final SavedCardsResponse.SavedCards card;
    private final SavedCardsList.CardSelectionListener cardListener;

    public SavedCardSheet(
            @NonNull Context context,
            CFTheme theme,
            SavedCardsResponse.SavedCards card,
            SavedCardsList.CardSelectionListener cardSelectionListener
    ) {
        super(context, StyleIds.bottom_sheet_dialog_theme);
        this.theme = theme;
        this.card = card;
        this.cardListener = cardSelectionListener;
    }

    private void onCancel(View clicked) {
        dismiss();
    }

    private void setListeners() {
        closeButton.setOnClickListener(view -> dismiss());
        cancelButton.setOnClickListener(this::onCancel);
        // Pay reports the card but leaves the sheet open, unlike close and cancel.
        payButton.setOnClickListener(view -> cardListener.onCardConfirmed(card));
    }

    /**
     * Pay uses the theme's button colors when enabled and white text on gray when disabled; cancel
     * reuses the background list for its text and outline, giving an outlined button in the same
     * color as pay.
     */
    private void setTheme() {

        int[][] states = {
                {android.R.attr.state_enabled},
                {-android.R.attr.state_enabled}
        };
        int enabledBackgroundColor = Color.parseColor(theme.getButtonBackgroundColor());
        int enabledTextColor = Color.parseColor(theme.getButtonTextColor());
        int disabledTextColor = Color.WHITE;
        int disabledBackgroundColor = Color.GRAY;
        int[] backgroundColors = {enabledBackgroundColor, disabledBackgroundColor};
        int[] textColors = {enabledTextColor, disabledTextColor};

        ColorStateList backgroundColorStates =
                new ColorStateList(states, backgroundColors);

        ColorStateList textColorStates =
                new ColorStateList(states, textColors);

        payButton.setBackgroundTintList(backgroundColorStates);
        payButton.setTextColor(textColorStates);

        cancelButton.setTextColor(backgroundColorStates);
        cancelButton.setStrokeColor(backgroundColorStates);
    }

    private void setUI() {
        setCancelable(true);
        // A back press or a tap outside the sheet dismisses it.
        setCanceledOnTouchOutside(true);
        instrumentText.setText(card.getInstrumentDisplay());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.sheet_saved_card);
        instrumentText = findViewById(ViewIds.tv_instrument);
        closeButton = findViewById(ViewIds.iv_close);
        cancelButton = findViewById(ViewIds.btn_cancel);
        payButton = findViewById(ViewIds.btn_confirm);
        setTheme();
        setUI();
        setListeners();
    }
}
