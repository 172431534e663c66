/*
 * Two login modes, chosen through the ChangeMode login event.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

enum class LoginMode {
    FAST_START,
    CORPORATE
}
