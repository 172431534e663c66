/*
 * Shows the executors passed in the intent and returns the chosen one. Back presses go through an
 * OnBackPressedCallback that calls saveData. The toolbar home button is routed into the same
 * dispatcher, so going back and clicking an item both return RESULT_OK with the current selection
 * wrapped by Parceler.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.ExecutorsAdapter;
import ru.zaltelin.cds.databinding.ActivityExecutorsBinding;
import ru.zaltelin.cds.entities.structure.StructureExecutor;

/**
 * Список исполнителей
 */
public class ExecutorsActivity extends BaseActivity implements ExecutorsAdapter.OnItemClickListener {

    private ActivityExecutorsBinding binding;
    private ExecutorsAdapter adapter;
    /**
     * Stays null until an item is clicked; saveData sends it as it is.
     */
    private StructureExecutor selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityExecutorsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;

        // Tied to this activity's lifecycle and enabled from the start, so it handles every back
        // press while the screen is alive.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveData();
                finish();
            }
        });

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.executors_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        initData();
    }

    @SuppressWarnings("unchecked")
    public void initData() {
        preloader.setVisibility(View.VISIBLE);
        // A raw list; the adapter receives whatever parcelables are stored under "executors".
        ArrayList executors = getIntent().getParcelableArrayListExtra("executors");

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.executorsList.setLayoutManager(layoutManager);
        adapter = new ExecutorsAdapter(context, executors, this);
        binding.executorsList.setAdapter(adapter);

        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return true;
    }

    @Override
    public void onItemClicked(StructureExecutor item, int position) {
        selected = item;
        // The position is set before notifyDataSetChanged so the rebound rows see the new
        // highlight.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        saveData();
    }

    public void saveData() {
        Intent data = new Intent();
        // Wrapped with an explicit class, so the caller must unwrap the "selectedExecutor" extra
        // as a StructureExecutor.
        data.putExtra("selectedExecutor", Parcels.wrap(StructureExecutor.class, selected));
        setResult(RESULT_OK, data);
        finish();
    }
}
