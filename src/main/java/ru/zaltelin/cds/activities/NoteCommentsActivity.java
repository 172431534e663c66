/*
 * Shows a read-only list of the comments on one note passed in as a Parcels-wrapped extra.
 * onCreate builds the list adapter from the note's comments, and both the toolbar up button and
 * back simply finish the activity without setting a result.
 */
package ru.zaltelin.cds.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.parceler.Parcels;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.NotesCommentsAdapter;
import ru.zaltelin.cds.databinding.ActivityNoteCommentsBinding;
import ru.zaltelin.cds.entities.structure.StructureNote;

public class NoteCommentsActivity extends BaseActivity {
    private ActivityNoteCommentsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNoteCommentsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;
        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Callers must pass the note extra, since its comments are read below without a null
        // check.
        StructureNote note = (StructureNote) Parcels.unwrap(getIntent().getParcelableExtra("note"));
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.comments_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The preloader is shown and hidden within the same call, since the comments are already
        // in memory.
        preloader.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.commentsList.setLayoutManager(linearLayoutManager);

        NotesCommentsAdapter adapter = new NotesCommentsAdapter(this, note.realmGet$noteComments());
        binding.commentsList.setAdapter(adapter);

        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, not only home.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
