/*
 * Declares an empty class with no properties and no serialization annotation.
 */
package ru.zaltelin.cds.data.registration.model.response

class RegisterVerifyResponse
