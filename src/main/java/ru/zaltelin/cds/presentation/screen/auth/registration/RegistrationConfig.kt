/*
 * Holds the screen state for a two-step registration: a form, and a verification step that carries
 * the email and the confirmation code typed so far. The form keeps a value, an error and a "was
 * focused" flag for each field, and it is updated through copy. The validate* functions turn raw
 * input into a FieldError or null, and the *ErrorText functions turn that error into a Russian
 * message. The is*Valid checks combine the current values with the stored errors. validateOnSubmit
 * stores fresh errors for the checked fields, and toRegisterData builds the domain request.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

import androidx.compose.ui.text.input.TextFieldValue
import ru.zaltelin.cds.domain.model.registration.RegisterData
import ru.zaltelin.cds.domain.validation.isPasswordSecure
import ru.zaltelin.cds.domain.validation.isValidEmail
import ru.zaltelin.cds.presentation.screen.FieldError

/**
 * Only VerificationConfig extends this sealed class, so a `when` over it covers that subclass;
 * FormConfig is nested inside it but declares no supertype.
 */
sealed class RegistrationConfig {

    /**
     * The class is immutable, so each edit yields a new instance. The middle name and the privacy
     * flag have no focus flag and no validator of their own here.
     */
    data class FormConfig(
        val lastName: String = "",
        val lastNameError: FieldError? = null,
        val lastNameWasFocused: Boolean = false,

        val firstName: String = "",
        val firstNameError: FieldError? = null,
        val firstNameWasFocused: Boolean = false,

        val middleName: String = "",
        val middleNameError: FieldError? = null,
        val middleNameWasFocused: Boolean = false,


        val email: String = "",
        val emailError: FieldError? = null,
        val emailWasFocused: Boolean = false,

        val phoneNumber: TextFieldValue = TextFieldValue(),
        val phoneNumberError: FieldError? = null,
        val phoneNumberWasFocused: Boolean = false,
        val selectedCountry: Country = Country.countries.first(),

        val password: String = "",
        val passwordError: FieldError? = null,
        val passwordWasFocused: Boolean = false,

        val confirmPassword: String = "",
        val confirmPasswordError: FieldError? = null,
        val confirmPasswordWasFocused: Boolean = false,

        val acceptPrivacyPolicy: Boolean = false
    ) {
        fun lastNameErrorText(error: FieldError?) = when (error) {
            FieldError.Empty -> "Введите фамилию"
            else -> null
        }

        fun firstNameErrorText(error: FieldError?) = when (error) {
            FieldError.Empty -> "Введите имя"
            else -> null
        }

        /**
         * Any non-null error gives the same message, because no validator in this class ever sets
         * middleNameError.
         */
        fun middleNameErrorText(error: FieldError?) = when (error) {
            null -> null
            else -> "Некорректное отчество"
        }

        fun emailErrorText(error: FieldError?) = when (error) {
            FieldError.Empty -> "Введите E-mail"
            FieldError.InvalidFormat -> "Некорректный E-mail"
            else -> null
        }

        fun phoneNumberErrorText(error: FieldError?) = when (error) {
            FieldError.Empty -> "Введите номер телефона"
            FieldError.InvalidFormat -> "Некорректный формат телефона"
            else -> null
        }

        fun passwordErrorText(error: FieldError?) = when (error) {
            FieldError.Empty -> "Введите пароль"
            FieldError.WeakPassword -> "Пароль слишком простой"
            FieldError.PasswordNotEquals -> "Пароли не совпадают"
            else -> null
        }

        /**
         * A mismatch from validateConfirmPassword arrives as InvalidFormat and is shown as
         * "passwords do not match". PasswordNotEquals only comes from validatePasswords and is
         * rendered by passwordErrorText.
         */
        fun confirmPasswordErrorText(error: FieldError?) = when (error) {
            FieldError.Empty -> "Повторите пароль"
            FieldError.InvalidFormat -> "Пароли не совпадают"
            else -> null
        }

        /**
         * A field counts as valid only when its content passes and no stored error remains. A
         * stale error therefore keeps it invalid until a validator clears it.
         */
        fun isLastNameValid() =
            lastName.isNotBlank() && lastNameError == null

        fun isFirstNameValid() =
            firstName.isNotBlank() && firstNameError == null

        fun isEmailValid() =
            isValidEmail(email) && emailError == null

        fun isPasswordValid() =
            isPasswordSecure(password) &&
                    passwordError == null

        fun isConfirmPasswordValid() =
            password == confirmPassword &&
                    confirmPassword.isNotBlank() &&
                    confirmPasswordError == null

        /**
         * The phone check ignores phoneNumberError and always re-runs validation on the current
         * text and country.
         */
        fun isPhoneNumberValid() =
            validatePhoneNumber(phoneNumber.text, selectedCountry) == null

        /**
         * The && chain stops at the first failing check. The middle name is not checked, and the
         * privacy policy must be accepted.
         */
        fun isFormValid(): Boolean =
            isLastNameValid() &&
                    isFirstNameValid() &&
                    isEmailValid() &&
                    isPhoneNumberValid() &&
                    isPasswordValid() &&
                    isConfirmPasswordValid() &&
                    acceptPrivacyPolicy

        fun validateLastName(value: String) =
            if (value.isBlank()) FieldError.Empty else null

        fun validateFirstName(value: String) =
            if (value.isBlank()) FieldError.Empty else null

        fun validateEmail(value: String) = when {
            value.isBlank() -> FieldError.Empty
            !isValidEmail(value) -> FieldError.InvalidFormat
            else -> null
        }

        fun validatePassword(value: String) = when {
            value.isBlank() -> FieldError.Empty
            !isPasswordSecure(value) -> FieldError.WeakPassword
            else -> null
        }

        /**
         * The checks run in order, and the first failure wins. For example, ("", "abc") gives
         * Empty and never reaches the mismatch check, while ("Strong1!", "other") gives
         * PasswordNotEquals, provided isPasswordSecure accepts the first value.
         */
        fun validatePasswords(value: String, value2: String) = when {
            value.isBlank() -> FieldError.Empty
            !isPasswordSecure(value) -> FieldError.WeakPassword
            value != value2 -> FieldError.PasswordNotEquals
            else -> null
        }

        /**
         * Only emptiness and equality are checked here, because strength is judged on the main
         * password.
         */
        fun validateConfirmPassword(password: String, confirmPassword: String): FieldError? {
            if (confirmPassword.isBlank()) {
                return FieldError.Empty
            }
            if (password != confirmPassword) {
                return FieldError.InvalidFormat
            }
            return null
        }


        /**
         * All non-digits are stripped before counting. For example, "+7 (912) 345-67-89" becomes
         * "79123456789", which is 11 digits and passes only if expectedDigits is 11. Any typed
         * country-code digits therefore count toward the total.
         */
        fun validatePhoneNumber(value: String, country: Country): FieldError? {
            val digits = value.replace(Regex("[^\\d]"), "")
            return when {
                digits.isBlank() -> FieldError.Empty
                digits.length != country.expectedDigits -> FieldError.InvalidFormat
                else -> null
            }
        }


        /**
         * Six fields are re-validated and their focus flags forced to true. middleNameError and
         * acceptPrivacyPolicy are left as they were, and the two chained copy calls act like a
         * single copy.
         */
        fun validateOnSubmit(): FormConfig {
            val lastNameError = validateLastName(lastName)
            val firstNameError = validateFirstName(firstName)
            val emailError = validateEmail(email)
            val phone = validatePhoneNumber(phoneNumber.text, selectedCountry)
            val passwordError = validatePassword(password)
            val confirmPasswordError = validateConfirmPassword(password, confirmPassword)

            return copy(
                lastNameError = lastNameError,
                firstNameError = firstNameError,
                emailError = emailError,
                phoneNumberError = phone,
                passwordError = passwordError,
                confirmPasswordError = confirmPasswordError
            ).copy(
                lastNameWasFocused = true,
                firstNameWasFocused = true,
                emailWasFocused = true,
                phoneNumberWasFocused = true,
                passwordWasFocused = true,
                confirmPasswordWasFocused = true
            )
        }

        /**
         * A blank middle name is sent as null. The phone goes as the raw field text with its
         * formatting, and selectedCountry is not included.
         */
        fun toRegisterData(): RegisterData {
            return RegisterData(
                email = email,
                firstName = firstName,
                lastName = lastName,
                middleName = middleName.ifBlank { null },
                password = password,
                phoneNumber = phoneNumber.text
            )
        }
    }

    /**
     * @param code Вводимый код подтверждения
     */
    data class VerificationConfig(
        val email: String,
        val code: String = ""
    ) : RegistrationConfig()
}
