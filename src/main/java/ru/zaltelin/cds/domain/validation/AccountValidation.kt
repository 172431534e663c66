package ru.zaltelin.cds.domain.validation

import ru.zaltelin.cds.presentation.screen.FieldError

/**
 * Validates the INN.
 * Returns null if it complies with the rules, otherwise the matching error.
 * Rules: not blank, length 10 or 12, only digits.
 */
fun validateInn(inn: String): FieldError? {
    if (inn.isBlank()) return FieldError.InnEmpty
    // Length is checked before digits, so "12a4" reports InnLength, not InnOnlyNumbers.
    if (inn.length !in listOf(10, 12)) return FieldError.InnLength
    return if (inn.matches(Regex("^\\d+$"))) null else FieldError.InnOnlyNumbers
}

fun validateName(value: String): FieldError? = if (value.isBlank()) FieldError.Empty else null
