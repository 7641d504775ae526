/*
 * Lists the EMI banks as rows that can open to show their plans in a nested list run by
 * EmiDetailsAdapter. A row's open or closed state is read from the model's isEmiPlanViewExpanded
 * flag on each bind; a tap only reports the row index to the IndexListener, and nothing here
 * changes that flag. Opening a row copies the bank's detail list, builds a fresh plan adapter on
 * it and keeps that copy in details; closing clears the row's own list. Plan checks and pay taps
 * from the nested adapter become calls on the EmiMethodListener.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiDetailInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.cashfree.pg.ui.hidden.checkout.paymentmethods.EmiMethodView;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.checkout.ui.res.utils.common.ArrowAnimator;
import com.cashfree.pg.ui.internal.images.LogoConfig;
import com.cashfree.pg.ui.internal.images.LogoUrlBuilder;

import java.util.ArrayList;
import java.util.List;

public class EmiOptionAdapter extends RecyclerView.Adapter<EmiOptionAdapter.EmiOptionViewHolder> {

    /**
     * The adapter keeps its own list of the options passed in, so later changes to the caller's
     * list do not reach it.
     */
    private final List<EmiPaymentOption> options = new ArrayList<>();
    private final CFTheme theme;
    private EmiMethodView.EmiMethodListener paymentListener;
    private EmiMethodView.EmiMethodListener.IndexListener expandListener;
    /**
     * Plan list of the row expanded most recently; each expand replaces it with a new copy, and
     * clear empties it.
     */
    private List<EmiDetailInfo> details = new ArrayList<>();
    private final OrderDetails orderDetails;

    public EmiOptionAdapter(CFTheme theme, OrderDetails orderDetails, List<EmiPaymentOption> list, EmiMethodView.EmiMethodListener emiMethodListener, EmiMethodView.EmiMethodListener.IndexListener indexListener) {
        this.theme = theme;
        this.orderDetails = orderDetails;
        this.options.clear();
        this.options.addAll(list);
        this.paymentListener = emiMethodListener;
        this.expandListener = indexListener;
    }

    /**
     * Copying model.getEmiDetailInfo() keeps the card row that onOptionChecked may append out of
     * the model's list, and each expand starts a new plan adapter with no plan selected.
     */
    private void expandOption(EmiOptionViewHolder holder, EmiPaymentOption model) {
        holder.setExpanded(true);
        holder.bindPlans(model, details = new ArrayList<>(model.getEmiDetailInfo()), orderDetails.getOrderCurrency(), paymentListener);
    }

    private void collapseOption(EmiOptionViewHolder holder) {
        // The size is read before clearing so the removal range covers the rows that were shown.
        // The holder's own list is cleared, since another bank's expand may have replaced details.
        int oldSize = holder.plans.size();
        holder.setExpanded(false);
        if (holder.plansList.getAdapter() != null && holder.plans != null) {
            holder.plans.clear();
            holder.plansList.getAdapter().notifyItemRangeRemoved(0, oldSize);
        }
    }

    private void onOptionClicked(int position, View view) {
        expandListener.onIndexSelected(position);
    }

    @Override
    public void onBindViewHolder(EmiOptionViewHolder holder, int position) {
        // The holder's adapter position is also what the click lambda captures and later reports.
        int adapterPosition = holder.getAdapterPosition();

        EmiPaymentOption model = options.get(adapterPosition);
        // bindOption resets the model's card-row flag, so after any rebind the first plan check
        // appends the card row again to the fresh list.
        holder.bindOption(model);

        if (model.isEmiPlanViewExpanded())
            expandOption(holder, model);
        else
            collapseOption(holder);

        holder.optionRow.setOnClickListener(v -> onOptionClicked(adapterPosition, v));
    }

    @Override
    public EmiOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.emiOptionItem, parent, false);
        return new EmiOptionViewHolder(view, theme);
    }

    /**
     * Empties the options and the current plan list and drops both listener references.
     */
    public void clear() {
        options.clear();
        details.clear();
        paymentListener = null;
        expandListener = null;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class EmiOptionViewHolder extends RecyclerView.ViewHolder {
        private final CFTheme theme;
        private final RelativeLayout optionRow;
        private final CFNetworkImageView bankLogo;
        private final TextView bankName;
        private final AppCompatImageView expandArrow;
        private final RecyclerView plansList;
        private final LinearLayoutCompat optionContainer;
        private final DividerItemDecoration itemDecoration;
        private final Drawable dividerDrawable;
        /**
         * Same list object the nested adapter shows, so clearing it in collapseOption empties that
         * adapter's rows.
         */
        private List<EmiDetailInfo> plans = new ArrayList<>();

        public EmiOptionViewHolder(View itemView, CFTheme theme) {
            super(itemView);
            this.theme = theme;

            optionRow = itemView.findViewById(ViewIds.emiOptionRow);
            optionContainer = itemView.findViewById(ViewIds.emiOptionContainer);
            bankLogo = itemView.findViewById(ViewIds.bankLogo);
            bankName = itemView.findViewById(ViewIds.bankName);
            expandArrow = itemView.findViewById(ViewIds.btnExpand);
            plansList = itemView.findViewById(ViewIds.emiDetailsRecycler);
            // The divider and decoration are created once per holder and reused on every expand.
            dividerDrawable = ResourcesCompat.getDrawable(itemView.getContext().getResources(), DrawableIds.divider, itemView.getContext().getTheme());
            itemDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.VERTICAL);
        }

        private void attachItemDecoration() {
            // Removing before adding keeps repeated expands from stacking a second divider
            // decoration on the nested list.
            if (itemDecoration != null) {
                plansList.removeItemDecoration(itemDecoration);
                if (dividerDrawable != null)
                    itemDecoration.setDrawable(dividerDrawable);
                plansList.addItemDecoration(itemDecoration);
            }
        }

        private void bindPlans(EmiPaymentOption paymentOption, List<EmiDetailInfo> details, String currency, EmiMethodView.EmiMethodListener listener) {
            EmiDetailsAdapter adapter = new EmiDetailsAdapter(theme, paymentOption.getEmiOption(), details, currency);
            adapter.setListener(new EmiMethodView.EmiMethodListener.PlanListener() {
                @Override
                public void onPlanTapped(EmiMethodView.EmiDetails emiDetails) {
                    listener.onPlanSelected(emiDetails);
                }

                @Override
                public void onOptionChecked(EmiOption option, int selectedPosition) {
                    // First check on this bank appends the card row and redraws the new last
                    // position; later checks send the chosen scheme's total as a payload to the
                    // last row, which EmiDetailsAdapter applies without clearing typed card
                    // fields. Example: with three plans, the first check adds the card at index 3
                    // and later checks update index 3 with the new total.
                    if (!paymentOption.isEmiCardDetailViewAdded()) {
                        details.add(paymentOption.getEmiDetailInfoForCard());
                        adapter.notifyItemChanged(details.size() - 1);
                    } else {
                        double totalAmount = option.getSchemes().get(selectedPosition).getTotalAmount();
                        adapter.notifyItemChanged(details.size() - 1, totalAmount);
                    }
                }
            });
            plansList.setLayoutManager(new LinearLayoutManagerWrapper(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            plansList.setAdapter(adapter);
            plans = details;

            attachItemDecoration();
        }

        public void bindOption(EmiPaymentOption option) {
            // The bank nick is lowercased and combined with the configured base URL to build the
            // logo address.
            String url = LogoUrlBuilder.build(option.getEmiOption().getNick().toLowerCase(), LogoConfig.getBaseUrl());
            String name = option.getEmiOption().getName();
            if (name != null) {
                // Example: a name of "Sample-Bank EMI" loses its hyphen and the space plus emi in
                // any letter case, and shows as "SampleBank". A null name leaves the text view
                // unchanged.
                name = name.replace("-", "");
                // remove 'emi' word from the bank name.
                name = name.replaceAll(" [eE][mM][iI]", "");
                bankName.setText(name);
            }

            bankLogo.loadUrl(url, DrawableIds.placeholder);
            option.resetEmiCardDetailViewAddedFlag();
        }

        public void setExpanded(boolean expanded) {
            // Activated state, container visibility and the arrow animation all follow the one
            // flag.
            itemView.setActivated(expanded);
            optionContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
            ArrowAnimator.animateArrow(expandArrow, expanded);
        }
    }
}
