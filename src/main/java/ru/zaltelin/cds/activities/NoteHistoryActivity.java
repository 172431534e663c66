/*
 * Shows a read-only history list for either a note or a task, chosen by which ids arrive in the
 * launching intent. onCreate sets up the toolbar and an empty list, shows the loading indicator,
 * then starts one presenter. The list is filled and the indicator hidden only when one of the two
 * history callbacks fires. The note path needs a noteId other than -1; every other launch takes
 * the task path.
 */
package ru.zaltelin.cds.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.NotesHistoryAdapter;
import ru.zaltelin.cds.contracts.NoteHistoryContractInterface;
import ru.zaltelin.cds.contracts.TaskContractInterface;
import ru.zaltelin.cds.databinding.ActivityNoteHistoryBinding;
import ru.zaltelin.cds.entities.history.NoteHistoryEntity;
import ru.zaltelin.cds.presenters.NoteHistoryPresenter;
import ru.zaltelin.cds.presenters.TaskPresenter;

public class NoteHistoryActivity extends BaseActivity implements NoteHistoryContractInterface.View, TaskContractInterface.View
{
	private ActivityNoteHistoryBinding binding;
	private NotesHistoryAdapter adapter;
	private List<NoteHistoryEntity> noteHistoryEntities;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = ActivityNoteHistoryBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		preloader = binding.preloader.preloader;
		setSupportActionBar(binding.toolbar);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setTitle(getString(R.string.history_title));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		preloader.setVisibility(View.VISIBLE);

		// Each id falls back to -1 when its extra is absent, and -1 is the value the branch below
		// tests noteId against.
		int projectId = getIntent().getIntExtra("projectId", -1);
		int structureId = getIntent().getIntExtra("structureId", -1);
		int noteId = getIntent().getIntExtra("noteId", -1);
		int taskId = getIntent().getIntExtra("taskId", -1);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		binding.historyList.setLayoutManager(linearLayoutManager);

		// The history field is still unassigned here, so the adapter starts with that value and
		// receives its rows later through update.
		adapter = new NotesHistoryAdapter(this, noteHistoryEntities);
		binding.historyList.setAdapter(adapter);

		if (noteId != -1)
		{
			NoteHistoryPresenter presenter = new NoteHistoryPresenter(context, this, projectId);
			presenter.getNoteHistory(noteId);
		}
		else
		{
			// Any launch without a noteId lands here, so a missing taskId reaches getTaskHistory
			// as -1.
			TaskPresenter presenter = new TaskPresenter(this, this);
			presenter.setTaskProperty(projectId, structureId, null);
			presenter.getTaskHistory(taskId);
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		// Returns true for every item, so no menu selection reaches the default handling.
		return true;
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
		this.finish();
	}

	@Override public void onSuccessGetHistory(List<NoteHistoryEntity> noteHistoryEntities)
	{
		// Keeping the list in the field lets it outlive this callback, whereas onHistoryLoad
		// passes its list to the adapter without storing it.
		this.noteHistoryEntities = noteHistoryEntities;

		adapter.update(this.noteHistoryEntities);

		preloader.setVisibility(View.INVISIBLE);
	}

	@Override public void onHistoryLoad(List<NoteHistoryEntity> noteHistoryEntities)
	{
		adapter.update(noteHistoryEntities);

		preloader.setVisibility(View.INVISIBLE);
	}
}
