package ru.zaltelin.cds.utils

/**
 * Интерфейс для получения строк из ресурсов
 * Обеспечивает платформенную независимость
 */
interface StringProvider {
    /**
     * Получить строку из ресурсов по ключу
     * @param key Строка с именем enum (например, "REPORT_AUTHOR_TITLE")
     * @return Строка из ресурсов или ключ, если ресурс не найден
     */
    fun getString(key: String): String

    /**
     * Получить строку из ресурсов по ключу с форматированием
     * @param key Строка с именем enum
     * @param args Аргументы для форматирования строки (%1$s, %2$d и т.д.)
     * @return Форматированная строка из ресурсов или ключ, если ресурс не найден
     */
    fun getString(key: String, vararg args: Any): String
}
