package ru.zaltelin.cds.utils

import ru.zaltelin.cds.helpers.DateHelper
import ru.zaltelin.cds.util.DateFormatter

/**
 * Реализация интерфейса DateFormatter для Android.
 */
class AndroidDateFormatter : DateFormatter {
    /**
     * Возвращает текущую дату в заданном формате.
     */
    override fun getCurrentDateFormatted(format: String): String {
        // The current date is read with the fixed pattern yyyy-MM-dd HH:mm:ss before being
        // rewritten into the requested format.
        return DateHelper.format(
            DateHelper.getCurrentDate(),
            "yyyy-MM-dd HH:mm:ss",
            format
        )
    }

    /**
     * Возвращает дату, отстоящую на days дней от текущей
     * @param days количество дней, которое нужно отнять от текущей даты.
     * @param format формат даты.
     */
    override fun getDateDaysAgoFormatted(days: Int, format: String): String {
        // days is negated because the contract counts days back from today, so 3 means three days
        // ago.
        return DateHelper.format(
            DateHelper.getDate(-days),
            "yyyy-MM-dd HH:mm:ss",
            format
        )
    }

    override fun formatToTimeRange(date: String, time: String): String {
        return DateHelper.format(
            date,
            "yyyy-MM-dd",
            "'" + "$date $time".replace("'", "''") + "'"
        )
    }
}
