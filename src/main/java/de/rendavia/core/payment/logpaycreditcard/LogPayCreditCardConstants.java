/*
 * Constants shared by the LogPay credit card process: the payment method identifier, the prefix
 * for error codes made from Elara result codes, and three groups of strings. State lists the
 * process states that the process maps to actions, Property lists the keys it reads from the
 * process state with getProperty, and Event lists event names. Every class has a private
 * constructor, so none of them is meant to be instantiated.
 */
package de.rendavia.core.payment.logpaycreditcard;

public class LogPayCreditCardConstants {

    public static final String METHOD = "LOGPAY_CREDIT_CARD";

    /**
     * Combined with the result code property to form an error code, for example result code "12"
     * becomes "ELARA_RESULT_CODE_12".
     */
    public static final String ELARA_ERROR_PREFIX = "ELARA_RESULT_CODE_";

    private LogPayCreditCardConstants() {
        // utility class
    }

    /**
     * State names compared against the process state in LogpayCreditCardPaymentProcess; the
     * process sorts them into no-op, success, failure and user-interaction cases.
     */
    public class State {
        public static final String SUCCESS = "SUCCESS";
        public static final String REGISTRATION_NOT_REQUIRED = "REGISTRATION_NOT_REQUIRED";
        public static final String FEP_AUTHORIZED = "FEP_AUTHORIZED";
        public static final String ABORTED = "ABORTED";
        public static final String SUCCESS_3D_SECURE = "SUCCESS_3D_SECURE";
        public static final String REQUIRED_3D_SECURE = "REQUIRED_3D_SECURE";
        public static final String DISABLED_3D_SECURE = "DISABLED_3D_SECURE";
        public static final String WAITING_FOR_CLIENT_KEN = "WAITING_FOR_CLIENT_KEN";
        public static final String NOT_REQUIRED_3D_SECURE = "NOT_REQUIRED_3D_SECURE";
        public static final String REJECTED = "REJECTED";
        public static final String REGISTRATION_REQUIRED = "REGISTRATION_REQUIRED";
        public static final String FAILED_3D_SECURE = "FAILED_3D_SECURE";
        public static final String FAILURE_FEP_AUTHORIZATION = "FAILURE_FEP_AUTHORIZATION";
        public static final String KEN_CREATION_FAILURE = "KEN_CREATION_FAILURE";

        private State() {
        }
    }

    /**
     * Keys for values held in the process state: the KEN request parameters, the 3D Secure browser
     * page and done URL, and fields of the KEN reply.
     */
    public class Property {
        public static final String CALLBACK_URL = "eos.ts.payment.logpay.ken.callbackUrl";
        public static final String CLIENT_ID = "eos.ts.payment.logpay.ken.client.id";
        public static final String MAC = "eos.ts.payment.logpay.ken.mac";

        public static final String BROWSER_3D_SECURE_HTML = "com.ts.logpay.3dsecure.html";
        public static final String BROWSER_3D_SECURE_DONE_URL = "com.ts.logpay.3dsecure.callbackUrl";

        /**
         * Read by the process to build an error; a missing value or "0" produces no error.
         */
        public static final String RESULT_CODE = "com.ts.logpay.credit.card.ken.reply.rc";
        public static final String REPLY_DIGITS = "com.ts.logpay.credit.card.ken.reply.digits";
        public static final String REPLY_TYPE = "com.ts.logpay.credit.card.ken.reply.type";
        public static final String REPLY_EXPDATE = "com.ts.logpay.credit.card.ken.reply.expDate";

        private Property() {
        }
    }

    /**
     * Event names for the process flow; none of them is referenced by the process class here.
     */
    public class Event {
        public static final String INQUIRY_REGISTRATION = "INQUIRY_REGISTRATION";
        public static final String VALIDATE_3D_SECURE = "VALIDATE_3D_SECURE";
        public static final String KEN_CREATION_FAILED = "KEN_CREATION_FAILED";
        public static final String RETRY = "RETRY";

        private Event() {
        }
    }
}
