package ru.zaltelin.cds.presentation.screen

/**
 * Why a form field is invalid; each state maps it to its own text.
 */
enum class FieldError {
    Empty,
    InvalidFormat,
    WeakPassword,
    PasswordNotEquals,
    InnEmpty,
    InnLength,
    InnOnlyNumbers,
    InnInvalidFormat,
}
