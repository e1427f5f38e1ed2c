/*
 * String constants for action names, group names and bundle extra keys. The top-level constants
 * and most Group values are plain literals, while Extra keys are built once when the class loads,
 * from the nested class name. The private constructor keeps the outer class from being
 * instantiated, so it serves only as a holder of constants.
 */
package de.rendavia.ui.share.action;

public class ActionKeys {

    // Context
    public static final String CART             = "cart";
    public static final String DASHBOARD        = "dashboard";
    public static final String ERROR_DIALOG     = "error_dialog";
    public static final String ORDERLIST        = "orderlist";
    public static final String PRODUCT          = "product";
    public static final String PRODUCTLIST      = "productlist";
    /**
     * The constant name and its value differ: STATION holds "stationsearch", so anything matching
     * on the literal must use that value.
     */
    public static final String STATION          = "stationsearch";
    public static final String WEBVIEW          = "webview";
    public static final String SEND_RECEIPT     = "send_receipt";
    public static final String VIEW_RECEIPT     = "view_receipt";

    // Account
    public static final String ACCOUNT                     = "account";
    public static final String ADDRESS_DATA                = "address_data";
    public static final String CUSTOMER_DATA               = "customer_data";
    public static final String CUSTOMER_DATA_ENTRY         = "customer_data_entry";
    public static final String LOGIN                       = "login";
    public static final String REGISTER                    = "register";
    public static final String REGISTER_SUCCESS            = "register_success";
    public static final String CHANGE_CREDENTIALS          = "change_credentials";
    public static final String CHANGE_PASSWORD             = "change_password";
    public static final String CHANGE_EMAIL                = "change_email";
    public static final String CONFIRM_CHANGE_EMAIL        = "confirm_change_email";
    public static final String PASSENGER_CONFIG            = "passenger_config";
    /**
     * SEPA likewise holds "sepaconfiguration", not a lower-case form of its name.
     */
    public static final String SEPA                        = "sepaconfiguration";
    public static final String CREDITCARD_CONFIG           = "creditcard_config";

    // Payment
    public static final String PAYMENTS_ADD                = "payment_add";
    /**
     * PAYMENTS_ADD and PAYMENTS_LIST use the prefix "payment_", while PAYMENTS_CONDITIONAL uses
     * "payments_", so these values cannot be derived from the constant names.
     */
    public static final String PAYMENTS_LIST               = "payment_list";
    public static final String PAYMENTS_CONDITIONAL        = "payments_conditional";

    // Other
    public static final String IMPRINT    = "imprint";
    public static final String FAVORITE_PRODUCTS = "favorite_products";
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String SETTINGS = "settings";
    public static final String TARIFF_REGULATIONS = "tariff_regulations";

    public static final String CONFIRM_TERMS_AND_CONDITIONS = "confirm_terms_and_conditions";
    public static final String PURCHASE_FINISHED = "purchase_finished";
    public static final String TOKENS_NEEDED = "tokens_needed";
    public static final String ORDER_AUTHORIZATION = "order_authorization";

    private ActionKeys() {
    }

    /**
     * ACCOUNT, CART and DASHBOARD reuse the outer constants, so each of these groups shares its
     * string with the action of the same name. ORDER, PAYMENT and PRODUCT are literals; PRODUCT
     * still equals ActionKeys.PRODUCT because both are "product".
     */
    public static class Group {
        public static final String ACCOUNT = ActionKeys.ACCOUNT;
        public static final String CART = ActionKeys.CART;
        public static final String DASHBOARD = ActionKeys.DASHBOARD;
        /**
         * "order" has no matching action key; the nearest one, ORDERLIST, is "orderlist".
         */
        public static final String ORDER = "order";
        public static final String PAYMENT = "payment";
        public static final String PRODUCT = "product";
    }

    /**
     * Keys carry the nested class name as a prefix, e.g. TITLE is
     * "de.rendavia.ui.share.action.ActionKeys$Extra.TITLE". This keeps them apart from other
     * bundle keys. Renaming or moving this class changes every key.
     */
    public static class Extra {
        /**
         * These values come from a method call, so they are not compile-time constants: they are
         * not inlined into other classes and cannot serve as switch case labels.
         */
        public static final String REQUEST_DATA = Extra.class.getName() + ".REQUEST_DATA";
        public static final String TITLE = Extra.class.getName() + ".TITLE";
        public static final String STATION = Extra.class.getName() + ".STATION";
        public static final String PAYMENT_METHOD = Extra.class.getName() + ".PAYMENT_METHOD";
        public static final String PAYMENT_PROCESS_ID = Extra.class.getName() + ".PAYMENT_PROCESS_ID";
        public static final String PAYMENT_ID = Extra.class.getName() + ".PAYMENT_ID";
        /**
         * FORM_ERRORS ends in ".ERRORS", not ".FORM_ERRORS", so its key does not follow the
         * constant name.
         */
        public static final String FORM_ERRORS = Extra.class.getName() + ".ERRORS";
        public static final String PASSENGER = Extra.class.getName() + ".PASSENGER";
        public static final String TOKENS = Extra.class.getName() + ".TOKENS";
        public static final String PRODUCT = Extra.class.getName() + ".PRODUCT";
        public static final String BROWSER_DATA = Extra.class.getName() + ".BROWSER_DATA";
        public static final String DONE_ACTION = Extra.class.getName() + ".DONE_ACTION";
        public static final String RESULT_URL = Extra.class.getName() + ".RESULT_URL";
        public static final String THROWABLE = Extra.class.getName() + ".THROWABLE";
        public static final String REASON = Extra.class.getName() + ".REASON";
        public static final String ORDER_NUMBER = Extra.class.getName() + ".ORDER_NUMBER";
        public static final String ORDER_ORIGIN = Extra.class.getName() + ".ORDER_ORIGIN";
    }
}
