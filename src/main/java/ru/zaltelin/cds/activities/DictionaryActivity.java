/*
 * Shows the dictionaries passed in the launching intent, with the entry titled "Техника
 * безопасности" moved to the top, and returns the user's pick as the result. A single click ends
 * the screen: onItemClicked records the item and saveData puts the whole selection list into the
 * result and finishes. Back navigation also calls saveData, so leaving without a click returns
 * RESULT_OK with an empty list.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.DictionariesAdapter;
import ru.zaltelin.cds.databinding.ActivityDictionaryBinding;
import ru.zaltelin.cds.entities.DictionaryEntity;

/**
 * Список справочников
 */
public class DictionaryActivity extends BaseActivity implements DictionariesAdapter.OnItemClickListener {

    ActivityDictionaryBinding binding;
    /**
     * Collects clicked items. The screen finishes after the first click, so the list is read right
     * after it is added to.
     */
    private final List<DictionaryEntity> selectedList = new ArrayList<>();
    private DictionaryEntity firstEntity = new DictionaryEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDictionaryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.categories_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        initData();
    }

    @SuppressWarnings("unchecked")
    public void initData() {
        preloader.setVisibility(View.VISIBLE);

        List<DictionaryEntity> dictionaries = (List<DictionaryEntity>) getIntent().getSerializableExtra("dictionary");
        // The first pass remembers the matching entry, and if several match it keeps the last one.
        // The second pass removes all matches, and the remembered one is then reinserted at index
        // 0, so duplicates collapse to a single head entry.
        dictionaries.forEach(entity -> {
            if (entity.title.equals("Техника безопасности")) {
                firstEntity = entity;
            }
        });
        dictionaries.removeIf(entity -> entity.title.equals("Техника безопасности"));
        dictionaries.add(0, firstEntity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.dictionariesList.setLayoutManager(layoutManager);
        DictionariesAdapter adapter = new DictionariesAdapter(context, dictionaries, this);
        binding.dictionariesList.setAdapter(adapter);

        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveData();
    }

    @Override
    public void onItemClicked(DictionaryEntity item, boolean selected) {
        // The selected flag from the adapter is not used; every click is treated as a pick.
        selectedList.add(item);
        saveData();
    }

    /**
     * Сохранение выбранных значений и вернуть к результату в вызывающий список
     */
    public void saveData() {
        Intent data = new Intent();
        // The field is declared as a List, so it is copied into an ArrayList, which is
        // Serializable and matches the Serializable putExtra overload.
        data.putExtra("selectedDictionaries", new ArrayList<>(selectedList));
        setResult(RESULT_OK, data);
        finish();
    }
}
