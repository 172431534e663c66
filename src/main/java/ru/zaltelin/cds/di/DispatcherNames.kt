/*
 * Holds the qualifier strings that dispatcherModule uses to tell its dispatchers apart.
 */
package ru.zaltelin.cds.di

object DispatcherNames {
    const val IO = "IO"
    const val MAIN = "Main"
    const val MAIN_IMMEDIATE = "MainImmediate"
    const val DEFAULT = "Default"
}
