/*
 * Shows a title-less dialog for choosing how to pay, and passes each tap to a
 * PaymentMethodPresenter that it creates with itself as the view. The presenter is told when the
 * window attaches and detaches. It drives the layout back through showMLoginLogin,
 * showMLoginMethods and toggleGooglePay, which switch sections between VISIBLE and GONE. Picking a
 * provider records it with the presenter, notifies the caller and dismisses the dialog.
 */
package de.elnovel.mobitick.view.product

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import de.elnovel.mobitick.databinding.PaymentMethodViewBinding
import de.elnovel.mobitick.model.PaymentProvider

class PaymentMethodViewImpl(
    context: Context,
    private val onMethodSelected: () -> Unit
) :
    Dialog(context), PaymentMethodView {

    /**
     * Assigned in onCreate, and every show or toggle method reads it, so the presenter must not
     * call them before the dialog has been created.
     */
    private lateinit var binding: PaymentMethodViewBinding
    private val presenter = PaymentMethodPresenter(this)

    /**
     * The presenter records the choice before the caller's callback runs, and the dismiss that
     * follows then closes the presenter.
     */
    private fun select(paymentProvider: PaymentProvider) {
        presenter.select(paymentProvider)
        onMethodSelected()
        dismiss()
    }

    /**
     * The close button, a selection and any outside dismiss all pass through here, so the
     * presenter is closed before the dialog goes away.
     */
    override fun dismiss() {
        presenter.close()
        super.dismiss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = PaymentMethodViewBinding.inflate(LayoutInflater.from(context))
        binding.closeButton.setOnClickListener { dismiss() }

        binding.mloginMethod.setOnClickListener { select(PaymentProvider.M_LOGIN) }
        binding.google.root.setOnClickListener { select(PaymentProvider.GOOGLE_PAY) }

        // mLogin
        binding.register.setOnClickListener { presenter.register() }
        binding.registerIcon.setOnClickListener { presenter.register() }
        binding.openPayment.setOnClickListener { presenter.openPayment() }
        binding.openPaymentIcon.setOnClickListener { presenter.openPayment() }
        binding.mloginbutton.setOnClickListener { presenter.login() }

        setContentView(binding.root)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * The login form replaces the method list, and the Google Pay row is hidden together with its
     * divider and separator.
     */
    override fun showMLoginLogin() {
        binding.mloginMethods.visibility = View.GONE
        binding.mloginLogin.visibility = View.VISIBLE
        binding.google.root.visibility = View.GONE
        binding.divider2.visibility = View.GONE
        binding.or.visibility = View.GONE
    }

    override fun showMLoginMethods(
        username: String,
        enableGooglePay: Boolean,
        hasDefaultPayment: Boolean
    ) {
        // The username is shown only when a default payment exists; otherwise the no-default hint
        // takes that row's place.
        if (hasDefaultPayment) {
            binding.mloginMethod.visibility = View.VISIBLE
            binding.mloginMethodOwner.text = username
            binding.mloginMethodsNoDefault.visibility = View.GONE
        } else {
            binding.mloginMethod.visibility = View.GONE
            binding.mloginMethodsNoDefault.visibility = View.VISIBLE
        }

        binding.mloginMethods.visibility = View.VISIBLE
        binding.mloginLogin.visibility = View.GONE

        binding.google.root.visibility =
            if (enableGooglePay) View.VISIBLE else View.GONE
        // The divider and separator copy Google Pay's visibility, so enableGooglePay false makes
        // all three GONE.
        binding.divider2.visibility = binding.google.root.visibility
        binding.or.visibility = binding.google.root.visibility
    }

    override fun toggleGooglePay(visible: Boolean) {
        binding.google.root.visibility = if (visible) View.VISIBLE else View.GONE
        binding.divider2.visibility = binding.google.root.visibility
    }
}
