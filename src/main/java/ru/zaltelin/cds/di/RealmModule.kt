package ru.zaltelin.cds.di

import io.realm.Realm
import io.realm.RealmConfiguration
import org.koin.dsl.module
import ru.zaltelin.cds.core.realm.RealmHelper

val realmModule = module {
    // This is a factory, so each injection opens a new default Realm reference, and the caller
    // must close it.
    factory { Realm.getDefaultInstance() }
    // The configuration MainApplication sets as the default before Koin starts.
    single { Realm.getDefaultConfiguration() }
    single { RealmHelper(get<RealmConfiguration>()) }
}
