/*
 * Builds the help screen from FragmentHelpBinding and gives each button a click handler that
 * starts an implicit intent. Web pages open with ACTION_VIEW, the support mailbox with
 * ACTION_SENDTO, the phone numbers with ACTION_DIAL and the rating page through a market URI.
 * Every intent goes through open, so a device with no matching app reports the problem through
 * onFailed and does not crash.
 */
package ru.zaltelin.cds.fragments.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.FragmentHelpBinding;
import ru.zaltelin.cds.fragments.BaseFragment;

/**
 * Help page: instruction, video, site, support e-mail, phones, store rating and bug report.
 * The addresses below are placeholders of the support contacts.
 */
public class HelpFragment extends BaseFragment {

    private static final String DOC_URL = "https://company.example/help/instruction";
    private static final String VIDEO_URL = "https://company.example/help/video";
    private static final String SITE_URL = "https://company.example";
    private static final String SUPPORT_EMAIL = "support@company.example";
    private static final String PHONE_1 = "+70000000001";
    private static final String PHONE_2 = "+70000000002";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelpBinding binding = FragmentHelpBinding.inflate(inflater, container, false);

        binding.helpDoc.setOnClickListener(view -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(DOC_URL))));
        binding.helpVideo.setOnClickListener(view -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_URL))));
        binding.helpSite.setOnClickListener(view -> open(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE_URL))));
        // ACTION_SENDTO with a mailto URI limits the handlers to e-mail apps.
        binding.helpEmail.setOnClickListener(view -> open(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL))));
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call.
        binding.helpPhone1.setOnClickListener(view -> open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE_1))));
        binding.helpPhone2.setOnClickListener(view -> open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE_2))));
        // The id parameter is the running app's own package name, so the store page always matches
        // the installed package.
        binding.helpRate.setOnClickListener(view -> open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + requireContext().getPackageName()))));
        // Builds the same mail intent as the e-mail button and adds a subject taken from a string
        // resource.
        binding.helpFix.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_fix));
            open(intent);
        });

        return binding.getRoot();
    }

    private void open(Intent intent) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // intent. The exception message is then passed to onFailed from BaseFragment.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            onFailed(e.getMessage());
        }
    }
}
