package ru.zaltelin.cds.activities.note

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModel
import ru.zaltelin.cds.presentation.screen.ntd.NtdViewModelFactory
import ru.zaltelin.cds.services.note.ntd.NtdFilterService
import ru.zaltelin.cds.singletons.note.ntd.NtdCache
import ru.zaltelin.cds.themes.AppTheme

class NtdActivity : ComponentActivity() {

    /**
     * The factory runs only when no NtdViewModel exists yet, so the instance and its filter
     * service survive configuration changes.
     */
    private val viewModel: NtdViewModel by viewModels {
        NtdViewModelFactory(
            NtdFilterService()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        // Defaults to 0 when the extra is missing, and that id is still looked up in NtdCache.
        val ntdId = intent.getIntExtra("ntdId", 0)
        val ntd: Ntd = NtdCache.get(ntdId)

        setContent {
            AppTheme {
                val onBackActivity = remember(this@NtdActivity) {
                    {
                        // Back always reports RESULT_OK with no data.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                NtdApp(ntd, viewModel, onBackActivity)
            }
        }
    }
}
