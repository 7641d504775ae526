/*
 * Shows a bottom sheet that lists the checkout's payment options, one radio-button row each, and
 * hands the chosen option to the caller when pay is tapped. The sheet builds a
 * PaymentOptionsAdapter over CheckoutData's options. A row click, or the first bind of row 0,
 * turns that option into PaymentInitiationData and passes it to enableProceed, which stores it as
 * the pay button's tag and enables the button. The pay click reads the tag back, gives it to the
 * PaymentSelectionListener and dismisses. Views are found in onCreate, so setTheme and
 * setListeners must run after them.
 */
package com.cashfree.pg.ui.hidden.checkout.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.hidden.checkout.CheckoutData;
import com.cashfree.pg.ui.hidden.checkout.widgets.PayButtonStyler;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import app.common.strings.StringUtils;
import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.ViewIds;
import com.payments.sdk.res.state.ui.UiState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PaymentOptionsSheet extends BottomSheetDialog {

    /**
     * Receives the option the user confirmed; it is called on each pay click, just before the
     * sheet dismisses itself.
     */
    public interface PaymentSelectionListener {
        void onPaymentSelected(PaymentInitiationData selectedPaymentMode);
    }


    /**
     * Keeps at most one radio button checked by remembering every holder it has bound and
     * unchecking all but the clicked one; a bind checks a holder only for the selected position.
     */
    private static class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionViewHolder> {
        /**
         * Called on each row click and on the automatic pick of row 0, each time with a new
         * PaymentInitiationData built from that row's option.
         */
        public interface ItemSelectionListener {
            void onSelect(PaymentInitiationData selection);
        }

        /**
         * Every holder that has been bound, so a click can uncheck rows still on screen; a rebind
         * adds nothing new because a set keeps each holder once, and nothing here removes them.
         */
        private final HashSet<Deselectable> boundHolders = new HashSet<>();
        private final List<CheckoutData.PaymentOption> items;
        private final CFTheme theme;
        /**
         * Set by enableAutoSelect and cleared on the first bind of position 0, so the first option
         * is preselected once.
         */
        private boolean autoSelectFirst = false;
        /**
         * Index of the checked row, or -1 before any pick; onBindViewHolder compares each position
         * against it.
         */
        private int selectedPosition = -1;
        private final PaymentOptionsAdapter.ItemSelectionListener listener;

        public PaymentOptionsAdapter(
                CFTheme theme,
                CheckoutData checkoutData,
                PaymentOptionsAdapter.ItemSelectionListener listener
        ) {
            this.theme = theme;
            this.items = checkoutData.getPaymentOptions();
            this.listener = listener;
        }

        /**
         * Unchecks each remembered holder except the given one, whatever row it now shows; bind
         * gives a position's check only to the holder at selectedPosition.
         */
        private void deselectOthers(Deselectable except) {
            Iterator<Deselectable> iter = boundHolders.iterator();

            while (iter.hasNext()) {
                Deselectable holder = iter.next();

                if (holder != except) {
                    holder.deselect();
                }
            }
        }

        /**
         * Copies the option's mode, name, code, phone number and id into a new
         * PaymentInitiationData; no icon or image data is carried over.
         */
        private PaymentInitiationData toPaymentData(CheckoutData.PaymentOption option) {
            PaymentInitiationData data = new PaymentInitiationData(option.getPaymentMode());
            data.setName(option.getName());
            data.setCode(option.getCode());
            data.setPhoneNo(option.getPhoneNo());
            data.setId(option.getId());
            return data;
        }

        /**
         * Checks the clicked row before unchecking the rest, then records and reports the index;
         * position is the value captured when onBindViewHolder set this click listener.
         */
        private void onItemClicked(
                PaymentOptionViewHolder holder,
                int position,
                View clickSource
        ) {
            holder.select();
            deselectOthers(holder);
            selectedPosition = position;
            listener.onSelect(toPaymentData(items.get(position)));
        }

        @Override
        public void onBindViewHolder(PaymentOptionViewHolder holder,
                                     int position) {
            // Text and logo are filled first; bind does not touch the radio button, so its state
            // is set next.
            holder.bind(items.get(position));
            // A recycled holder still shows its last row's check, so it is set for this position.
            if (position == selectedPosition) {
                holder.select();
            } else {
                holder.deselect();
            }

            // Only the first bind of position 0 selects it, so scrolling it back into view keeps
            // the user's pick.
            if (autoSelectFirst && position == 0) {
                autoSelectFirst = false;
                selectedPosition = position;
                holder.select();
                listener.onSelect(toPaymentData(items.get(position)));
            }

            // The listener is replaced on every bind, so it carries the holder's current position,
            // e.g. a holder rebound from row 5 to row 2 reports row 2.
            holder.container.setOnClickListener(view ->
                    onItemClicked(holder, position, view)
            );
            boundHolders.add(holder);
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public PaymentOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with no parent means the item root's own layout width and height
            // attributes are not applied.
            View root = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutIds.item_payment_option,
                    null
            );

            return new PaymentOptionViewHolder(root, theme);
        }

        @Override
        public void onViewRecycled(@NonNull PaymentOptionViewHolder holder) {
            // Flags the holder as recycled before the framework takes it back; the next bind
            // clears the flag.
            holder.markRecycled();
            super.onViewRecycled(holder);
        }

        /**
         * Has effect only if called before row 0 is first bound; onCreate calls it right after
         * setAdapter, and rows are bound on the next layout pass after onCreate returns.
         */
        public void enableAutoSelect() {
            autoSelectFirst = true;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds one option row's views, colored from the theme once when created; bind refills text
     * and logo, while select and deselect only change the radio button.
     */
    private static class PaymentOptionViewHolder extends RecyclerView.ViewHolder implements Deselectable {
        private final TextView nameText;
        private final TextView detailText;
        private final TextView modeText;
        private final AppCompatRadioButton radioButton;
        private final RelativeLayout container;
        private boolean isRecycled = true;
        private final CFTheme theme;
        private final CFNetworkImageView logoView;

        public PaymentOptionViewHolder(
                @NonNull View root,
                CFTheme theme
        ) {
            super(root);
            container = root.findViewById(ViewIds.option_container);
            logoView = root.findViewById(ViewIds.iv_icon);
            nameText = root.findViewById(ViewIds.tv_name);
            detailText = root.findViewById(ViewIds.tv_detail);
            modeText = root.findViewById(ViewIds.tv_mode);
            radioButton = root.findViewById(ViewIds.rb_option);
            this.theme = theme;
            applyTheme();
        }

        /**
         * Detail line: a phone number wins and is masked; with none, only UPI collect shows a
         * line, its id masked as an email; every other mode hides it.
         */
        public void bind(CheckoutData.PaymentOption option) {
            isRecycled = false;

            // mask account & mobile numbers if necessary
            if (!StringUtils.isBlank(option.getPhoneNo())) {
                detailText.setText(maskAccount(option.getPhoneNo()));
                detailText.setVisibility(View.VISIBLE);
            } else if (option.getPaymentMode() != PaymentMode.UPI_COLLECT) {
                detailText.setVisibility(View.GONE);
            } else {
                detailText.setText(maskEmail(option.getId()));
                detailText.setVisibility(View.VISIBLE);
            }

            // UPI collect rows show the mode label as the name and hide the mode line; other modes
            // show the option's own name with the mode label beside it.
            if (option.getPaymentMode() == PaymentMode.UPI_COLLECT) {
                modeText.setVisibility(View.GONE);
                nameText.setText(modeLabel(option.getPaymentMode()));
            } else {
                modeText.setVisibility(View.VISIBLE);
                modeText.setText(modeLabel(option.getPaymentMode()));
                nameText.setText(option.getName());
            }


            if (option.getPaymentMode() == PaymentMode.UPI_INTENT) {
                // Without an icon the logo view is cleared, so no previously bound row's bitmap
                // stays in it.
                if (option.getBase64Icon() != null) {
                    // The icon text is decoded as Base64 and then as an image; bytes that are not
                    // an image make decodeByteArray return null, leaving the logo empty.
                    byte[] binary = Base64.decode(option.getBase64Icon(), Base64.NO_WRAP);
                    Bitmap bmp = BitmapFactory.decodeByteArray(binary, 0, binary.length);
                    logoView.setImageBitmap(bmp);
                } else {
                    logoView.setImageDrawable(null);
                }
            } else {
                // Other modes load the option's image URL, with a mode icon tinted in the
                // navigation bar color as the second argument.
                logoView.loadUrl(option.getImageUrl(), loadTintedIcon(iconResourceFor(option.getPaymentMode())));
            }
        }

        public void markRecycled() {
            isRecycled = true;
        }

        public void select() {
            radioButton.setChecked(true);
        }

        @Override
        public void deselect() {
            radioButton.setChecked(false);
        }

        /**
         * Shortens the part before the first '@' to its first 4 and last 4 characters when it
         * exceeds 11, e.g. "abcdefghijkl@upi" becomes "abcd...ijkl@upi"; a local part of 11 or
         * fewer stays whole, and only the text between the first and a second '@' is kept, so
         * "a@b@c" becomes "a@b".
         */
        private String maskEmail(String email) {
            String res = "";
            String[] parts = email.split("@");
            if (parts.length == 0) //invalid email
                return email;
            String localPart = parts[0];
            if (localPart.length() > 11) {
                res += localPart.substring(0, 4) + "..." + localPart.substring(localPart.length() - 4);
            } else {
                res += localPart;
            }
            if (parts.length > 1)
                res += "@" + parts[1];
            return res;
        }

        /**
         * Keeps the first 2 and the last 3 characters, e.g. "9876543210" becomes "98XXXXX210" and
         * "+919876543210" becomes "+9XXXXX210"; shorter input repeats none, so "1234" becomes
         * "12XXXXX34".
         */
        private String maskAccount(String account) {
            String prefix = account.substring(0, Math.min(2, account.length()));
            String suffix = account.substring(Math.max(prefix.length(), account.length() - 3));
            return prefix + "XXXXX" + suffix;
        }

        /**
         * Maps the mode to a display string from resources; both UPI modes and any unlisted mode
         * get the UPI label upper-cased with Locale.ROOT, so the device language's casing rules do
         * not change it.
         */
        private String modeLabel(PaymentMode paymentMethod) {

            String label;

            switch (paymentMethod) {
                case WALLET:
                    label = itemView.getResources().getString(StringIds.label_wallet);
                    break;
                case PAY_LATER:
                    label = itemView.getResources().getString(StringIds.label_pay_later);
                    break;
                case UPI_INTENT:
                case UPI_COLLECT:
                    label = itemView.getResources().getString(StringIds.label_upi)
                            .toUpperCase(Locale.ROOT);
                    break;
                case NET_BANKING:
                    label = itemView.getResources().getString(StringIds.label_net_banking);
                    break;
                default:
                    label = itemView.getResources().getString(StringIds.label_upi)
                            .toUpperCase(Locale.ROOT);
                    break;
            }

            return label;
        }

        /**
         * Wallet, pay later and net banking have their own icons; UPI collect and every other mode
         * use the UPI icon.
         */
        private int iconResourceFor(PaymentMode paymentMethod) {

            int resource;

            switch (paymentMethod) {
                case WALLET:
                    resource = DrawableIds.ic_wallet;
                    break;
                case PAY_LATER:
                    resource = DrawableIds.ic_pay_later;
                    break;
                case NET_BANKING:
                    resource = DrawableIds.ic_net_banking;
                    break;
                case UPI_COLLECT:
                default:
                    resource = DrawableIds.ic_upi;
                    break;
            }
            return resource;
        }

        /**
         * Returns the drawable tinted with the navigation bar color, or null if the resource
         * cannot be loaded; Color.parseColor throws if the theme's color string is not a
         * recognised color.
         */
        private Drawable loadTintedIcon(int resourceId) {
            Drawable drawable = ResourcesCompat.getDrawable(
                    itemView.getResources(),
                    resourceId,
                    null
            );
            int color = Color.parseColor(
                    theme.getNavigationBarBackgroundColor()
            );
            if (drawable != null) {
                DrawableCompat
                        .setTintList(drawable, ColorStateList.valueOf(color));
            }
            return drawable;
        }

        /**
         * The radio tint is the navigation bar color when checked and gray when unchecked, and all
         * three text views take the primary text color; this runs once, from the constructor.
         */
        private void applyTheme() {
            int color = Color.parseColor(
                    theme.getNavigationBarBackgroundColor()
            );
            int textColor = Color.parseColor(
                    theme.getPrimaryTextColor()
            );
            ColorStateList list;

            list = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked},
                            new int[]{-android.R.attr.state_checked}},
                    new int[]{color, Color.GRAY}
            );

            nameText.setTextColor(textColor);
            detailText.setTextColor(textColor);
            modeText.setTextColor(textColor);

            CompoundButtonCompat.setButtonTintList(
                    radioButton,
                    list
            );
        }
    }

    /**
     * Lets the adapter uncheck rows through its set of bound holders.
     */
    private interface Deselectable {
        void deselect();
    }

    private final CheckoutData checkoutData;
    private final CFTheme theme;
    private final OrderDetails orderDetails;
    private final PaymentSelectionListener selectionListener;
    private RecyclerView optionsList;
    private MaterialButton payButton;
    private TextView cancelView;
    private TextView titleText;
    private TextView subtitleText;

    public PaymentOptionsSheet(
            @NonNull Context context,
            CheckoutData checkoutData,
            OrderDetails orderDetails,
            CFTheme theme,
            PaymentSelectionListener selectionListener
    ) {
        super(context, StyleIds.bottom_sheet_dialog_theme);
        this.checkoutData = checkoutData;
        this.orderDetails = orderDetails;
        this.theme = theme;
        this.selectionListener = selectionListener;
    }

    /**
     * Stores the latest pick on the pay button itself; each new pick overwrites the tag, so pay
     * sends the row chosen last.
     */
    private void enableProceed(PaymentInitiationData selection) {
        payButton.setTag(selection);
        payButton.setEnabled(true);
    }

    private void onCancel(View clicked) {
        dismiss();
    }

    /**
     * The pay click casts the tag back; the button only becomes enabled in enableProceed, after a
     * tag is set.
     */
    private void setListeners() {
        cancelView.setOnClickListener(this::onCancel);
        payButton.setOnClickListener(view -> {
            selectionListener.onPaymentSelected((PaymentInitiationData) payButton.getTag());
            dismiss();
        });
    }

    /**
     * Both state lists show gray when the view is disabled and a theme color when enabled; if the
     * divider resource cannot be loaded, the decoration keeps its default drawable.
     */
    private void setTheme() {
        PayButtonStyler.styleButton(payButton, orderDetails, theme);
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());
        int navBarBackgroundColor = Color.parseColor(
                theme.getNavigationBarBackgroundColor()
        );
        ColorStateList primaryTextColorStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                },
                new int[]{primaryTextColor, Color.GRAY}
        );
        ColorStateList navBarColorStates = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled},
                },
                new int[]{navBarBackgroundColor, Color.GRAY}
        );

        cancelView.setTextColor(navBarColorStates);
        titleText.setTextColor(primaryTextColorStates);
        subtitleText.setTextColor(primaryTextColorStates);
        DividerItemDecoration decor = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable line = ResourcesCompat.getDrawable(
                getContext().getResources(),
                DrawableIds.divider,
                getContext().getTheme()
        );

        if (line != null) {
            decor.setDrawable(line);
        }
        optionsList.addItemDecoration(decor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiState.getInstance().setSheetShowing(true);
        setContentView(LayoutIds.sheet_payment_options);
        optionsList = findViewById(ViewIds.rv_payment_options);
        cancelView = findViewById(ViewIds.tv_cancel);
        payButton = findViewById(ViewIds.btn_pay);
        titleText = findViewById(ViewIds.tv_title);
        subtitleText = findViewById(ViewIds.tv_subtitle);
        // Stays disabled until the adapter reports a pick through enableProceed, which the first
        // bind of row 0 does because auto-select is turned on below.
        payButton.setEnabled(false);

        PaymentOptionsAdapter adapter =
                new PaymentOptionsAdapter(theme, checkoutData, this::enableProceed);

        optionsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        optionsList.setAdapter(adapter);
        adapter.enableAutoSelect();
        // Both calls use the views found above, so they must come after the lookups.
        setTheme();
        setListeners();
    }
}
