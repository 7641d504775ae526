package app.res;

/**
 * Style aliases: the bottom-sheet dialog theme and the app theme without an action bar.
 */
public final class StyleIds {

    public static final int bottom_sheet_dialog_theme = R.style.BottomSheetDialogTheme;
    public static final int themeNoActionBar = R.style.Theme_CashfreeUIPlatform_Base_NoActionBar;
}
