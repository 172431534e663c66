/*
 * Opens an Ntd taken from NtdCache and shows it through NtdViewModel and NtdContent, handing the
 * user's selection back through NtdCache rather than intent extras. NtdActivity resolves the Ntd
 * by the id in its intent and hosts NtdApp, which collects the view model's state, starts loading
 * from the given Ntd and renders the content under a top bar. The toolbar back arrow is the path
 * that stores the selected item and then finishes with RESULT_OK.
 */
package ru.zaltelin.cds.activities.note

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.presentation.screen.note.ntd.NtdContent
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModel
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModelFactory
import ru.zaltelin.cds.services.note.ntd.NtdFilterService
import ru.zaltelin.cds.singletons.note.ntd.NtdCache
import ru.zaltelin.cds.themes.AppTheme

class NtdActivity : ComponentActivity() {

    /**
     * The factory supplies an NtdFilterService, and viewModels keeps the same view model across
     * configuration changes of this activity.
     */
    private val viewModel: NtdViewModel by viewModels {
        NtdViewModelFactory(
            NtdFilterService()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)
        )

        val ntdId = intent.getIntExtra("ntdId", 0)
        // The id defaults to 0 when the extra is absent, and the double-bang throws if the cache
        // holds no Ntd for that id. The caller must therefore place the Ntd in NtdCache before
        // starting this activity.
        val ntd: Ntd = NtdCache.get(ntdId)!!

        setContent {
            AppTheme {
                val onBackActivity = remember(this@NtdActivity) {
                    {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                NtdApp(ntd, viewModel, onBackActivity)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NtdApp(
    initialNtd: Ntd,
    viewModel: NtdViewModel,
    onBackPressed: () -> Unit
) {
    val state = viewModel.uiState.collectAsState()

    // Keyed on initialNtd, so the load runs on first composition and again only if a different Ntd
    // is passed; this starting load is the one flagged isRoot = true.
    LaunchedEffect(initialNtd) { viewModel.loadData(initialNtd, isRoot = true) }

    Box(modifier = Modifier.fillMaxSize().background(Color(0xFF00ADEF))) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = { val item = state.value.selectedItem; if (item != null) NtdCache.putSelectedNtd(item); onBackPressed() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Return", tint = Color.White)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF00ADEF), titleContentColor = Color.White, actionIconContentColor = Color.White)
                )
            }
        ) { paddingValues -> NtdContent(uiState = state.value, viewModel = viewModel, modifier = Modifier.padding(paddingValues)) }
    }
}
