/*
 * Decides where the app goes after the splash screen and shows a centered logo while it decides.
 * Each time the screen resumes it sends OnSplashShown to the view model. The view model answers
 * through a side-effect flow. Each side effect either stores settings and the user on the
 * MainApplication and navigates through a caller-supplied callback, or starts SplashActivity.
 */
package ru.zaltelin.cds.presentation.screen.splash

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.activities.SplashActivity
import ru.zaltelin.cds.themes.Palette

@Composable
fun SplashScreen(
    viewModel: SplashViewModel = koinViewModel(),
    onNavigateToAccount: () -> Unit,
    onNavigateToProjects: (String) -> Unit,
    onNavigateToLogin: () -> Unit
) {
    // Starts at null, which matches no branch below, so nothing happens until the view model
    // emits.
    val state = viewModel.sideEffects.collectAsStateWithLifecycle(null)

    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current

    // Keyed on the collected value, so the block runs again only when a side effect not equal to
    // the previous one arrives.
    LaunchedEffect(state.value) {
        when (state.value) {
            is SplashSideEffects.ToProjects -> {
                (context.applicationContext as? MainApplication)
                    ?.setSettings((state.value as SplashSideEffects.ToProjects).entity)
                (context.applicationContext as? MainApplication)
                    ?.setUser((state.value as SplashSideEffects.ToProjects).user)

                // A missing selected organization is passed on as an empty string, so the callback
                // always gets a non-null id.
                onNavigateToProjects((state.value as SplashSideEffects.ToProjects).selectedOrganization.orEmpty())
            }
            is SplashSideEffects.ToAccount -> {
                (context.applicationContext as? MainApplication)
                    ?.setSettings((state.value as SplashSideEffects.ToAccount).entity)
                (context.applicationContext as? MainApplication)
                    ?.setUser((state.value as SplashSideEffects.ToAccount).user)

                onNavigateToAccount()
            }
            is SplashSideEffects.ToLogin -> {
                // Nothing is stored on the application for this branch before navigating.
                onNavigateToLogin()
            }
            is SplashSideEffects.ToCorparateSplash -> {
                (context.applicationContext as? MainApplication)?.setUser((state.value as SplashSideEffects.ToCorparateSplash).user)
                // Only the user is stored here; SplashActivity is started from the composition's
                // context, and this screen gets no navigation callback.
                val intent = Intent(context, SplashActivity::class.java)
                context.startActivity(intent)
            }

            else -> {}
        }


    }

    // Keyed on the lifecycle owner, so a new owner removes the old observer before a new one is
    // added.
    DisposableEffect(owner) {
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // A newly added observer is first brought up to the owner's current state, so
                    // a screen that is already resumed still sends one event. Each later return to
                    // the foreground sends another.
                    viewModel.onEvent(SplashEvent.OnSplashShown)
                }
                else -> {}
            }
        }

        owner.lifecycle.addObserver(lifecycleObserver)

        onDispose {
            owner.lifecycle.removeObserver(lifecycleObserver)
        }
    }

    // Decoded once and then kept across recompositions, with no keys to reload it. A missing asset
    // or any exception while opening it gives null.
    var imageBitmap: Bitmap? = remember {
        try {
            context.assets.open("logo.png").use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: Exception) {
            null
        }
    }

    Surface(modifier = Modifier
        .fillMaxSize()
        .background(Palette.primaryBlue), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When the bitmap is null, the column stays empty.
            imageBitmap?.let {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.Companion.size(200.dp))
            }
        }
    }
}
