/*
 * Models a credit-card sales payment as a process whose state comes from the injected state
 * factory, under method "LOGPAY_CREDIT_CARD" and state machine "PAYMENT". While the process is in
 * state "REQUIRED_3D_SECURE", it asks the caller for 3-D Secure verification and supplies the HTML
 * page and callback URL for the browser step. Otherwise both queries return null.
 */
package de.rendavia.core.payment.logpaycreditcard;

import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.BasePaymentProcess;
import de.rendavia.core.payment.base.UserInteraction;
import de.rendavia.core.payment.process.BrowserInteractionProcess;
import de.rendavia.core.process.InteractiveProcess;
import de.rendavia.core.process.ProcessStateUtils;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

public class LogpayCreditCardSalesPaymentProcess extends BasePaymentProcess implements BrowserInteractionProcess, InteractiveProcess {
    LogpayCreditCardSalesPaymentProcess(String uid, String reference, ProcessStateFactory<PaymentProcessDto> stateFactory,
                                        LoginManager loginManager) {
        super(stateFactory.create(uid, "LOGPAY_CREDIT_CARD", "PAYMENT", reference), loginManager);
    }

    @Override
    public UserInteraction getUserInteraction() {
        // Both methods test the same state, so the interaction type and the browser data switch on
        // and off together.
        if (ProcessStateUtils.hasAnyState(this, "REQUIRED_3D_SECURE")) {
            return UserInteraction.VERIFY_3D_SECURE;
        } else {
            return null; // No user interaction
        }
    }

    @Override
    public BrowserInteractionData getInteractionBrowserData() {
        if (ProcessStateUtils.hasAnyState(this, "REQUIRED_3D_SECURE")) {
            // Both values are read from the process properties at call time: the page goes in as
            // base64 HTML data and the callback URL becomes the done URL.
            return BrowserInteractionData.builder()
                    .base64HtmlData(getProperty("com.ts.logpay.3dsecure.html"))
                    .doneUrl(getProperty("com.ts.logpay.3dsecure.callbackUrl"))
                    .build();
        }

        return null;
    }
}
