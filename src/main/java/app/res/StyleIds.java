package app.res;

/**
 * Both names stand for the one bottom-sheet dialog theme.
 */
public final class StyleIds {

    public static final int bottom_sheet_dialog_theme = R.style.BottomSheetDialogTheme;
    public static final int bottomSheetTheme = R.style.BottomSheetDialogTheme;
}
