/*
 * Stand-in for androidx.tv:tv-material, which no registry here serves: only the members that
 * G.TvButton, G.TvTextField and the search screen call, drawn with the served Compose packages.
 */
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class ButtonScale(val scale: Float, val focusedScale: Float)

class ButtonGlow(val elevation: Dp)

class ButtonShape(val shape: Shape)

class ButtonBorder(val border: BorderStroke?, val focusedBorder: BorderStroke?)

class ButtonColors(
    val containerColor: Color,
    val contentColor: Color,
    val focusedContainerColor: Color,
    val focusedContentColor: Color,
)

object ButtonDefaults {
    val ContentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ButtonScale(scale, focusedScale)

    fun glow(elevation: Dp = 0.dp) = ButtonGlow(elevation)

    fun shape(shape: Shape = RoundedCornerShape(50)) = ButtonShape(shape)

    fun border(border: BorderStroke? = null, focusedBorder: BorderStroke? = BorderStroke(2.dp, Color.White)) =
        ButtonBorder(border, focusedBorder)

    /** Dark grey with white text; light blue with dark text while focused. */
    @Composable
    fun colors() = ButtonColors(Color(0xFF37474F), Color.White, Color(0xFFE3F2FD), Color(0xFF0D1B2A))
}

class ColorScheme(val surface: Color)

object MaterialTheme {
    /**
     * A fixed colour here; in the androidx.tv library, MaterialTheme.colorScheme is read from the
     * composition and follows the theme the app sets.
     */
    val colorScheme = ColorScheme(surface = Color(0xFF64B5F6))
}

/** A focusable, clickable row that scales, fills and outlines itself while focused. */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    scale: ButtonScale,
    glow: ButtonGlow,
    shape: ButtonShape,
    colors: ButtonColors,
    tonalElevation: Dp,
    border: ButtonBorder,
    contentPadding: PaddingValues,
    interactionSource: MutableInteractionSource,
    content: @Composable RowScope.() -> Unit,
) {
    val focused by interactionSource.collectIsFocusedAsState()
    val stroke = if (focused) border.focusedBorder else border.border
    // Only focus picks the scale, colours and border here, and enabled = false only stops clicks;
    // the library's Button also has pressed and disabled scales and colours, and it gives its
    // parameters defaults.
    Row(
        modifier
            .graphicsLayer { (if (focused) scale.focusedScale else scale.scale).let { scaleX = it; scaleY = it } }
            .shadow(glow.elevation + tonalElevation, shape.shape)
            .background(if (focused) colors.focusedContainerColor else colors.containerColor, shape.shape)
            .then(if (stroke != null) Modifier.border(stroke, shape.shape) else Modifier)
            .clickable(interactionSource, null, enabled = enabled, onClick = onClick)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor) {
            content()
        }
    }
}
