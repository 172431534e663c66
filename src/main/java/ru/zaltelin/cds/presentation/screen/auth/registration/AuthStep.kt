package ru.zaltelin.cds.presentation.screen.auth.registration

/**
 * Шаги процесса аутентификации
 */
enum class AuthStep {
    FORM,               // Ввод данных формы
    /**
     * TwoFactorState starts at this step by default, not at FORM.
     */
    CODE_VERIFICATION   // Ввод кода верификации
}
