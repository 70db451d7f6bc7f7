package G

import android.content.DialogInterface

/** Kind 0 confirms the logout through the fragment's listener; 1 dismisses. */
class DialogButtonListener(private val fragment: LogoutDialogFragment, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (kind == 0) fragment.logoutListener.onLogoutConfirmed() else fragment.dismiss()
    }
}
