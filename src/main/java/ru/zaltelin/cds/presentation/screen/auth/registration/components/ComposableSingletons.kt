package ru.zaltelin.cds.presentation.screen.auth.registration.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ru.zaltelin.cds.R

@Suppress("ClassName")
internal object ComposableSingletons {
    /**
     * Holds the country-picker arrow icon as one shared composable instance.
     */
    internal object PhoneInputFieldKt {
        internal val lambda1338360442: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "Выбрать страну"
            )
        }
    }

    /**
     * These three slots render nothing; each is a composable that emits no UI.
     */
    internal object RegistrationFormKt {
        internal val `lambda_-1271640099`: @Composable () -> Unit = {
            // Empty lambda
        }

        internal val lambda1841094462: @Composable () -> Unit = {
            // Empty lambda
        }

        internal val lambda81734591: @Composable () -> Unit = {
            // Empty lambda
        }
    }
}
