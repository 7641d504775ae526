/*
 * Feeds a RecyclerView with UPI payment app rows, a "more" row and a closing logo row. setApps
 * stores the app list, and rebuildItems turns it into AppItem entries, each tagged with an
 * ItemType whose ordinal serves as the view type. onCreateViewHolder picks a holder class by that
 * ordinal, and onBindViewHolder passes the entry's app to it. Tapping an app reports its id,
 * base64 icon and display name through AppSelectListener. Tapping "more" goes through
 * expandListener to toggleExpanded, which flips expanded, rebuilds the entries and redraws every
 * row.
 */
package com.cashfree.pg.ui.hidden.seamless.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.utils.CFUPIApp;

import java.util.ArrayList;

import app.common.Callback;
import app.res.LayoutIds;
import app.res.ViewIds;

public class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.BaseViewHolder> {

    protected static class AppViewHolder extends UpiAppAdapter.BaseViewHolder {

        private final CFTheme theme;

        private final AppSelectListener selectListener;

        @SuppressLint("InflateParams")
        public AppViewHolder(Context context, CFTheme theme, AppSelectListener selectListener) {
            // Inflated without a parent, so layout params from the item layout's root are not
            // applied here.
            super(LayoutInflater.from(context).inflate(LayoutIds.upiAppItem, null));
            this.theme = theme;
            this.selectListener = selectListener;
        }

        private void onAppClick(CFUPIApp app, View view) {
            // Only the app's own fields are passed on; the clicked view is not read.
            selectListener.onSelect(app.getAppId(), app.getBase64Icon(), app.getDisplayName());
        }

        private void applyTextColor(TextView view) {
            view.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        }

        @Override
        public void bind(View view, int position, CFUPIApp item) {
            ImageView imageView = view.findViewById(ViewIds.appIcon);
            TextView textView = view.findViewById(ViewIds.appName);
            applyTextColor(textView);
            textView.setText(item.getDisplayName());
            // Base64.decode throws IllegalArgumentException on malformed input; if the bytes are
            // not a decodable image, decodeByteArray returns null and the icon is left blank.
            byte[] bytes = Base64.decode(item.getBase64Icon(), Base64.NO_WRAP);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            // The listener is replaced on each bind, so a recycled row reports the app it
            // currently shows.
            view.setOnClickListener((v) -> onAppClick(item, v));
        }
    }

    protected static class LogoViewHolder extends UpiAppAdapter.BaseViewHolder {

        @SuppressLint("InflateParams")
        public LogoViewHolder(Context context) {
            super(LayoutInflater.from(context).inflate(LayoutIds.logoItem, null));

            // Because the row was inflated with no parent, the logo container is given full-width,
            // wrap-content params explicitly.
            FrameLayout layout = itemView.findViewById(ViewIds.logoContainer);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layout.setLayoutParams(layoutParams);
        }

        /**
         * Nothing to bind: the logo row has no per-position data and receives a null item.
         */
        @Override
        public void bind(View view, int position, CFUPIApp item) {

        }
    }

    /**
     * Each constant's ordinal is the view type used by getItemViewType and matched again in
     * onCreateViewHolder.
     */
    enum ItemType {
        APP, MORE, LOGO
    }

    public static class AppItem {
        /**
         * Null for MORE and LOGO entries; only APP entries carry an app.
         */
        final CFUPIApp app;
        final ItemType type;

        public AppItem(CFUPIApp app, ItemType type) {
            this.app = app;
            this.type = type;
        }
    }

    protected static class MoreViewHolder extends UpiAppAdapter.BaseViewHolder {

        private final CFTheme theme;
        private final Callback<Boolean> listener;

        @SuppressLint("InflateParams")
        public MoreViewHolder(Context context, CFTheme theme,  Callback<Boolean> listener) {
            super(LayoutInflater.from(context).inflate(LayoutIds.moreItem, null));

            this.theme = theme;
            this.listener = listener;
        }

        private void onMoreClick(View view) {
            // Always sends true, but toggleExpanded does not read the value and simply flips the
            // expanded state.
            listener.onResult(true);
        }

        private void applyTextColor(TextView view) {
            view.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        }

        @Override
        public void bind(View view, int position, CFUPIApp item) {
            // Uses itemView rather than the view argument; onBindViewHolder passes itemView
            // anyway, so both are the same view.
            applyTextColor(itemView.findViewById(ViewIds.appName));
            itemView.setOnClickListener((v) -> onMoreClick(v));
        }
    }

    public interface AppSelectListener {
        void onSelect(String packageId, String base64, String name);
    }

    public interface ShowAllListener {
        void onShowAll();
    }

    /**
     * Read only by rebuildItems and flipped only by toggleExpanded.
     */
    private boolean expanded = false;

    private ArrayList<CFUPIApp> apps = new ArrayList<>();

    private final AppSelectListener selectListener;

    private final ShowAllListener moreListener;

    private final CFTheme theme;

    /**
     * Derived from apps and expanded by rebuildItems; every position-based adapter method indexes
     * into this list, so it must be rebuilt before any notify call.
     */
    private ArrayList<AppItem> items = new ArrayList<>();

    public UpiAppAdapter(CFTheme theme, AppSelectListener selectListener, ShowAllListener moreListener) {
        this.theme = theme;
        this.selectListener = selectListener;
        this.moreListener = moreListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void toggleExpanded(Boolean unused) {
        expanded = !expanded;
        // The entries are rebuilt before notifying, or RecyclerView would re-read counts and types
        // from the old list.
        rebuildItems();
        notifyDataSetChanged();
    }

    // Until expanded, more than five apps are cut to five plus a "more" entry; a logo entry always ends the list.
    private void rebuildItems() {
        // Worked example: 7 apps collapsed give 5 APP entries, one MORE and the LOGO, 7 entries;
        // expanded they give 7 APP entries and the LOGO, 8 entries; 3 apps give 3 APP entries and
        // the LOGO, with no MORE.
        items = new ArrayList<>();

        if (apps.size() > 5) {
            if (!expanded) {
                for (int i = 0; i < 5; i++) {
                    items.add(new AppItem(apps.get(i), ItemType.APP));
                }
                items.add(new AppItem(null, ItemType.MORE));
            } else {
                // Called once per rebuild of the expanded list, however many apps it holds.
                moreListener.onShowAll();
                for (CFUPIApp app : apps) {
                    items.add(new AppItem(app, ItemType.APP));
                }
            }
        } else {
            for (CFUPIApp app : apps) {
                items.add(new AppItem(app,  ItemType.APP));
            }
        }

        items.add(new AppItem(null, ItemType.LOGO));
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal returned here is mapped back to a holder class in onCreateViewHolder.
        return items.get(position).type.ordinal();
    }

    @Override
    @SuppressLint("InflateParams")
    public UpiAppAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.LOGO.ordinal()) {
            return new LogoViewHolder(parent.getContext());
        }

        if (viewType == ItemType.MORE.ordinal()) {
            // Every MORE holder shares this adapter's single expandListener, so a tap on any of
            // them toggles this adapter.
            return new MoreViewHolder(parent.getContext(), theme, expandListener);
        }

        // Any type other than LOGO and MORE, in practice APP, gets an app row.
        return new AppViewHolder(parent.getContext(), theme, selectListener);
    }

    @Override
    public void onBindViewHolder(UpiAppAdapter.BaseViewHolder holder, int position) {
        AppItem item = items.get(position);
        switch (item.type) {
            case APP:
                holder.bind(holder.itemView, position, item.app);
                break;
            case MORE:
            case LOGO:
                // MORE and LOGO holders get a null item, which their bind methods do not read.
                holder.bind(holder.itemView, position, null);
                break;
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setApps(ArrayList<CFUPIApp> apps) {
        // The caller's list is kept by reference, not copied; later changes to it show only after
        // the next rebuild.
        this.apps = apps;
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Implementations receive the holder's own itemView as view; item is null for every type
         * except APP.
         */
        public abstract void bind(View view, int position, CFUPIApp item);
    }

    /**
     * Initialised during construction, before any holder is created, so onCreateViewHolder never
     * hands MoreViewHolder a null callback.
     */
    private final Callback<Boolean> expandListener = (expand) -> toggleExpanded(expand);

}
