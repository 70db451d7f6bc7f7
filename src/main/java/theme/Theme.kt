/*
 * Shared theme values: the sans-serif font family and the placeholder text color.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

val AppFontFamily = FontFamily.SansSerif
val PlaceholderTextColor = Color(0xFFA0A0A0)
