package ru.zaltelin.cds.utils

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * Extension функция для получения Serializable данных с обратной совместимостью.
 *
 * Алгоритм:
 * 1. Проверяет версию Android
 * 2. Для Android 13+ (API 33) использует новый type-safe метод
 * 3. Для Android < 13 использует устаревший метод с приведением типа
 *
 * @param T тип данных для извлечения (обычно сериализуемый объект или коллекция)
 * @param key ключ, по которому сохранены данные
 * @return десериализованный объект или null если ключ не найден или тип не соответствует
 *
 * @sample
 * // Пример использования
 * val data = bundle.getSerializableExtraCompat<MyData>("dataKey")
 */
inline fun <reified T : Serializable> Bundle.getSerializableExtraCompat(key: String): T? {
    // From API 33 the framework checks the class and returns null on a mismatch. Older versions
    // use the safe cast as? T, so a wrong type also yields null.
    return when {
        // Для Android 13 и выше
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            this.getSerializable(key, T::class.java)

        // Для более старых версий Android
        else -> {
            // The untyped lookup is deprecated from API 33 but is the only option below it. T must
            // be reified to supply the class.
            @Suppress("DEPRECATION")
            this.getSerializable(key) as? T
        }
    }
}
