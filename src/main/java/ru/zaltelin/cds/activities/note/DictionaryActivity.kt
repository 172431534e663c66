/*
 * Shows a list of dictionaries passed in as JSON and returns the one the user picks. The activity
 * parses the "dictionaryJson" extra with Gson and finds the preselected entry by id. It then hands
 * the list to DictionarySelectionScreen, which wraps a SelectionViewModel for SelectionScreen.
 * When the screen reports a choice, the activity sets RESULT_OK, attaches the choice as JSON under
 * "selectedOption" when there is one, and finishes.
 */
package ru.zaltelin.cds.activities.note

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ru.zaltelin.cds.entities.structure.StructureNoteDictionary
import ru.zaltelin.cds.presentation.screen.selection.SelectionScreen
import ru.zaltelin.cds.presentation.screen.selection.SelectionViewModel
import ru.zaltelin.cds.themes.AppTheme

class DictionaryActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity: ComponentActivity = this
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        )

        val dictionaryJson = intent.getStringExtra("dictionaryJson")
        // A missing extra yields null rather than -1, so an absent id is kept apart from a real
        // value of -1.
        val selectedDictionaryId =
            if (intent.hasExtra("selectedDictionaryId")) intent.getIntExtra("selectedDictionaryId", -1) else null
        val dictionaries: List<StructureNoteDictionary> = Gson().fromJson(dictionaryJson, object :
            TypeToken<List<StructureNoteDictionary>>() {}.type)

        // firstOrNull leaves selected null when no entry has the requested id.
        val selected = dictionaries.firstOrNull { it.id == selectedDictionaryId }

        setContent {
            AppTheme {
                DictionarySelectionScreen(
                    items = dictionaries,
                    selectedItem = selected,
                    onResult = { selectedDic ->
                        val resultIntent = Intent()
                        if (selectedDic != null) {
                            // The extra is added only for a non-null choice, so the caller still
                            // gets RESULT_OK but no "selectedOption" when nothing was chosen.
                            resultIntent.putExtra("selectedOption", Gson().toJson(selectedDic))
                        }
                        activity.setResult(RESULT_OK, resultIntent)
                        activity.finish()
                    }
                )
            }
        }
    }
}

@Composable
fun DictionarySelectionScreen(
    items: List<StructureNoteDictionary>,
    selectedItem: StructureNoteDictionary?,
    onResult: (StructureNoteDictionary?) -> Unit
) {
    // remember has no keys, so the view model is built once per composition with the first items
    // and selection; later changes to these parameters do not reach it.
    val viewModel = androidx.compose.runtime.remember {
        SelectionViewModel(
            initialScreenTitle = "Выберите категорю работ",
            initialItems = items,
            initialSelectedItem = selectedItem,
            optionTitle = { it.title },
            onBackEvent = { onResult(it) }
        )
    }
    // The view model's back event forwards its value to onResult, which is how the activity learns
    // the choice.
    SelectionScreen(viewModel = viewModel)
}
