/*
 * Holds shared composable lambdas as properties of singleton objects, so each is created once and
 * can be reused. The phone-input group supplies a country-picker icon. The form group supplies
 * three slots that draw nothing.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ru.zaltelin.cds.R

/**
 * Silences naming inspections for the nested object names ending in Kt.
 */
@Suppress("ClassName")
internal object ComposableSingletonsRegistration {
    internal object PhoneInputFieldKt {
        internal val countryPickerIcon: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right),
                contentDescription = "Выбрать страну"
            )
        }
    }

    internal object RegistrationFormKt {
        internal val firstEmptySlot: @Composable () -> Unit = {
            // Empty lambda
        }

        internal val secondEmptySlot: @Composable () -> Unit = {
            // Empty lambda
        }

        internal val thirdEmptySlot: @Composable () -> Unit = {
            // Empty lambda
        }
    }
}
