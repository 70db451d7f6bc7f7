/*
 * Draws a single-line outlined text field for TV remotes. It owns a FocusRequester, reopens the
 * soft keyboard when DPAD center is pressed on it, hides the keyboard on the IME previous action,
 * and can take focus once when first composed. Entered text is always white, while the textStyle
 * argument styles only the placeholder. Border and cursor colours come from the TV Material
 * theme's surface colour.
 */
package G

import android.view.KeyEvent.KEYCODE_DPAD_CENTER

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalTextInputService
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.tv.material3.MaterialTheme

import kotlinx.coroutines.android.awaitFrame

import theme.AppFontFamily
import theme.PlaceholderTextColor

@Composable
fun TvTextField(
    value: String,
    requestOnStart: Boolean,
    modifier: Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardType: KeyboardType,
    placeholder: String,
    textStyle: TextStyle = TextStyle(
        color = PlaceholderTextColor,
        fontFamily = AppFontFamily,
        fontWeight = FontWeight.Normal
    ),
    onValueChange: (String) -> Unit,
) {
    // Remembered so that the same requester is attached to the modifier and used by both the key
    // handler and the start-up effect.
    val focusRequester = remember { FocusRequester() }
    // Both keyboard handles may be null; every use below goes through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val textInputService = LocalTextInputService.current
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .focusRequester(focusRequester)
            .onKeyEvent { event ->
                if (event.key.nativeKeyCode == KEYCODE_DPAD_CENTER) {
                    // Focusing first makes this field the target of the keyboard that is shown
                    // next.
                    focusRequester.requestFocus()
                    textInputService?.showSoftwareKeyboard()
                }
                // Returning false leaves the key event unhandled, so the text field's own key
                // handling and focus navigation still receive it.
                false
            },
        textStyle = TextStyle(
            color = Color.White,
            fontFamily = AppFontFamily,
            fontWeight = FontWeight.Normal
        ),
        placeholder = {
            Text(text = placeholder, style = textStyle)
        },
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
        keyboardActions = KeyboardActions(onPrevious = {
            keyboardController?.hide()
            textInputService?.hideSoftwareKeyboard()
        }),
        interactionSource = interactionSource,
        colors =  TextFieldDefaults.outlinedTextFieldColors(
            focusedBorderColor = MaterialTheme.colorScheme.surface,
            cursorColor = MaterialTheme.colorScheme.surface,
            focusedLabelColor = Color.White,
            unfocusedBorderColor = Color.White
        )
    )

    // Keyed on Unit, the effect runs once each time the field enters composition; later changes to
    // requestOnStart do not rerun it.
    LaunchedEffect(Unit) {
        if (requestOnStart) {
            // Wait one frame so the field is attached before requesting focus
            awaitFrame()
            focusRequester.requestFocus()
            // The keyboard is hidden right after focusing, so the field starts focused but the
            // keyboard opens only on DPAD center.
            keyboardController?.hide()
        }
    }
}
