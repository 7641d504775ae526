/*
 * Shows a two-button confirmation dialog. Confirm calls the LoadCallback's onComplete and then
 * dismisses; cancel only dismisses and never calls the callback. The title, message and both
 * buttons take their text colour from the theme's primary text colour.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.cashfree.pg.core.api.CFTheme;
import app.res.LayoutIds;
import app.res.ViewIds;
import com.cashfree.pg.ui.hidden.checkout.widgets.LoadCallback;
import com.google.android.material.button.MaterialButton;

public class ConfirmDialog extends AlertDialog {

    private final CFTheme theme;
    private final LoadCallback listener;
    private MaterialButton confirmButton;
    private MaterialButton cancelButton;
    private AppCompatTextView titleText;
    private AppCompatTextView messageText;

    public ConfirmDialog(Context context,
                         CFTheme theme,
                         LoadCallback listener) {
        super(context);
        this.listener = listener;
        this.theme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutConfirm);

        cancelButton = findViewById(ViewIds.cancelButton);
        confirmButton = findViewById(ViewIds.confirmButton);
        titleText = findViewById(ViewIds.dialogTitle);
        messageText = findViewById(ViewIds.dialogMessage);

        setTheme();

        // These null checks guard only the listeners. setTheme above already dereferences both
        // buttons and both text views, so the layout must contain all four.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this::onCancelClicked);
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(this::onConfirmClicked);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(View view) {
        // The callback runs before dismiss, so it runs while the dialog is still showing.
        listener.onComplete();
        dismiss();
    }

    private void setTheme() {

        // Color.parseColor throws IllegalArgumentException if the theme's text colour string is
        // malformed.
        int primaryColor = Color.parseColor(theme.getPrimaryTextColor());

        // Enabled buttons use the theme's text colour and disabled buttons use gray.
        final int[][] states = {
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        final int[] colors = {
                primaryColor,
                Color.GRAY,
        };

        final ColorStateList colorStateList = new ColorStateList(states, colors);

        confirmButton.setTextColor(colorStateList);
        cancelButton.setTextColor(colorStateList);

        titleText.setTextColor(primaryColor);
        messageText.setTextColor(primaryColor);
    }

}
