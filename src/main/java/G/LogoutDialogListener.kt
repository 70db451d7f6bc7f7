/*
 * Single-method callback that the logout dialog's confirm button calls on its host.
 */
package G

fun interface LogoutDialogListener {
    fun onLogoutConfirmed()
}
