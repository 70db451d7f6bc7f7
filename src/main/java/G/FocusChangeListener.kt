package G

import android.graphics.Color
import android.view.View
import android.widget.Button

/** The focused button is filled, red for confirm (kind 0) and white for cancel (1); unfocused ones are dark. */
class FocusChangeListener(private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val button = v as Button
        button.setBackgroundColor(if (!hasFocus) Color.DKGRAY else if (kind == 0) Color.rgb(198, 40, 40) else Color.WHITE)
        button.setTextColor(if (hasFocus && kind == 1) Color.BLACK else Color.WHITE)
    }
}
