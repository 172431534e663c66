package ru.zaltelin.cds.utils

import android.content.Context
import coil.Coil
import coil.ImageLoader
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.java.KoinJavaComponent

object KoinHelper {

    /**
     * Запускает Koin с предоставленными модулями и Android-контекстом
     */
    @JvmStatic
    fun startKoin(context: Context, modules: List<Module>) {
        // Запускаем Koin с переданными модулями
        startKoin {
            // Koin throws if it is already started, so this must run only once per process.
            androidContext(context)
            modules(modules)
        }

        // Настраиваем Coil для использования Koin для ImageLoader
        val imageLoader = KoinJavaComponent.inject<ImageLoader>(ImageLoader::class.java)
        // Coil calls this factory when it first needs a loader. The lazy inject then resolves the
        // ImageLoader from the modules registered above.
        Coil.setImageLoader {
            imageLoader.value
        }
    }
}
