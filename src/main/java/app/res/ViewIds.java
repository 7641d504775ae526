package app.res;

/**
 * Java aliases for view IDs generated from layout XML. Each value is copied from R.id when this
 * class is initialized, so it always matches the current build. Never hard-code, persist or
 * compare these numbers across builds or processes.
 */
public final class ViewIds {

    /**
     * Field order carries no meaning. Adding or removing a constant does not shift any other
     * value, because each one reads its own R.id entry.
     */
    public static final int helpText = R.id.help_text;
    public static final int linearLayoutLink = R.id.linear_layout_link;
    public static final int tvPaymentModeDesc = R.id.tv_payment_mode_desc;
    public static final int helpTextHeading = R.id.help_text_heading;
    /**
     * The name after "R.id." must match the android:id in the XML exactly, including case. A
     * mismatch fails at compile time, not at runtime.
     */
    public static final int nativeIntegrationFailed = R.id.native_integration_failed;
    public static final int tvPaymentModeHeader = R.id.tv_payment_mode_header;
    public static final int infoHelp = R.id.info_help;
    public static final int nativeTvHeader = R.id.native_tv_header;
    public static final int tvSeparator = R.id.tv_separator;
    public static final int infoText = R.id.info_text;
    public static final int nativeTvLink = R.id.native_tv_link;
    public static final int tvUpiDesc = R.id.tv_upi_desc;
    public static final int infoTextHeading = R.id.info_text_heading;
    /**
     * This spelling follows the XML id as declared. A rename must change the layout and this
     * reference together, or the build breaks.
     */
    public static final int nativeTvSuppotedAppsMessage = R.id.native_tv_suppoted_apps_message;
    public static final int upiIntentAppsView = R.id.upi_intent_apps_view;
    public static final int inputField = R.id.input_field;
    public static final int noPaymentModeAvailable = R.id.no_payment_mode_available;
    /**
     * findViewById returns null when the inflated hierarchy has no view with the requested ID.
     * Each of these IDs only resolves inside a layout that declares it.
     */
    public static final int upiIntentClose = R.id.upi_intent_close;
    public static final int inputOptions = R.id.input_options;
    public static final int otpCheckoutFailed = R.id.otp_checkout_failed;
    public static final int upiIntentIcon = R.id.upi_intent_icon;
    public static final int inputSeparator = R.id.input_separator;
    public static final int otpViewContainer = R.id.otp_view_container;
    public static final int upiIntentMenu = R.id.upi_intent_menu;
    /**
     * Some XML ids are camelCase, such as this one, modeListTop, webView, modeList and
     * styleBottomButtontv. R.id keeps the declared form, so these are not converted to snake case.
     */
    public static final int maskHighlight = R.id.maskHighlight;
    public static final int paymentChannelText = R.id.payment_channel_text;
    public static final int upiIntentText = R.id.upi_intent_text;
    public static final int modeListTop = R.id.modeListTop;
    public static final int paymentModesLayout = R.id.payment_modes_layout;
    public static final int walletChangedExternal = R.id.wallet_changed_external;
    public static final int ntcLeftIcon = R.id.ntc_left_icon;
    public static final int payTouchViewMode = R.id.pay_touch_view_mode;
    /**
     * webView, webviewContainer, webContainer and wvCheckout are distinct resource names, so each
     * has its own ID. Picking the wrong one finds a different view or null.
     */
    public static final int webView = R.id.webView;
    public static final int ntcMainHeadingView = R.id.ntc_main_heading_view;
    public static final int paymentWalletList = R.id.payment_wallet_list;
    public static final int webContainer = R.id.web_container;
    public static final int ntcRightIcon = R.id.ntc_right_icon;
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
    /**
     * As with the other ids, the R.id side must keep the layout's exact spelling. Only the Java
     * field name can be renamed freely.
     */
    public static final int chalReqHtmlMessaage = R.id.chal_req_html_messaage;
    public static final int nativeList = R.id.native_list;
    public static final int cfFrozenMessage = R.id.cf_frozen_message;
    public static final int chalReqRequestEmailInput = R.id.chal_req_request_email_input;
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
     * Used as it stands. The field and the resource share the same name.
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
    public static final int container = R.id.container;
    public static final int cvvContainer = R.id.cvv_container;
    public static final int qrCodeView = R.id.qr_code_view;
    public static final int continueButton = R.id.continue_button;
    public static final int debitCardNameEt = R.id.debit_card_name_et;
    public static final int qrBottomViewRoot = R.id.qr_bottom_view_root;
    public static final int countTextView = R.id.count_text_view;
    /**
     * These two ids keep their XML form, with a lowercase "tv" suffix. Java references must use
     * that exact casing.
     */
    public static final int styleBottomButtontv = R.id.styleBottomButtontv;
    public static final int qrLayout = R.id.qr_layout;
    public static final int endBottomButtontv = R.id.endBottomButtontv;
}
