/*
 * Lets the user pick one counterparty organization from a list passed in the launching intent, and
 * returns the choice as the activity result. onCreate reads the project id and the list, then
 * filterEntities loads the project structure and asks the presenter for an executors map. The
 * presenter answers through setCounterpartyExecutorsMap, which prunes the list and only then calls
 * initData to build the adapter. Clicking an item or going back both end in saveData, which may
 * set a result and always finishes.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.CounterpartyOrganizationsAdapter;
import ru.zaltelin.cds.contracts.CounterpartyExecutorsContractInterface;
import ru.zaltelin.cds.databinding.ActivityCounterpartiesBinding;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity;
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorOrganizationFactory;
import ru.zaltelin.cds.presenters.CounterpartyExecutorsPresenter;
import ru.zaltelin.cds.services.ProjectStructureService;

/**
 * Список организаций контрагентов
 */
public class CounterpartiesActivity extends BaseActivity implements CounterpartyOrganizationsAdapter.OnItemClickListener, CounterpartyExecutorsContractInterface.ViewMap {

    /**
     * Received from the intent and pruned in place by setCounterpartyExecutorsMap, so the list
     * passed in must be mutable. The adapter shows this same instance.
     */
    private List<CounterpartyEntity> counterpartyEntities;
    private CounterpartyOrganizationsAdapter counterpartyOrganizationsAdapter;
    RecyclerView counterpartiesList;
    /**
     * The current choice. It starts as the preselected item from the intent, is replaced on each
     * click and is sent back by saveResult.
     */
    private CounterpartyEntity selected;
    /**
     * The item that was already selected when the screen opened, kept to tell whether the user
     * changed it.
     */
    private CounterpartyEntity incomeItem;
    private int projectId;
    private CounterpartyExecutorsPresenter counterpartyExecutorsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCounterpartiesBinding binding = ActivityCounterpartiesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;
        counterpartiesList = binding.counterpartiesList;

        setSupportActionBar(binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.counterparty_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        counterpartyExecutorsPresenter = new CounterpartyExecutorsPresenter(this, this);
        // Must be read before filterEntities, which looks up the structure by this id; it is 0
        // when the extra is absent.
        projectId = getIntent().getIntExtra("projectId", 0);

        counterpartyEntities = (List<CounterpartyEntity>) getIntent().getSerializableExtra("counterparties");
        filterEntities(counterpartyEntities);
    }

    public void initData() {
        preloader.setVisibility(View.VISIBLE);
        // The preselected item arrives Parceler-wrapped as a structure entity and is converted to
        // a CounterpartyEntity for the adapter.
        StructureNoteExecutorOrganizationEntity structureCounterparty = Parcels.unwrap(getIntent().getParcelableExtra("selectedCounterparty"));
        if (structureCounterparty != null) {
            selected = StructureNoteExecutorOrganizationFactory.structureToCounterparty(structureCounterparty);
            incomeItem = selected;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        counterpartiesList.setLayoutManager(layoutManager);
        counterpartyOrganizationsAdapter = new CounterpartyOrganizationsAdapter(counterpartyEntities, this, selected);
        counterpartiesList.setAdapter(counterpartyOrganizationsAdapter);
        preloader.setVisibility(View.INVISIBLE);
    }

    private void filterEntities(List<CounterpartyEntity> counterpartyEntities) {
        ProjectStructureService projectStructureService = new ProjectStructureService();
        Structure structure = projectStructureService.getStructure(this.projectId);

        // Nothing is shown yet; display waits for the presenter's call to
        // setCounterpartyExecutorsMap.
        counterpartyExecutorsPresenter.getCounterpartyExecutorsMap(counterpartyEntities, structure.realmGet$executors());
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
    public void onOnCounterpartyOrganizationClicked(CounterpartyEntity item) {
        selected = item;
        // Rebinds every row so the highlight moves to the new selection; saveData then closes the
        // screen at once.
        counterpartyOrganizationsAdapter.notifyDataSetChanged();
        saveData();
    }

    /**
     * Сохранить выбранную организацию
     */
    public void saveResult() {
        Intent data = new Intent();
        data.putExtra("selectedCounterparty", this.selected);
        setResult(RESULT_OK, data);
    }

    public void saveData() {
        // A result is set when either side is null or the choice differs from the incoming one. If
        // the same organization is picked again, no result is set and the caller gets the default
        // RESULT_CANCELED.
        if ((incomeItem == null || selected == null) || !incomeItem.equals(selected)) {
            saveResult();
        }
        finish();
    }

    /**
     * Заполнение отфильтрованного списка
     */
    @Override
    public void setCounterpartyExecutorsMap(HashMap<Integer, Integer> executorsMap) {
        // Keeps only counterparties whose id appears among the map's values; the keys are not
        // used. Example: with values {12, 12, 30} and entity ids 12, 20, 30, only id 20 is
        // removed.
        counterpartyEntities.removeIf(entity -> Collections.frequency(executorsMap.values(), entity.id) < 1);
        initData();
    }
}
