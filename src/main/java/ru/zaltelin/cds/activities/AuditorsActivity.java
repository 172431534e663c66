/*
 * Lets the user choose a note's auditors and returns the choice to the caller. The "auditors"
 * extra supplies every candidate. The "selectedAuditors" extra supplies the note's existing
 * audits, which are converted to StructureAuditor objects. Taps reach onItemClicked and toggle
 * selectedList. Leaving by back or by the up arrow runs saveData, which returns selectedList with
 * RESULT_OK.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.AuditorsAdapter;
import ru.zaltelin.cds.databinding.ActivityAuditorsBinding;
import ru.zaltelin.cds.entities.structure.StructureAuditor;
import ru.zaltelin.cds.entities.structure.StructureNoteAudit;
import ru.zaltelin.cds.factories.structure.StructureNoteAuditFactory;

public class AuditorsActivity extends BaseActivity implements AuditorsAdapter.OnItemClickListener {
    ActivityAuditorsBinding binding;
    private AuditorsAdapter adapter;
    /**
     * Starts empty, so without a "selectedAuditors" extra nothing is preselected.
     */
    private List<StructureAuditor> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAuditorsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        preloader = binding.preloader.preloader;

        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.auditors_title));

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        initData();
    }

    public void initData() {
        preloader.setVisibility(View.VISIBLE);
        // The list may be null if the extra is missing. It is handed to the adapter as it is.
        ArrayList<StructureAuditor> users = getIntent().getParcelableArrayListExtra("auditors");
        ArrayList<StructureNoteAudit> datas = getIntent().getParcelableArrayListExtra("selectedAuditors");

        if (datas != null) {
            // The audits are converted to auditors so that contains and remove in onItemClicked
            // compare StructureAuditor objects, relying on that class's equality.
            selectedList = StructureNoteAuditFactory.structureDataToAudits(datas);
        }

        LinearLayoutManager lm = new LinearLayoutManager(context);
        binding.auditorsList.setLayoutManager(lm);
        // The adapter gets a separate list object from selectedList. A tap toggles that copy in
        // the row and selectedList in onItemClicked, by the same rule.
        adapter = new AuditorsAdapter(context, users, new ArrayList<>(selectedList), this);
        binding.auditorsList.setAdapter(adapter);
        preloader.setVisibility(View.INVISIBLE);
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
        // saveData sets the result and calls finish before the base back handling runs.
        saveData();
        super.onBackPressed();
    }

    @Override
    public void onItemClicked(StructureAuditor structureAuditor) {
        // Example: with [A] selected, tapping A keeps [A] because removal needs more than one
        // entry; tapping B gives [A, B], and tapping A then gives [B]. Once one auditor is chosen,
        // the selection can never become empty again.
        boolean contains = selectedList.contains(structureAuditor);
        if (!contains) selectedList.add(structureAuditor);
        else if (selectedList.size() > 1) selectedList.remove(structureAuditor);
        // Redraws every row so the adapter's own toggled copy is shown.
        adapter.notifyDataSetChanged();
    }

    public void saveData() {
        Intent intent = new Intent();
        // The result reuses the input key "selectedAuditors" but carries StructureAuditor items,
        // not StructureNoteAudit items.
        intent.putParcelableArrayListExtra("selectedAuditors", (ArrayList<? extends Parcelable>) selectedList);

        setResult(RESULT_OK, intent);
        finish();
    }
}
