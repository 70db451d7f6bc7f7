/*
 * Shows a logout confirmation as an AlertDialog. onCreateDialog builds it with a title, a message
 * and confirm and cancel buttons, each wired to a DialogButtonListener tagged 0 or 1. onStart then
 * attaches FocusChangeListener instances to both buttons and moves focus onto cancel.
 */
package G

import androidx.fragment.app.DialogFragment

import br.cdn.tv.br.stbnative.R
import G.DialogButtonListener
import G.FocusChangeListener

class LogoutDialogFragment : DialogFragment() {
    /** The host activity, so a dialog restored after recreation still reaches it. */
    val logoutListener get() = requireActivity() as LogoutDialogListener

    /**
     * The title, message and button labels come from string resources, so they follow the device
     * locale.
     */
    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        return android.app.AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.profile_logout_label))
            .setMessage(getString(R.string.logout_message))
            .setPositiveButton(getString(R.string.confirm_button), DialogButtonListener(this, 0))
            .setNegativeButton(getString(R.string.cancel_button), DialogButtonListener(this, 1))
            .create()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? android.app.AlertDialog)?.run {
            getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.onFocusChangeListener = FocusChangeListener(0)
            getButton(android.app.AlertDialog.BUTTON_NEGATIVE)?.run {
                // Focus starts on cancel, so an immediate center press on the remote activates
                // cancel rather than confirm.
                requestFocus()
                onFocusChangeListener = FocusChangeListener(1)
            }
        }
    }
}
