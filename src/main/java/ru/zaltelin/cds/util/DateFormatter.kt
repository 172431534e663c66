package ru.zaltelin.cds.util

/**
 * Утилита для форматирования дат.
 */
interface DateFormatter {
    /**
     * Приводит полученные дату и время к возможному интервалу дат
     * @param date Дата.
     * @param time Строка, описывающая временной интервал
     */
    fun formatToTimeRange(date: String, time: String): String

    /**
     * Возвращает текущую дату в заданном формате.
     * @param format формат даты.
     */
    fun getCurrentDateFormatted(format: String): String

    /**
     * Возвращает дату, отстоящую на days дней от текущей
     * @param days количество дней, которое нужно отнять от текущей даты.
     * @param format формат даты.
     */
    fun getDateDaysAgoFormatted(days: Int, format: String): String
}
