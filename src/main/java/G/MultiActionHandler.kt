/*
 * Picks one of five actions by kind when invoked. Kind 0 hides the soft keyboard through both the
 * controller and the text input service. Kinds 1 to 3, and every other value, hand target,
 * argument and the invoked SQLiteConnection to a CategoriesDao_Impl or ChannelDao_Impl helper and
 * return that helper's result. Each kind must be paired with a target and argument of the types
 * its branch casts to, or a ClassCastException follows.
 */
package G

import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextInputService
import androidx.sqlite.SQLiteConnection

import br.cdn.tv.br.stbnative.data.database.dao.CategoriesDao_Impl
import br.cdn.tv.br.stbnative.data.database.dao.ChannelDao_Impl
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData

class MultiActionHandler(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : (Any?) -> Any? {
    override fun invoke(p: Any?): Any? {
        when (kind) {
            // Either keyboard reference may be null; each one is skipped on its own.
            0 -> {
                (target as SoftwareKeyboardController?)?.hide()
                (argument as TextInputService?)?.hideSoftwareKeyboard()
                return Unit
            }
            // Kinds 1 and 2 take a single Categories or a list of them; kind 3 and the else branch
            // do the same for ChannelData.
            1 -> return CategoriesDao_Impl.runForCategory(
                target as CategoriesDao_Impl,
                argument as Categories,
                p as SQLiteConnection
            )
            2 -> return CategoriesDao_Impl.runForCategories(
                target as CategoriesDao_Impl,
                argument as List<Categories>,
                p as SQLiteConnection
            )
            3 -> return ChannelDao_Impl.runForChannels(
                target as ChannelDao_Impl,
                argument as List<ChannelData>,
                p as SQLiteConnection
            )
            else -> return ChannelDao_Impl.runForChannel(
                target as ChannelDao_Impl,
                argument as ChannelData,
                p as SQLiteConnection
            )
        }
    }
}
