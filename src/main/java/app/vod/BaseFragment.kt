/*
 * Fragment base that reads shared preferences through the application's container. It works only
 * while the fragment is attached, because requireActivity throws otherwise.
 */
package app.vod

import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import br.cdn.tv.br.stbnative.StbApplication

open class BaseFragment : Fragment() {
    val pref: SharedPreferences get() = (requireActivity().application as StbApplication).component.preferencesProvider.get()
}
