/*
 * Sealed marker tying settings-screen side effects to UISideEffects, with no subtypes declared.
 */
package ru.zaltelin.cds.presentation.screen.settings

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface SettingSideEffect : UISideEffects
