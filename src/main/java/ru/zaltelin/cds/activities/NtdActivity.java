/*
 * Hosts a single NTD fragment built from the intent's "ntd" extra and hands a selection back to
 * the caller. The selection is reported through setSelectedNtd and setNtdTitle. Both the system
 * back action and the toolbar home button route to saveData, which returns those two values with
 * RESULT_OK and finishes. Whatever was last set is returned, and fields never set come back as
 * null extras.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ActivityNtdBinding;
import ru.zaltelin.cds.entities.ntd.Ntd;
import ru.zaltelin.cds.fragments.ntd.NtdFragment;

public class NtdActivity extends BaseActivity
{
	private OnBackPressedCallback onBackPressedCallback;
	private Ntd selectedNtd;
	private String ntdTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityNtdBinding binding = ActivityNtdBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		preloader = binding.preloader.preloader;

		setSupportActionBar(binding.toolbar);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setTitle(getString(R.string.ntd_title));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		// Registered as enabled, this callback takes over back presses, so leaving the screen this
		// way goes through saveData instead of the default finish.
		onBackPressedCallback = new OnBackPressedCallback(true)
		{
			@Override public void handleOnBackPressed()
			{
				saveData();
			}
		};

		getOnBackPressedDispatcher().addCallback(
			this, onBackPressedCallback);

		initData();
	}

	public void initData()
	{
		preloader.setVisibility(View.VISIBLE);

		Ntd ntd = (Ntd) getIntent().getSerializableExtra("ntd");

		Bundle args = new Bundle();
		args.putSerializable("ntd", ntd);
		args.putBoolean("firstLaunch", true);

		NtdFragment fragment = new NtdFragment();
		fragment.setArguments(args);

		// commit only schedules the transaction, so the fragment is attached after this method
		// returns and after the preloader below is hidden.
		getSupportFragmentManager().beginTransaction().add(R.id.layout, fragment).commit();

		preloader.setVisibility(View.INVISIBLE);
	}

	public void setSelectedNtd(Ntd selectedNtd)
	{
		this.selectedNtd = selectedNtd;
	}

	public void setNtdTitle(String title)
	{
		this.ntdTitle = title;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home)
		{
			// Calls the callback directly so the home button returns the same result as the back
			// action.
			onBackPressedCallback.handleOnBackPressed();
		}
		return true;
	}

	public void saveData()
	{
		Intent intent = new Intent();
		intent.putExtra("selectedNtd", selectedNtd);
		intent.putExtra("ntdTitle", ntdTitle);
		setResult(RESULT_OK, intent);

		this.finish();
	}
}
