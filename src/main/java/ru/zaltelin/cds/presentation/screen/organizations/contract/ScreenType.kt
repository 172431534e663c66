package ru.zaltelin.cds.presentation.screen.organizations.contract

/**
 * Тип экрана: "Все организации" или "Подключить организацию".
 */
enum class ScreenType {
    ALL_ORGANIZATIONS,
    CONNECT_TO_ORGANIZATION;

    /**
     * Single definition of the key string paired with a ScreenType value.
     */
    companion object {
        const val KEY = "screenType"
    }
}
