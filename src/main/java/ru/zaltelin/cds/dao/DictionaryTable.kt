/*
 * Holds the dictionary table name and its column names as compile-time constants.
 */
package ru.zaltelin.cds.dao

object DictionaryTable {
    const val TABLE_NAME = "dictionary"
    const val COLUMN_ID = "id"
    const val COLUMN_IS_DELETED = "deleted_at"
}
