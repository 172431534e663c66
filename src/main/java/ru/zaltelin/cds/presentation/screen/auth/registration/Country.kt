/*
 * Defines a closed set of countries, each pairing a dial code and display mask with a regex and
 * lengths for a full number; fromCode looks a country up by dial code.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

/**
 * Типобезопасное представление стран с маской и валидацией телефона
 */
sealed class Country(
    val code: String,
    val name: String,
    val phoneMask: String,
    val validationRegex: Regex,
    val expectedLength: Int,
    val expectedDigits: Int
) {
    companion object {
        val countries = listOf(Russia, Kazakhstan, Belarus)

        /**
         * Returns the first match in list order, so "+7" always yields Russia and never
         * Kazakhstan; an unknown code yields null.
         */
        fun fromCode(code: String) =
            countries.firstOrNull { it.code == code }
    }

    /**
     * expectedLength counts the whole string: "+7" (2 chars) plus 10 digits is 12.
     */
    data object Russia : Country(
        code = "+7",
        name = "Россия",
        phoneMask = "+7 (XXX) XXX-XX-XX",
        validationRegex = Regex("^\\+7\\d{10}$"),
        expectedLength = 12,
        expectedDigits = 10
    )

    data object Kazakhstan : Country(
        code = "+7",
        name = "Казахстан",
        phoneMask = "+7 (XXX) XXX-XX-XX",
        validationRegex = Regex("^\\+7\\d{10}$"),
        expectedLength = 12,
        expectedDigits = 10
    )

    /**
     * 13 is "+375" (4 chars) plus 9 digits.
     */
    data object Belarus : Country(
        code = "+375",
        name = "Беларусь",
        phoneMask = "+375 (XX) XXX-XX-XX",
        validationRegex = Regex("^\\+375\\d{9}$"),
        expectedLength = 13,
        expectedDigits = 9
    )
}
