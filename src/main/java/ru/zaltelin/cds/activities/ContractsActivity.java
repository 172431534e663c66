/*
 * Lets the user pick one contract for a note and returns it to the caller. onCreate reads the
 * dictionary, counterparty, project and structure ids from extras, each 0 when absent, and asks
 * ContractsPresenter for matching contracts. The presenter answers through setContracts, which
 * stores the list and builds the adapter in initData, hiding the preloader. Tapping a contract
 * returns it at once as a Parcels-wrapped "selectedContract" with RESULT_OK. Back also calls
 * saveData, with selected still null if nothing was tapped.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.ContractsAdapter;
import ru.zaltelin.cds.contracts.ContractsContractInterface;
import ru.zaltelin.cds.databinding.ActivityContractsBinding;
import ru.zaltelin.cds.entities.ContractEntity;
import ru.zaltelin.cds.presenters.ContractsPresenter;

public class ContractsActivity extends BaseActivity implements ContractsAdapter.OnItemClickListener, ContractsContractInterface.ViewLocal {
    private ActivityContractsBinding binding;
    /**
     * An empty placeholder that setContracts replaces before any adapter is built.
     */
    private List<ContractEntity> contractEntities = new ArrayList<>();
    private ContractsAdapter contractsAdapter;
    private ContractEntity selected;
    private int selectedDictionaryId;
    private int selectedCounterPartyId;
    private int projectId;
    private int structureId;
    private ContractsPresenter contractsPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContractsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        preloader = binding.preloader.preloader;
        // Stays visible until setContracts arrives, or until a BaseActivity onFailed handler hides
        // it.
        preloader.setVisibility(View.VISIBLE);

        // Created before getContracts runs, with this activity receiving the results.
        contractsPresenter = new ContractsPresenter(context, this);

        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.contract_title));

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        selectedDictionaryId = getIntent().getIntExtra("selectedDictionaryId", 0);
        selectedCounterPartyId = getIntent().getIntExtra("selectedCounterPartyId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        structureId = getIntent().getIntExtra("structureId", 0);
        getContracts();
    }

    /**
     * Called only from setContracts. Each call builds a new adapter over the current list.
     */
    public void initData() {
        LinearLayoutManager lm = new LinearLayoutManager(context);
        binding.contractsList.setLayoutManager(lm);
        contractsAdapter = new ContractsAdapter(contractEntities, this);
        binding.contractsList.setAdapter(contractsAdapter);
        preloader.setVisibility(View.INVISIBLE);
    }

    private void getContracts() {
        // Without a selected dictionary, contracts are looked up by counterparty only
        if (selectedDictionaryId == 0) {
            // Example: dictionary id 0 and counterparty 12 give getForNoteByCounterparty(12,
            // projectId, structureId). Dictionary id 7 gives getContractsForNote(12, projectId, 7,
            // structureId), where the dictionary id comes before the structure id.
            contractsPresenter.getForNoteByCounterparty(selectedCounterPartyId, projectId, structureId);
        } else {
            contractsPresenter.getContractsForNote(selectedCounterPartyId, projectId, selectedDictionaryId, structureId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Here the base back handling runs before saveData builds the result.
        super.onBackPressed();
        saveData();
    }

    @Override
    public void onOnContractsClicked(ContractEntity contractEntity) {
        // The tap stores the contract, refreshes the rows and leaves the screen straight away.
        selected = contractEntity;
        contractsAdapter.notifyDataSetChanged();
        saveData();
    }

    public void saveData() {
        Intent intent = new Intent();
        // Parceler wraps the entity with its class given explicitly. The receiving side has to
        // unwrap it with Parcels.
        intent.putExtra("selectedContract", Parcels.wrap(ContractEntity.class, selected));

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setContracts(List<ContractEntity> contractEntities) {
        this.contractEntities = contractEntities;
        initData();
    }
}
