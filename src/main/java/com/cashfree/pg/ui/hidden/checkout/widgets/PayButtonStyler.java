/*
 * Sets a MaterialButton's pay label and colors from order data and the theme. styleButton pulls
 * the currency and amount from OrderDetails and forwards them to setButtonAmount, which is public
 * for callers that already hold both values.
 */
package com.cashfree.pg.ui.hidden.checkout.widgets;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.google.android.material.button.MaterialButton;

import app.res.StringIds;

public class PayButtonStyler {

    public static void styleButton(
            final MaterialButton materialButton,
            final OrderDetails orderDetails,
            final CFTheme cfTheme
    ) {
        PayButtonStyler.setButtonAmount(materialButton, orderDetails.getOrderCurrency(), orderDetails.getOrderAmount(), cfTheme);
    }

    /**
     * Formats the amount into the USD or default pay string and shrinks its last two characters to
     * 80% size. It then applies enabled/disabled state lists: enabled uses the theme's button
     * colors, while disabled shows white text on gray. Theme strings pass through
     * Color.parseColor, which throws on unparseable input.
     */
    public static void setButtonAmount(
            final MaterialButton materialButton,
            final String orderCurrency,
            final double orderAmount,
            final CFTheme cfTheme
    ) {
        SpannableStringBuilder payString = new SpannableStringBuilder();
        if ("USD".equals(orderCurrency)) {
            payString.append(String.format(materialButton.getContext().getString(StringIds.pay_amount_usd), orderAmount));
        } else {
            payString.append(String.format(materialButton.getContext().getString(StringIds.pay_amount), orderAmount));
        }
        payString.setSpan(new RelativeSizeSpan(0.8f), payString.length() - 2, payString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        materialButton.setText(payString);

        int buttonBackgroundColor = Color.parseColor(cfTheme.getButtonBackgroundColor());
        int buttonTextColor = Color.parseColor(cfTheme.getButtonTextColor());
        int[][] payButtonStates = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] payButtonBackgroundColors = new int[]{
                buttonBackgroundColor,
                Color.GRAY
        };

        int[] payButtonTextColors = new int[]{
                buttonTextColor,
                Color.WHITE
        };

        ColorStateList payButtonBackgroundColorStateList = new ColorStateList(payButtonStates, payButtonBackgroundColors);
        ColorStateList payButtonTextColorStateList = new ColorStateList(payButtonStates, payButtonTextColors);

        materialButton.setBackgroundTintList(payButtonBackgroundColorStateList);
        materialButton.setTextColor(payButtonTextColorStateList);
    }
}
