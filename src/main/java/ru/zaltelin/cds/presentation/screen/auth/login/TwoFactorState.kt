package ru.zaltelin.cds.presentation.screen.auth.login

import ru.zaltelin.cds.domain.model.login.LoginResult
import ru.zaltelin.cds.presentation.screen.auth.registration.AuthStep

/**
 * Состояние UI для двухфакторной аутентификации
 * @property twoFactorSession Токен сессии для 2FA
 * @property twoFactorMethod Метод 2FA
 * @property currentStep Текущий шаг в процессе аутентификации
 * @property verificationCode Код верификации, введенный пользователем
 * @property loginResult Результат логина
 */
data class TwoFactorState(
    val twoFactorSession: String,
    val twoFactorMethod: String? = null,
    val currentStep: AuthStep = AuthStep.CODE_VERIFICATION,
    val verificationCode: String = "",
    val loginResult: LoginResult? = null
)
