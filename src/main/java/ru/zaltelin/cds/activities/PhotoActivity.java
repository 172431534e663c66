/*
 * Shows one image full screen, loaded with Coil from the "photoUri" intent extra. initData checks
 * the address and passes it to loadImage, which enqueues a request. The request's target either
 * puts the drawable into the photo view or falls back to onError. Both outcomes hide the
 * preloader, and a missing or empty address goes straight to onError with a toast. This activity
 * extends AppCompatActivity directly, so it keeps its own context and uses the preloader inside
 * its own binding.
 */
package ru.zaltelin.cds.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.target.Target;

import io.github.muddz.styleabletoast.StyleableToast;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ActivityPhotoBinding;

public class PhotoActivity extends AppCompatActivity
{
	private ActivityPhotoBinding binding;
	private ImageLoader imageLoader;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		binding = ActivityPhotoBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// The application context keeps the loader from holding a reference to this activity.
		context = getApplicationContext();
		// respectCacheHeaders(false) makes Coil cache responses regardless of their HTTP cache
		// headers.
		imageLoader = new ImageLoader.Builder(context)
			.respectCacheHeaders(false)
			.build();

		setSupportActionBar(binding.toolbar);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setTitle(getString(R.string.photo_view));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}

		initData();
	}

	public void initData()
	{
		binding.preloader.setVisibility(View.VISIBLE);

		String fileUrl = getIntent().getStringExtra("photoUri");

		if (fileUrl != null && !fileUrl.isEmpty())
		{
			// A source starting with 't' gets a leading 'h' prepended
			String photoUrl = fileUrl.startsWith("t") ? "h" + fileUrl : fileUrl;
			loadImage(photoUrl);
		}
		else
		{
			onError(new Exception("photoUri is null"));
		}
	}

	private void loadImage(String url)
	{
		// lifecycle(this) holds the request until the activity is started and cancels it when the
		// activity is destroyed.
		ImageRequest request = new ImageRequest.Builder(context)
			.data(url)
			.lifecycle(this)
			.target(new Target()
			{
				@Override
				public void onSuccess(Drawable result)
				{
					binding.preloader.setVisibility(View.GONE);
					binding.photo.setImageDrawable(result);
				}

				@Override
				public void onError(Drawable error)
				{
					PhotoActivity.this.onError(new Exception("Failed to load image"));
				}
			})
			.build();

		imageLoader.enqueue(request);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			this.onBackPressed();
			// Home returns true after going back, and other items fall through to the default
			// handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void onError(Exception e)
	{
		StyleableToast.makeText(getApplicationContext(), getString(R.string.file_show_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
		binding.preloader.setVisibility(View.GONE);
	}
}
