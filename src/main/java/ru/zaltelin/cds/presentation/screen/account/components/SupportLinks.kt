package ru.zaltelin.cds.presentation.screen.account.components

/**
 * Ссылки на внешние ресурсы поддержки.
 */
private object SupportLinks {
    /** Адрес договора сервисной поддержки */
    const val SUPPORT_CONTRACT = "https://support.example/dogovor-servisnoy-podderzhki"

    /** Ссылка на Telegram-бот поддержки */
    const val TELEGRAM_BOT = "https://t.me/ExampleSupport_bot"
}
