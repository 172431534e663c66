/*
 * Lists the users of one organization and gives the tapped user a role passed in by the caller.
 * initData reads the project, structure and organization ids and the role from the intent, builds
 * the presenter around the project's structure and requests the users. The list is built when
 * onGetOrganizationUserDataSuccess arrives. A tap calls setOrganizationRole, and the activity
 * finishes on onSuccess or onLoad. While a request runs, both the full-screen preloaderLayout and
 * the preloader view are shown, and the result callbacks hide both.
 */
package ru.zaltelin.cds.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.OrganizationUsersAdapter;
import ru.zaltelin.cds.contracts.OrganizationUsersContractInterface;
import ru.zaltelin.cds.contracts.RolesContractInterface;
import ru.zaltelin.cds.databinding.ActivityOrganizationUsersBinding;
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity;
import ru.zaltelin.cds.entities.structure.Structure;
import ru.zaltelin.cds.entities.structure.StructureParticipant;
import ru.zaltelin.cds.presenters.OrganizationUsersPresenter;
import ru.zaltelin.cds.services.ProjectStructureService;

public class OrganizationUsersActivity extends BaseActivity implements
	RolesContractInterface.View, OrganizationUsersContractInterface.View, OrganizationUsersAdapter.OnItemClickListener
{
	private ActivityOrganizationUsersBinding binding;
	private OrganizationUsersPresenter organizationUsersPresenter;
	/**
	 * Role name read from the intent and applied to whichever user is tapped; it is null when the
	 * extra is missing.
	 */
	private String role;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = ActivityOrganizationUsersBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		preloader = binding.preloader.preloader;

		initData();
	}

	public void initData()
	{
		binding.preloaderLayout.setVisibility(View.VISIBLE);
		preloader.setVisibility(View.VISIBLE);

		int projectId = getIntent().getIntExtra("projectId", -1);
		int structureId = getIntent().getIntExtra("structureId", -1);
		int organizationId = getIntent().getIntExtra("orgId", -1);
		boolean isMainPane = getIntent().getBooleanExtra("isMainPane", false);
		role = getIntent().getStringExtra("role");

		Structure structure = new ProjectStructureService().getStructure(projectId);
		organizationUsersPresenter = new OrganizationUsersPresenter(
			context, this, projectId, structureId, organizationId, structure, isMainPane
		);
		organizationUsersPresenter.getOrganizationUsers();
	}

	@Override public void onGetOrganizationUserDataSuccess(List<OrganizationUserEntity> organizationUserEntities)
	{
		// The layout manager and adapter are built fresh on each data callback, replacing any
		// earlier adapter.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		binding.orgList.setLayoutManager(linearLayoutManager);

		OrganizationUsersAdapter adapter = new OrganizationUsersAdapter(context, organizationUserEntities, this);
		binding.orgList.setAdapter(adapter);

		preloader.setVisibility(View.INVISIBLE);
		binding.preloaderLayout.setVisibility(View.GONE);
	}

	@Override public void onItemClicked(OrganizationUserEntity organizationUserEntity)
	{
		binding.preloaderLayout.setVisibility(View.VISIBLE);
		preloader.setVisibility(View.VISIBLE);

		organizationUsersPresenter.setOrganizationRole(organizationUserEntity.id, role);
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
		// Treats a participants reload as completion and ignores the list, because this screen
		// only needs to close.
		onSuccess();
	}

	@Override protected void onDestroy()
	{
		// The check keeps onDestroy from failing if initData never created the presenter.
		if (organizationUsersPresenter != null)
		{
			organizationUsersPresenter.onDestroy();
		}

		super.onDestroy();
	}

	/**
	 * Hides the loading views but leaves the activity open, so the user can pick another entry
	 * after the toast.
	 */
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
