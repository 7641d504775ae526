/*
 * Shows a bottom sheet where the user filters net-banking options by text, picks one with a radio
 * button and starts payment with it. Each text change reruns filterOptions over the full list and
 * pushes the result into OptionAdapter, clearing any selection and disabling Proceed. A row tap
 * reaches selectOption through the adapter's OptionClickListener, which stores the choice as a
 * PaymentOptionTag on the proceed button and enables it. Proceed reads that tag back, builds a
 * NET_BANKING PaymentInitiationData, hands it to the listener and dismisses the sheet.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StyleIds;
import app.res.ViewIds;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.NetBankingMethodView.NetBankingListener;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.NetBankingMethodView.PaymentOptionTag;
import com.cashfree.pg.ui.internal.images.LogoConfig;
import com.cashfree.pg.ui.internal.images.LogoUrlBuilder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class BankSearchSheet extends BottomSheetDialog {

    /**
     * This is the full, unfiltered list, and every search filters from it rather than from the
     * last result, so deleting characters brings options back.
     */
    private final List<PaymentOption> paymentOptions;
    private final OrderDetails orderDetails;
    private final NetBankingListener listener;
    private TextInputEditText searchInput;
    private TextInputLayout inputLayout;
    private RecyclerView recyclerView;
    private OptionAdapter optionAdapter;
    private final CFTheme theme;
    private MaterialButton proceedButton;

    public BankSearchSheet(Context context,
                           List<PaymentOption> paymentOptions,
                           OrderDetails orderDetails,
                           CFTheme theme,
                           NetBankingListener listener) {

        super(context, StyleIds.bottom_sheet_dialog_theme);

        this.paymentOptions = paymentOptions;
        this.listener = listener;
        this.orderDetails = orderDetails;
        this.theme = theme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers below read these view fields, so the lookups must come first.
        setContentView(LayoutIds.layoutBankSearch);

        inputLayout = findViewById(ViewIds.bankSearchLayout);
        searchInput = findViewById(ViewIds.bankSearchInput);
        recyclerView = findViewById(ViewIds.bankRecycler);
        proceedButton = findViewById(ViewIds.proceedButton);


        PayButtonStyler.styleButton(proceedButton, orderDetails, theme);

        // setTheme and setUI dereference inputLayout and proceedButton, so they run only after the
        // lookups above.
        setTheme();
        setUI();
        setListeners();
    }

    private void setTheme() {
        // Theme colours are strings parsed by Color.parseColor, which throws
        // IllegalArgumentException on a malformed value, so a bad theme makes creation fail.
        int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());

        // The enabled state gets the navigation bar colour and the disabled state gets gray; the
        // first state that matches wins.
        final int[][] states = {
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        final int[] colors = {
                primaryColor,
                Color.GRAY,
        };

        inputLayout.setBoxStrokeColor(primaryColor);

        final ColorStateList colorStateList = new ColorStateList(states, colors);
        inputLayout.setHintTextColor(colorStateList);
    }

    private void setUI() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Proceed stays disabled until a row is tapped, because its click handler needs the tag
        // that selectOption sets.
        proceedButton.setEnabled(false);

        optionAdapter = new OptionAdapter(theme, this::selectOption);
        optionAdapter.setOptions(paymentOptions);

        recyclerView.setAdapter(optionAdapter);
    }

    /**
     * The chosen bank is carried on the button's tag rather than in a field, and enabling the
     * button here ties it to a tag being present.
     */
    private void selectOption(int code, String imageUrl, String name) {
        proceedButton.setTag(new PaymentOptionTag(code, imageUrl, name));
        proceedButton.setEnabled(true);
    }

    /**
     * Keeps options whose display name or nick contains the key, ignoring case under the default
     * locale, in their original order. For example, with display "Alpha Bank" and nick "ALPB", the
     * key "alp" keeps the option and "xyz" drops it. An empty key keeps every option.
     */
    private List<PaymentOption> filterOptions(String key) {

        ArrayList<PaymentOption> options = new ArrayList<>();

        for (PaymentOption option : paymentOptions) {
            boolean matchesDisplayName = option.getDisplay().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()));

            if (matchesDisplayName || option.getNick().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                options.add(option);
            }
        }

        return options;
    }

    private void setListeners() {

        proceedButton.setOnClickListener(view -> {
            // The button is enabled only after selectOption sets a tag, and every text change
            // disables it again, so a click reads the tag of the current selection.
            PaymentOptionTag tag = (PaymentOptionTag) view.getTag();

            PaymentInitiationData data = new PaymentInitiationData(PaymentMode.NET_BANKING);
            data.setName(tag.getName());
            data.setCode(tag.getCode());
            data.setImageURL(tag.getImageUrl());

            listener.startPayment(data);
            // The sheet dismisses itself after handing over the data, so the listener receives
            // exactly one start per click.
            dismiss();
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // selectedNick is cleared before setOptions so the rebind draws every row
                // unchecked, matching the disabled button. Without this, a previously picked bank
                // could still show as checked while Proceed is off.
                optionAdapter.selectedNick = null;
                proceedButton.setEnabled(false);
                optionAdapter.setOptions(filterOptions(s.toString()));
            }
        });

        searchInput.setOnFocusChangeListener((view, isFocused) -> onSearchFocusChanged(view, isFocused));

        setOnShowListener(dialogInterface -> {
        });
    }

    private void onSearchFocusChanged(View view, boolean isFocused) {
        if (isFocused) {
            // The container is found by the Material library's own sheet id, and it is expanded
            // fully when the search field gains focus. Losing focus leaves the sheet state
            // unchanged.
            BottomSheetBehavior.from((FrameLayout) findViewById(com.google.android.material.R.id.design_bottom_sheet))
                    .setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Lets the adapter uncheck rows without depending on the concrete holder type.
     */
    interface SelectableOption {
        void deselect();
    }

    /**
     * This holder draws one bank row with a logo, a name and a radio button. The radio only shows
     * selection; the real state lives in the adapter's selectedNick.
     */
    private static class OptionViewHolder extends RecyclerView.ViewHolder implements SelectableOption {

        private final RelativeLayout container;
        private final CFNetworkImageView logo;
        private final TextView nameText;
        private final AppCompatRadioButton radioButton;
        private final CFTheme theme;

        public OptionViewHolder(View itemView, CFTheme theme) {
            super(itemView);

            container = itemView.findViewById(ViewIds.bankOptionContainer);
            logo = itemView.findViewById(ViewIds.bankLogo);
            nameText = itemView.findViewById(ViewIds.bankName);
            radioButton = itemView.findViewById(ViewIds.bankRadio);
            this.theme = theme;

            applyTheme();
        }

        private void applyTheme() {
            int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
            int textColor = Color.parseColor(theme.getPrimaryTextColor());

            // The checked state gets the navigation bar colour and the unchecked state gets gray.
            final int[][] states = {
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
            };

            final int[] colors = {
                    primaryColor,
                    Color.GRAY,
            };

            nameText.setTextColor(textColor);

            ColorStateList colorStateList = new ColorStateList(states, colors);
            // CompoundButtonCompat applies the tint list to the radio button across API levels.
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
        }

        public void bind(PaymentOption option, String logoUrl) {
            nameText.setText(option.getDisplay());
            // The logo is loaded from the URL built by the adapter, with a placeholder drawable
            // passed alongside it.
            logo.loadUrl(logoUrl, DrawableIds.placeholder);
        }


        public void select() {
            radioButton.setChecked(true);
        }

        @Override
        public void deselect() {
            radioButton.setChecked(false);
        }

        /**
         * Returns the holder typed as SelectableOption so deselectOthers can compare holders by
         * identity.
         */
        public SelectableOption asSelectable() {
            return this;
        }
    }

    /**
     * The adapter keeps the visible list, the selected nick and every holder it has bound, and
     * reports taps through OptionClickListener.
     */
    private static class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {

        private final List<PaymentOption> options = new ArrayList<>();
        private final OptionClickListener listener;
        /**
         * Holds every holder bound so far, used to uncheck all other rows on a click. Because it
         * is a set, a holder rebound at several positions is held only once.
         */
        private final HashSet<SelectableOption> viewHolders = new HashSet<>();
        private final CFTheme theme;
        /**
         * Selection is tracked by nick rather than position so onBindViewHolder can re-check the
         * right row when holders are reused. Null means nothing is selected, and the sheet resets
         * it directly on each text change.
         */
        private String selectedNick;

        public OptionAdapter(CFTheme theme, OptionClickListener listener) {
            this.theme = theme;
            this.listener = listener;
        }

        @Override
        @SuppressLint("InflateParams")
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, which the InflateParams suppression covers.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layoutBankOption, null);

            return new OptionViewHolder(view, theme);
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            // The logo URL is built from the nick and the configured base URL. The same URL is
            // passed on selection, so the proceed tag carries the logo that was shown.
            String logoUrl = LogoUrlBuilder.build(options.get(position).getNick(), LogoConfig.getBaseUrl());
            holder.bind(options.get(position), logoUrl);

            // Holders are reused, so every bind sets the radio one way or the other; skipping
            // deselect would leave a recycled row checked.
            if (selectedNick != null && selectedNick.equals(options.get(position).getNick())) {
                holder.select();
            } else {
                holder.deselect();
            }

            // The click listener is replaced on each bind and captures this bind's position,
            // holder and logo URL.
            holder.container.setOnClickListener(view -> onOptionClicked(position, holder, logoUrl, view));

            viewHolders.add(holder);
        }

        /**
         * A click records the nick, checks this row, unchecks every other known holder, and then
         * tells the sheet the option's code, logo URL and display name.
         */
        private void onOptionClicked(int position, OptionViewHolder holder, String logoUrl, View view) {

            selectedNick = options.get(position).getNick();

            holder.select();
            deselectOthers(holder.asSelectable());

            listener.onOptionSelected(options.get(position).getCode(), logoUrl, options.get(position).getDisplay());
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setOptions(List<PaymentOption> options) {
            this.options.clear();
            // The list is copied into the adapter's own, so later changes to the caller's list do
            // not alter what is shown.
            this.options.addAll(options);

            // Filter results can differ in any way from the previous list, so the whole list is
            // refreshed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return options.size();
        }


        private void deselectOthers(SelectableOption holder) {
            for (SelectableOption viewHolder : viewHolders) {
                if (viewHolder != holder) {
                    viewHolder.deselect();
                }
            }
        }

        @Override
        public void onViewRecycled(OptionViewHolder holder) {
            // Only the default handling runs here; recycled holders stay in viewHolders.
            super.onViewRecycled(holder);
        }

        public interface OptionClickListener {
            void onOptionSelected(int code, String imageUrl, String name);
        }
    }

}
