/*
 * Gathers view ids from R.id into one final class of int constants under the field names callers
 * use. Each field is set once, when the class initializes, from the number the resource build gave
 * that id. Fields that read the same R.id entry hold the same number and so find the same view.
 * Look-alike names tied to different entries are different numbers and are not interchangeable. A
 * flat block comes first, and later blocks sit under comments naming a component.
 */
package app.res;

/**
 * Only static fields are declared, so nothing here needs an instance. If an id is renamed or
 * removed from the layouts, its R.id reference no longer resolves and this class stops compiling
 * until the field is changed to match.
 */
public final class ViewIds {

    /**
     * In this ungrouped block most field names are the resource name in camelCase, for example
     * help_text becoming helpText. Check the R.id on the right before assuming an id from a field
     * name.
     */
    public static final int helpText = R.id.help_text;
    public static final int linearLayoutLink = R.id.linear_layout_link;
    public static final int tvPaymentModeDesc = R.id.tv_payment_mode_desc;
    public static final int helpTextHeading = R.id.help_text_heading;
    public static final int nativeIntegrationFailed = R.id.native_integration_failed;
    public static final int tvPaymentModeHeader = R.id.tv_payment_mode_header;
    public static final int infoHelp = R.id.info_help;
    public static final int nativeTvHeader = R.id.native_tv_header;
    public static final int tvSeparator = R.id.tv_separator;
    public static final int infoText = R.id.info_text;
    public static final int nativeTvLink = R.id.native_tv_link;
    public static final int tvUpiDesc = R.id.tv_upi_desc;
    public static final int infoTextHeading = R.id.info_text_heading;
    public static final int nativeTvSuppotedAppsMessage = R.id.native_tv_suppoted_apps_message;
    public static final int upiIntentAppsView = R.id.upi_intent_apps_view;
    public static final int inputField = R.id.input_field;
    public static final int noPaymentModeAvailable = R.id.no_payment_mode_available;
    public static final int upiIntentClose = R.id.upi_intent_close;
    public static final int inputOptions = R.id.input_options;
    public static final int otpCheckoutFailed = R.id.otp_checkout_failed;
    public static final int upiIntentIcon = R.id.upi_intent_icon;
    public static final int inputSeparator = R.id.input_separator;
    public static final int otpViewContainer = R.id.otp_view_container;
    public static final int upiIntentMenu = R.id.upi_intent_menu;
    /**
     * R.id.maskHighlight, like modeListTop, modeList and webView below, is already camelCase in
     * the resource itself, so the field and the id match letter for letter.
     */
    public static final int maskHighlight = R.id.maskHighlight;
    public static final int paymentChannelText = R.id.payment_channel_text;
    public static final int upiIntentText = R.id.upi_intent_text;
    /**
     * modeListTop, modeList and paymentModesLayout are three separate ids, so a lookup with one
     * does not find the view declaring another.
     */
    public static final int modeListTop = R.id.modeListTop;
    public static final int paymentModesLayout = R.id.payment_modes_layout;
    public static final int walletChangedExternal = R.id.wallet_changed_external;
    public static final int ntcLeftIcon = R.id.ntc_left_icon;
    public static final int payTouchViewMode = R.id.pay_touch_view_mode;
    /**
     * webView, webContainer, webviewContainer and wvCheckout each read a different R.id entry.
     * Swapping one for another finds a different view, or none, so keep each caller on the exact
     * field it looks up.
     */
    public static final int webView = R.id.webView;
    public static final int ntcMainHeadingView = R.id.ntc_main_heading_view;
    public static final int paymentWalletList = R.id.payment_wallet_list;
    public static final int webContainer = R.id.web_container;
    public static final int ntcRightIcon = R.id.ntc_right_icon;
    /**
     * paynowButton and paynowButtonDisabled are distinct ids. Each names its own view, and one
     * cannot be looked up through the other.
     */
    public static final int paynowButton = R.id.paynow_button;
    public static final int webLoader = R.id.web_loader;
    public static final int ntcSelectedModeValue = R.id.ntc_selected_mode_value;
    public static final int paynowButtonDisabled = R.id.paynow_button_disabled;
    public static final int webTitle = R.id.web_title;
    public static final int ntcView = R.id.ntc_view;
    public static final int pendingCheckoutButton = R.id.pending_checkout_button;
    public static final int webviewContainer = R.id.webview_container;
    public static final int otpEditText = R.id.otp_edit_text;
    public static final int pendingCheckoutText = R.id.pending_checkout_text;
    public static final int worksText = R.id.works_text;
    public static final int payEmiAmount = R.id.pay_emi_amount;
    public static final int pendingTvHeader = R.id.pending_tv_header;
    public static final int wvCheckout = R.id.wv_checkout;
    public static final int payEmiInterestText = R.id.pay_emi_interest_text;
    public static final int pendingTvLink = R.id.pending_tv_link;
    public static final int payEmiMonthText = R.id.pay_emi_month_text;
    public static final int progressCantBeCancelled = R.id.progress_cant_be_cancelled;
    public static final int worksList = R.id.works_list;
    public static final int payEmiTopLayout = R.id.pay_emi_top_layout;
    public static final int qrStatusCheckPending = R.id.qr_status_check_pending;
    public static final int handleInstalmentBtnContainer = R.id.handle_instalment_btn_container;
    public static final int payTouchHeader = R.id.pay_touch_header;
    public static final int qrTvPaid = R.id.qr_tv_paid;
    public static final int handleInstalmentIncompleteTv = R.id.handle_instalment_incomplete_tv;
    public static final int cfGateways = R.id.cf_gateways;
    public static final int qrTvProcessing = R.id.qr_tv_processing;
    public static final int walletBack = R.id.wallet_back;
    public static final int cfHeaderCashfreeLogo = R.id.cf_header_cashfree_logo;
    public static final int rootText = R.id.root_text;
    public static final int walletFooter = R.id.wallet_footer;
    public static final int cfHeaderClose = R.id.cf_header_close;
    public static final int rootViewHeading = R.id.root_view_heading;
    public static final int orderSummaryTvHeader = R.id.order_summary_tv_header;
    public static final int cfHeaderLayout = R.id.cf_header_layout;
    /**
     * saveCardSwitch reads save_card_switch, a different id from save_card_checkbox in the
     * CardFormView group.
     */
    public static final int saveCardSwitch = R.id.save_card_switch;
    public static final int orderSummaryTvLink = R.id.order_summary_tv_link;
    public static final int cfHeaderOrganizationName = R.id.cf_header_organization_name;
    public static final int tvDenomInstalment = R.id.tv_denom_instalment;
    public static final int actionBar = R.id.action_bar;
    public static final int actionPreference = R.id.action_preference;
    public static final int cfSelectPayOptions = R.id.cf_select_pay_options;
    public static final int llTwoPaymentTabs = R.id.ll_two_payment_tabs;
    public static final int actionPreferenceOtp = R.id.action_preference_otp;
    public static final int actionPreferenceOtpIncorrect = R.id.action_preference_otp_incorrect;
    public static final int cfWalletBillingFieldsNameEditText = R.id.cf_wallet_billing_fields_name_edit_text;
    public static final int llWalletWalletsList = R.id.ll_wallet_wallets_list;
    public static final int actionPreferenceSmsReadPermissionDenied = R.id.action_preference_sms_read_permission_denied;
    public static final int backButton = R.id.back_button;
    public static final int cfWalletWrapper = R.id.cf_wallet_wrapper;
    public static final int loaderProgress = R.id.loader_progress;
    public static final int actionPreferenceSocialNotInstalled = R.id.action_preference_social_not_installed;
    public static final int backImage = R.id.back_image;
    public static final int challengeRequestViaButton = R.id.challenge_request_via_button;
    public static final int makingPaymentText = R.id.making_payment_text;
    public static final int actionPreferenceSocialTermsAndConditions = R.id.action_preference_social_terms_and_conditions;
    public static final int cellText = R.id.cell_text;
    public static final int chalReqGenerateOtp = R.id.chal_req_generate_otp;
    public static final int manageCardList = R.id.manage_card_list;
    public static final int cfFrozenDone = R.id.cf_frozen_done;
    public static final int chalReqGoBackChalReqEmail = R.id.chal_req_go_back_chal_req_email;
    public static final int maskPaymentOptions = R.id.mask_payment_options;
    public static final int cfFrozenLoader = R.id.cf_frozen_loader;
    public static final int chalReqHtmlMessaage = R.id.chal_req_html_messaage;
    public static final int nativeList = R.id.native_list;
    public static final int cfFrozenMessage = R.id.cf_frozen_message;
    public static final int chalReqRequestEmailInput = R.id.chal_req_request_email_input;
    /**
     * R.id.modeList is a separate entry from R.id.modeListTop even though one name begins the
     * other.
     */
    public static final int modeList = R.id.modeList;
    public static final int cfFrozenTopHeader = R.id.cf_frozen_top_header;
    public static final int checkboxBank = R.id.checkbox_bank;
    public static final int netbankingModeDesc = R.id.netbanking_mode_desc;
    public static final int cfNbBankList = R.id.cf_nb_bank_list;
    public static final int chkBoxAcceptTermsAndConditions = R.id.chk_box_accept_terms_and_conditions;
    public static final int netbankingOptions = R.id.netbanking_options;
    public static final int cfNbBankNameEditText = R.id.cf_nb_bank_name_edit_text;
    public static final int clickHere = R.id.click_here;
    public static final int netBankingSearchingIncompleteTv = R.id.net_banking_searching_incomplete_tv;
    public static final int cfNbChooseBankText = R.id.cf_nb_choose_bank_text;
    public static final int cphpButtonEnterOtpGoBack = R.id.cphp_button_enter_otp_go_back;
    public static final int otpIncorrectTemoved = R.id.otp_incorrect_temoved;
    public static final int cfNbLlWrapper = R.id.cf_nb_ll_wrapper;
    public static final int cphpButtonGenerateOtp = R.id.cphp_button_generate_otp;
    public static final int offerList = R.id.offer_list;
    public static final int cfNbTermsAndConditionsTextView = R.id.cf_nb_terms_and_conditions_text_view;
    public static final int cphpButtonVerifyOtp = R.id.cphp_button_verify_otp;
    public static final int paylaterList = R.id.paylater_list;
    public static final int cfOrderAmountTextView = R.id.cf_order_amount_text_view;
    public static final int cphpButtonVerifyPhoneInstead = R.id.cphp_button_verify_phone_instead;
    public static final int payOptionsView = R.id.pay_options_view;
    public static final int cfOrderGatewaySelected = R.id.cf_order_gateway_selected;
    public static final int cphpCashAmount = R.id.cphp_cash_amount;
    public static final int payOptionsWrapperEmpty = R.id.pay_options_wrapper_empty;
    public static final int cfOrderIdTextView = R.id.cf_order_id_text_view;
    public static final int cphpCashSelect = R.id.cphp_cash_select;
    public static final int pgAuthView = R.id.pg_auth_view;
    public static final int cfPayWidth = R.id.cf_pay_width;
    public static final int cphpCashText = R.id.cphp_cash_text;
    public static final int paymentModeText = R.id.payment_mode_text;
    public static final int checkoutBtn = R.id.checkout_btn;
    public static final int creditCardCcnum = R.id.credit_card_ccnum;
    public static final int ppcPayViaList = R.id.ppc_pay_via_list;
    public static final int clearBtn = R.id.clear_btn;
    /**
     * cvv2, cvvContainer, cvvLayout, cvvInput, card_cvv_layout and card_cvv_input read six
     * different R.id entries, so each holds its own number.
     */
    public static final int cvv2 = R.id.cvv2;
    public static final int qrCodeScanButton = R.id.qr_code_scan_button;
    public static final int codeDesc = R.id.code_desc;
    public static final int customerOrderAmountTextView = R.id.customer_order_amount_text_view;
    public static final int recurringText = R.id.recurring_text;
    public static final int codeHeader = R.id.code_header;
    public static final int customerRelatedDetails = R.id.customer_related_details;
    public static final int otpScreenButtonResendOtp = R.id.otp_screen_button_resend_otp;
    public static final int codeTextVal = R.id.code_text_val;
    public static final int customerView = R.id.customer_view;
    public static final int rootLoader = R.id.root_loader;
    /**
     * Android gives one number to every @+id/container in the module's layouts. A findViewById
     * with this id returns the first match in the hierarchy it searches, so the root it starts
     * from decides which view comes back.
     */
    public static final int container = R.id.container;
    public static final int cvvContainer = R.id.cvv_container;
    public static final int qrCodeView = R.id.qr_code_view;
    public static final int continueButton = R.id.continue_button;
    public static final int debitCardNameEt = R.id.debit_card_name_et;
    public static final int qrBottomViewRoot = R.id.qr_bottom_view_root;
    public static final int countTextView = R.id.count_text_view;
    public static final int styleBottomButtontv = R.id.styleBottomButtontv;
    public static final int qrLayout = R.id.qr_layout;
    public static final int endBottomButtontv = R.id.endBottomButtontv;

    // CheckoutHeader
    public static final int app_bar = R.id.app_bar;
    /**
     * From this group on, blocks sit under component comments, and field spelling varies by group.
     * This group and several later ones keep the resource name unchanged, as with app_bar and
     * collapsing_toolbar.
     */
    public static final int collapsing_toolbar = R.id.collapsing_toolbar;
    public static final int merchant_logo = R.id.merchant_logo;
    public static final int header_background = R.id.header_background;
    public static final int toolbar_background = R.id.toolbar_background;
    /**
     * toolbar and subtitle are plain resource names. Every layout declaring @+id/toolbar or
     * @+id/subtitle shares these numbers, while toolbar_background and tv_subtitle are separate
     * entries.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int merchant_heading = R.id.merchant_heading;
    public static final int subtitle = R.id.subtitle;
    public static final int order_amount = R.id.order_amount;

    // ConfirmDialog
    public static final int cancelButton = R.id.cancel_button;
    /**
     * cancelButton and confirmButton read cancel_button and confirm_button. These are different
     * numbers from btn_cancel and btn_confirm in the SavedCardSheet group and from
     * verificationCancelButton further down.
     */
    public static final int confirmButton = R.id.confirm_button;
    public static final int dialogTitle = R.id.dialog_title;
    public static final int dialogMessage = R.id.dialog_message;

    // SavedCardSheet
    public static final int tv_instrument = R.id.tv_instrument;
    /**
     * Field names equal the resource names in this group. iv_close is a separate id from
     * cfHeaderClose and upiIntentClose in the flat block.
     */
    public static final int iv_close = R.id.iv_close;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;

    // UpiAppsSheet
    public static final int upi_app_container = R.id.upi_app_container;
    /**
     * In this group iv_icon and tv_name read their own entries, which differ from app_icon and
     * app_name in the UpiAppAdapter group at the end.
     */
    public static final int iv_icon = R.id.iv_icon;
    public static final int tv_name = R.id.tv_name;
    public static final int rb_upi_app = R.id.rb_upi_app;
    /**
     * R.id.btn_pay is also read by btnPay in the EmiDetailsAdapter group, so both fields hold one
     * number. If views from both places sit in one hierarchy, a lookup returns whichever the
     * search finds first.
     */
    public static final int btn_pay = R.id.btn_pay;
    public static final int rv_upi_apps = R.id.rv_upi_apps;

    // PaymentOptionsSheet
    public static final int option_container = R.id.option_container;
    /**
     * These names all start with tv_, rb_ or rv_ and are read straight from resources of the same
     * spelling. Apart from the tv_ prefix, they share no entries with the sheets above.
     */
    public static final int tv_detail = R.id.tv_detail;
    public static final int tv_mode = R.id.tv_mode;
    public static final int rb_option = R.id.rb_option;
    public static final int rv_payment_options = R.id.rv_payment_options;
    public static final int tv_cancel = R.id.tv_cancel;
    /**
     * tv_title is a separate entry from title in the UpiAppSheet group, from webTitle, and from
     * card_title.
     */
    public static final int tv_title = R.id.tv_title;
    public static final int tv_subtitle = R.id.tv_subtitle;

    // BankSearchSheet
    public static final int bankSearchLayout = R.id.bank_search_layout;
    /**
     * This group turns snake_case resources into camelCase fields, so bankSearchInput reads
     * bank_search_input.
     */
    public static final int bankSearchInput = R.id.bank_search_input;
    public static final int bankRecycler = R.id.bank_recycler;
    /**
     * proceedButton reads proceed_button and is a separate number from continueButton and
     * checkoutBtn in the flat block.
     */
    public static final int proceedButton = R.id.proceed_button;
    public static final int bankOptionContainer = R.id.bank_option_container;
    public static final int bankLogo = R.id.bank_logo;
    public static final int bankName = R.id.bank_name;
    public static final int bankRadio = R.id.bank_radio;

    // EmiOptionsDialog
    public static final int emiOptionsRecycler = R.id.emi_options_recycler;
    /**
     * emiOptionsRecycler is its own id, distinct from emiDetailsRecycler in the EmiOptionAdapter
     * group.
     */
    public static final int emiHeader = R.id.emi_header;
    /** The frame that BottomSheetDialog wraps its content in. */
    public static final int bottomSheet = R.id.design_bottom_sheet;

    // EmiOptionAdapter
    public static final int emiOptionRow = R.id.emi_option_row;
    public static final int emiOptionContainer = R.id.emi_option_container;
    /**
     * btnExpand reads btn_expand, which is not the same entry as expandButton (expand_button) in
     * the UpiAppSheet group.
     */
    public static final int btnExpand = R.id.btn_expand;
    public static final int emiDetailsRecycler = R.id.emi_details_recycler;

    // EmiDetailsAdapter
    public static final int emiAmountTxt = R.id.emi_amount_txt;
    /**
     * This group also holds card-entry ids: cardholderInput, cardnumberInput, expiryInput and
     * cvvInput, with their layouts. These are separate entries from card_holder_name_input,
     * card_number_input, card_expiry_input and card_cvv_input in the CardFormView group. Of this
     * group's fields, only cardIcon and btnPay share a number with a field in another group.
     */
    public static final int emiMonthsTxt = R.id.emi_months_txt;
    public static final int emiInterestTxt = R.id.emi_interest_txt;
    public static final int emiTotalTxt = R.id.emi_total_txt;
    public static final int radioEmi = R.id.radio_emi;
    public static final int emiCardContainer = R.id.emi_card_container;
    public static final int cardholderLayout = R.id.cardholder_layout;
    public static final int cardholderInput = R.id.cardholder_input;
    public static final int cardnumberLayout = R.id.cardnumber_layout;
    public static final int cardnumberInput = R.id.cardnumber_input;
    /**
     * Same R.id.card_icon as card_icon in the CardFormView group, so the two fields are one number
     * under two names.
     */
    public static final int cardIcon = R.id.card_icon;
    public static final int expiryLayout = R.id.expiry_layout;
    public static final int expiryInput = R.id.expiry_input;
    public static final int cvvLayout = R.id.cvv_layout;
    public static final int cvvInput = R.id.cvv_input;
    public static final int btnPay = R.id.btn_pay;

    // PaymentVerificationDialog
    public static final int qrImage = R.id.qr_image;
    /**
     * verificationCancelButton reads its own entry rather than cancel_button. qrImage is also
     * distinct from qrCodeView and qrLayout in the flat block.
     */
    public static final int verificationCancelButton = R.id.verification_cancel_button;
    public static final int verificationProgress = R.id.verification_progress;
    public static final int verificationTimer = R.id.verification_timer;
    public static final int verificationLayout = R.id.verification_layout;
    public static final int successLayout = R.id.success_layout;

    // CardFormView
    public static final int card_container = R.id.card_container;
    /**
     * Field names equal the resource names in this group, apart from pay_button, whose entry is
     * noted below.
     */
    public static final int card_details_panel = R.id.card_details_panel;
    public static final int card_toggle_container = R.id.card_toggle_container;
    public static final int card_icon = R.id.card_icon;
    public static final int card_title = R.id.card_title;
    public static final int card_loader = R.id.card_loader;
    public static final int card_holder_name_layout = R.id.card_holder_name_layout;
    public static final int card_holder_name_input = R.id.card_holder_name_input;
    public static final int card_number_layout = R.id.card_number_layout;
    public static final int card_number_input = R.id.card_number_input;
    /**
     * card_brand_icon, card_help_icon and card_nfc_icon are three more entries, each separate from
     * card_icon.
     */
    public static final int card_brand_icon = R.id.card_brand_icon;
    public static final int card_help_icon = R.id.card_help_icon;
    public static final int card_info_text = R.id.card_info_text;
    public static final int card_nfc_hint = R.id.card_nfc_hint;
    public static final int card_nfc_icon = R.id.card_nfc_icon;
    public static final int card_expiry_layout = R.id.card_expiry_layout;
    public static final int card_expiry_input = R.id.card_expiry_input;
    public static final int card_cvv_layout = R.id.card_cvv_layout;
    public static final int card_cvv_input = R.id.card_cvv_input;
    /**
     * save_card_checkbox is a different id from saveCardSwitch in the flat block.
     */
    public static final int save_card_checkbox = R.id.save_card_checkbox;
    /** Not R.id.pay_button: the UPI section uses that id in the same container. */
    public static final int pay_button = R.id.card_pay_button;

    // EmiMethodView
    public static final int emiTitle = R.id.emi_title;
    /**
     * The EmiMethodView, NetBankingMethodView and PayLaterMethodView groups repeat a title, icon,
     * indicator and toggle pattern. Each group prefixes its own resources, so none of these twelve
     * fields shares a number with another.
     */
    public static final int emiIcon = R.id.emi_icon;
    public static final int emiIndicator = R.id.emi_indicator;
    public static final int emiToggle = R.id.emi_toggle;

    // NetBankingMethodView
    public static final int netBankingTitle = R.id.net_banking_title;
    /**
     * netBankingPay and netBankingSave parallel payLaterPay and payLaterSave in the next group,
     * with distinct ids.
     */
    public static final int netBankingHeader = R.id.net_banking_header;
    public static final int netBankingIcon = R.id.net_banking_icon;
    public static final int netBankingToggle = R.id.net_banking_toggle;
    public static final int netBankingOptions = R.id.net_banking_options;
    public static final int netBankingGrid = R.id.net_banking_grid;
    public static final int netBankingIndicator = R.id.net_banking_indicator;
    public static final int netBankingShowAll = R.id.net_banking_show_all;
    public static final int netBankingPay = R.id.net_banking_pay;
    public static final int netBankingSave = R.id.net_banking_save;
    /**
     * optionCard and optionName lack this group's prefix and read option_card and option_name. Any
     * layout declaring those ids yields these same numbers.
     */
    public static final int optionCard = R.id.option_card;
    public static final int optionName = R.id.option_name;
    public static final int netBankingItemImage = R.id.net_banking_item_image;

    // PayLaterMethodView
    public static final int payLaterHeader = R.id.pay_later_header;
    /**
     * Camel-cased from pay_later_ resources. payLaterItemImage and netBankingItemImage are
     * separate entries.
     */
    public static final int payLaterIcon = R.id.pay_later_icon;
    public static final int payLaterTitle = R.id.pay_later_title;
    public static final int payLaterToggle = R.id.pay_later_toggle;
    public static final int payLaterOptions = R.id.pay_later_options;
    public static final int payLaterGrid = R.id.pay_later_grid;
    /**
     * payLaterPhoneInput and payLaterPhoneLayout are the phone-field ids here. They are distinct
     * from inputField and inputOptions in the flat block.
     */
    public static final int payLaterPhoneInput = R.id.pay_later_phone_input;
    public static final int payLaterPhoneLayout = R.id.pay_later_phone_layout;
    public static final int payLaterIndicator = R.id.pay_later_indicator;
    public static final int payLaterPay = R.id.pay_later_pay;
    public static final int payLaterSave = R.id.pay_later_save;
    public static final int payLaterItemImage = R.id.pay_later_item_image;

    // UpiAppSheet
    public static final int expandButton = R.id.expand_button;
    /**
     * title, amount and overlay are short resource names shared by any layout declaring them.
     * amount is also distinct from order_amount, cfOrderAmountTextView and
     * customerOrderAmountTextView.
     */
    public static final int title = R.id.title;
    public static final int merchantName = R.id.merchant_name;
    /**
     * orderId reads order_id, a different entry from cfOrderIdTextView in the flat block.
     */
    public static final int orderId = R.id.order_id;
    public static final int appList = R.id.app_list;
    public static final int amount = R.id.amount;
    public static final int overlay = R.id.overlay;
    public static final int sheetContainer = R.id.sheet_container;

    // UpiAppAdapter
    public static final int appIcon = R.id.app_icon;
    /**
     * appIcon and appName read app_icon and app_name, not the iv_icon and tv_name of the
     * UpiAppsSheet group. A lookup with one pair does not find views that declare the other.
     */
    public static final int appName = R.id.app_name;
    public static final int logoContainer = R.id.logo_container;
}
