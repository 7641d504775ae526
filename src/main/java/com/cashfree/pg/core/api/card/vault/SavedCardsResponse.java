package com.cashfree.pg.core.api.card.vault;

/**
 * The customer's saved cards.
 */
public final class SavedCardsResponse {

    private SavedCardsResponse() {
    }

    /**
     * One saved card, shown by its masked instrument text, e.g. "XXXX XXXX XXXX 1111".
     */
    public static class SavedCards {

        private final String instrumentDisplay;

        public SavedCards(String instrumentDisplay) {
            this.instrumentDisplay = instrumentDisplay;
        }

        public String getInstrumentDisplay() {
            return instrumentDisplay;
        }
    }
}
