/*
 * Only hosts FragmentRecord in the content container and passes it the two intent extras. When the
 * activity is recreated, the fragment manager restores the fragment it already had. That is why a
 * new fragment is added only when savedInstanceState is null, which keeps a recording from being
 * set up twice.
 */
package com.albenor.checkyourmotion.camera;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.albenor.checkyourmotion.R;

/**
 * Records a video into the path given as the string extra MediaStore.EXTRA_OUTPUT, with a
 * reference line at the float extra "referencevalue" (0 draws none). FragmentPlay's accept ends
 * it with RESULT_OK.
 */
public class CustomCameraFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_camera);

		if (savedInstanceState == null) {
			String videoFile = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
			float referenceValue = getIntent().getFloatExtra("referencevalue", 0f);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, FragmentRecord.newInstance(videoFile, referenceValue)).commit();
		}
	}
}
