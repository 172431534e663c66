/*
 * Offers the organizations the user does not already belong to and saves the picked one with a
 * role given by the caller. initData reads the user's organization ids, the role and the project
 * data from the intent, then asks the presenter for the organization list. onGetDataSuccess drops
 * entries whose id is in that list before binding the adapter, and a tap sends saveOrganizationApi
 * with the entity id and role. onSuccess, and onLoad through it, closes the screen, while onFailed
 * hides the loading views and shows a toast.
 */
package ru.zaltelin.cds.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.OrganizationsAdapter;
import ru.zaltelin.cds.contracts.OrganizationsContractInterface;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.databinding.ActivityOrganizationsBinding;
import ru.zaltelin.cds.entities.organizations.OrganizationEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureParticipant;
import ru.zaltelin.cds.presenters.OrganizationsPresenter;
import ru.zaltelin.cds.services.ProjectStructureService;

public class OrganizationsActivity extends BaseActivity implements
	RolesContractInterface.View, OrganizationsContractInterface.ViewApi, OrganizationsAdapter.OnItemClickListener
{
	private ActivityOrganizationsBinding binding;
	private OrganizationsPresenter organizationsPresenter;
	/**
	 * Ids from the intent extra, read once in initData and used only to filter the fetched list.
	 */
	private List<Integer> userOrganizations;
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = ActivityOrganizationsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		preloader = binding.preloader.preloader;

		initData();
	}

	public void initData()
	{
		binding.preloaderLayout.setVisibility(View.VISIBLE);
		preloader.setVisibility(View.VISIBLE);

		userOrganizations = getIntent().getIntegerArrayListExtra("users_organizations");
		role = getIntent().getStringExtra("role");

		int projectId = getIntent().getIntExtra("projectId", -1);
		int structureId = getIntent().getIntExtra("structureId", -1);
		boolean isMainPane = getIntent().getBooleanExtra("isMainPane", false);

		Structure structure = new ProjectStructureService().getStructure(projectId);
		organizationsPresenter = new OrganizationsPresenter(
			context, this, projectId, structureId, structure, isMainPane
		);
		organizationsPresenter.getOrganizationsApi();
	}

	@Override public void onGetDataSuccess(List<OrganizationEntity> organizationEntities)
	{
		// Hide organizations the user already belongs to
		for (int userOrganizationId : this.userOrganizations)
		{
			// The loop edits the received list in place. For example, with user organizations [3,
			// 7] and fetched ids [1, 3, 5], 3 is removed and 7 matches nothing, which leaves [1,
			// 5]. Each user id removes only the first entity that has it, so later copies of a
			// duplicated id stay in the list.
			OrganizationEntity organizationToRemove = organizationEntities.stream()
				.filter(org -> org.id == userOrganizationId)
				.findFirst()
				.orElse(null);

			if (organizationToRemove != null)
			{
				organizationEntities.remove(organizationToRemove);
			}
		}

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		binding.orgList.setLayoutManager(linearLayoutManager);

		OrganizationsAdapter adapter = new OrganizationsAdapter(organizationEntities, this);
		binding.orgList.setAdapter(adapter);

		preloader.setVisibility(View.INVISIBLE);
		binding.preloaderLayout.setVisibility(View.GONE);
	}

	@Override public void onItemClicked(OrganizationEntity organizationEntity)
	{
		binding.preloaderLayout.setVisibility(View.VISIBLE);
		preloader.setVisibility(View.VISIBLE);

		// Uses the role read from the intent, which is null if the caller did not pass one.
		organizationsPresenter.saveOrganizationApi(organizationEntity.id, role);
	}

	@Override
	public void onSuccess()
	{
		preloader.setVisibility(View.INVISIBLE);
		binding.preloaderLayout.setVisibility(View.GONE);

		this.finish();
	}

	@Override
	public void onLoad(List<StructureParticipant> structureParticipants)
	{
		// Hands off to onSuccess, so a participant reload ends this screen the same way a save
		// does.
		onSuccess();
	}

	@Override protected void onDestroy()
	{
		if (organizationsPresenter != null)
		{
			organizationsPresenter.onDestroy();
		}

		super.onDestroy();
	}

	@Override public void onFailed(String message)
	{
		if (preloader != null)
		{
			preloader.setVisibility(View.INVISIBLE);
			binding.preloaderLayout.setVisibility(View.GONE);
		}
		StyleableToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG, R.style.toastDanger).show();
	}
}
