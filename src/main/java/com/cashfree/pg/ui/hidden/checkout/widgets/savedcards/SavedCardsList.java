package com.cashfree.pg.ui.hidden.checkout.widgets.savedcards;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;

/**
 * Holds the listener of the saved-card screens.
 */
public final class SavedCardsList {

    private SavedCardsList() {
    }

    public interface CardSelectionListener {
        void onCardConfirmed(SavedCardsResponse.SavedCards savedCard);
    }
}
