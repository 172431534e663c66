/*
 * Renders a fixed consent sentence with the caller's text inserted as the only clickable part. An
 * annotated string marks that text with an "AGREEMENT" annotation and a blue, medium-weight style.
 * ClickableText reports each tap as a character offset, and onAgreementClick runs only when that
 * offset falls inside the marked span.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import ru.zaltelin.cds.themes.Palette

@Composable
fun ClickableAgreementText(
    text: String,
    onAgreementClick: () -> Unit
) {
    // 1. Мемоизируем AnnotatedString, чтобы не пересоздавать её при перерисовке
    val annotatedText = remember(text) {
        buildAnnotatedString {
            append("Я согласен(а) с ")

            // The annotation covers everything appended until the matching pop(), which here is
            // exactly the caller's text. The prefix is 16 characters, so a text of 9 characters
            // spans offsets 16 to 25.
            pushStringAnnotation(
                tag = "AGREEMENT",
                annotation = "agreement"
            )
            withStyle(
                style = SpanStyle(
                    color = Palette.primaryBlue,
                    fontWeight = FontWeight.Medium
                )
            ) {
                append(text)
            }
            // This closes the annotation; withStyle already closed its own style. Without this
            // call, the closing phrase would also trigger the callback.
            pop()

            append(" и на обработку персональных данных")
        }
    }

    // The style is read from the theme on every composition and is not remembered.
    val textStyle = MaterialTheme.typography.bodyMedium.copy(
        color = Palette.textPrimary
    )

    // 2. Мемоизируем лямбду, чтобы ClickableText не был перекомпозирован
    val onClickCallback = remember(annotatedText, onAgreementClick) {
        { offset: Int ->
            if (annotatedText.getStringAnnotations(
                    tag = "AGREEMENT",
                    start = offset,
                    end = offset
                ).firstOrNull() != null
            ) {
                onAgreementClick()
            }
        }
    }

    // При изменении text или onAgreementClick строка и обработчик пересоздаются
    ClickableText(
        text = annotatedText,
        style = textStyle,
        onClick = onClickCallback
    )
}
