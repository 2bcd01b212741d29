/*
 * Runs the screen that creates a user or, when started with extras, edits a stored one. The form
 * state lives in static fields: the name, date, gender, photo path and edit id. onCreate resets
 * them, the view listeners and the date-picker fragment write them, and CreateUser reads them to
 * build a User for DatabaseFacade insert or update. The create button is enabled only while both a
 * name and a date are set. A photo comes either from the camera, written into a temp file, or from
 * the gallery, copied into the app's pictures directory; setPic then shows it rounded on the photo
 * button.
 */
package com.albenor.checkyourmotion.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.RoundImage;
import com.albenor.checkyourmotion.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class NewUserActivity extends FragmentActivity{

	/**
	 * The views are static so that the static DatePickerFragment can reach dateButton through
	 * setButtonDate. Each onCreate finds them again.
	 */
	private static RadioGroup radioGroup;
	private static Button dateButton;
	private static ImageButton buttonTakePhoto;
	private static EditText userNameEditText;
	private static Button createUserButton;

	/**
	 * onActivityResult uses these request codes to tell a camera capture from a gallery pick.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	static final int REQUEST_IMAGE_GALLERY = 2;

	/**
	 * A null userID means create mode, so CreateUser inserts. Any other value is the id that
	 * CreateUser updates.
	 */
	private static Long userID = null;
	private static String userName = null;
	private static String date = null;
	private static User.Gender gender = User.Gender.GENDER_MALE;
	/**
	 * currentPhotoPath is the photo saved with the user and drawn by setPic. capturedPhotoPath
	 * holds the camera's target file and becomes current only when the capture returns RESULT_OK.
	 */
	private static File currentPhotoPath = null;
	private static File capturedPhotoPath = null;

	private static DatabaseFacade dbFacade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_user);

		// Each form starts empty, as a new male user, whatever an earlier form left in the statics.
		userID = null;
		userName = null;
		date = null;
		gender = User.Gender.GENDER_MALE;
		currentPhotoPath = null;

		// buttonTakePhoto must be found before initOldUser, because setPic draws the stored photo
		// on it.
		dbFacade = new DatabaseFacade(this);		
		buttonTakePhoto = (ImageButton) findViewById(R.id.button_take_photo);

		// The listeners are attached before the old user is loaded. The setText calls in
		// initOldUser then fire them, and the create button starts enabled for an edit.
		initViewsAddListeners();
		initOldUser();
	}

	/**
	 * Any extras mean edit mode: the user with the "user_id" extra is loaded, and its fields are
	 * copied into the statics and the views.
	 */
	private void initOldUser() {
		Bundle args = getIntent().getExtras();


		if (args != null) {
			setTitle(R.string.title_edit_user_activity);

			userID = args.getLong("user_id");
			User oldUser = dbFacade.getUser(userID);

			userName = oldUser.getName();
			currentPhotoPath = oldUser.getProfilePhoto();
			if (currentPhotoPath != null) {
				setPic();
			}

			// userName and date are assigned before the setText calls, so the watchers fired by
			// those calls find both set.
			date = oldUser.getDate();
			dateButton.setText(oldUser.getDate());

			userNameEditText.setText(oldUser.getName());

			// Only a female user changes the radio group; otherwise it stays as the layout left
			// it.
			gender = oldUser.getGender();
			if (oldUser.getGender() == User.Gender.GENDER_FEMALE) {
				radioGroup.clearCheck();
				radioGroup.check(R.id.radio_button_gender_female);
			}
		}
	}

	/**
	 * Both watchers below apply the same rule: create is enabled exactly when userName and date
	 * are non-null, rechecked on every text change.
	 */
	private void initViewsAddListeners() {
		radioGroup = (RadioGroup) findViewById(R.id.activity_new_user_radiogroup);		
		dateButton =  (Button) findViewById(R.id.activity_new_user_button_date);
		userNameEditText = (EditText) findViewById(R.id.activity_new_user_editText_name);
		createUserButton = (Button) findViewById(R.id.activity_new_user_button_create);

		userNameEditText.addTextChangedListener(new TextWatcher() {

			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied name counts as no name.
				userName = s.length() > 0 ? s.toString() : null;

				if (userName != null && date != null) {
					createUserButton.setEnabled(true);
				}
				else{
					createUserButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// The date button's text changes only after date has been assigned, through setButtonDate
		// or initOldUser. This watcher therefore rechecks the rule once a date is picked.
		dateButton.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (userName != null && date != null) {
					createUserButton.setEnabled(true);
				}
				else{
					createUserButton.setEnabled(false);
				}				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

	}

	/**
	 * Radio click handler. A checked button sets its own gender; a button reported as unchecked
	 * sets the other gender.
	 */
	public void genderSelected (View view) {
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()) {
		case R.id.radio_button_gender_male:
			if (checked) {				
				gender = User.Gender.GENDER_MALE;
			}
			else{
				gender = User.Gender.GENDER_FEMALE;
			}
			break;
		case R.id.radio_button_gender_female:
			if (checked) {
				gender = User.Gender.GENDER_FEMALE;
			}
			else {
				gender = User.Gender.GENDER_MALE;
			}
		}		
	}

	/**
	 * Leaves as Back would and saves nothing.
	 */
	public void CancelUser(View view) {
		onBackPressed();
	}

	/**
	 * The button is disabled first, so repeated taps don't reach the database again before the
	 * user list opens.
	 */
	public void CreateUser(View view) {		
		createUserButton.setEnabled(false);

		if (userID == null) {
			// New users get id 0L, and edits keep userID. Both branches pass the four -1.0F
			// values, and -1 is what OctoBalanceUpperBodyActivity treats as no stored length.
			User tempUser = new User(0L, userName, date, currentPhotoPath, gender.value, -1.0F, -1.0F, -1.0F, -1.0F);
			dbFacade.insertUser(tempUser);
		}
		else {
			User tempUser = new User(userID, userName, date, currentPhotoPath, gender.value, -1.0F, -1.0F, -1.0F, -1.0F);
			dbFacade.updateUser(tempUser);
		}

		// This activity isn't finished here, so it stays on the back stack under the list.
		Intent intentUserList = new Intent(this, UserListActivity.class);	

		startActivity(intentUserList);
	}

	/**
	 * Opens DatePickerFragment; its onDateSet writes date and then the button text.
	 */
	public void showTimePicker(View view) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Static so the nested static fragment can call it. The setText fires the date watcher.
	 */
	private static void setButtonDate() {
		dateButton.setText(date);
	}

	//DatePickerFragment
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);			
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth){

			GregorianCalendar gcal = new GregorianCalendar(year, monthOfYear, dayOfMonth);

			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

			// monthOfYear is zero-based, as GregorianCalendar expects. The "dd MMM yyyy" pattern
			// gives a two-digit day, the locale's short month name and a four-digit year, and this
			// string is stored as the user's date.
			date = sdf.format(gcal.getTime());

			NewUserActivity.setButtonDate();			
		}
	}

	//Photo gallery
	public void takePhoto(View view) {
		//Give the user the options to take a photo or choose from gallery
		CharSequence[] items = { "Hacer foto", "Seleccionar imagen de galería"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				//Take photo using the camera
				if (item == 0) {
					dispatchTakePictureIntent();
				}
				//Choose from gallery
				else {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					// The pick comes back in onActivityResult under REQUEST_IMAGE_GALLERY.
					startActivityForResult(photoPickerIntent, REQUEST_IMAGE_GALLERY);
				}
			}					
		});

		AlertDialog alert = builder.create();
		alert.show();		
	}

	/**
	 * createTempFile inserts a unique part between prefix and suffix, so two photos taken in the
	 * same second get different names. capturedPhotoPath is set here, before the camera runs,
	 * because the capture branch of onActivityResult reads it; a cancelled capture keeps the
	 * current photo.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
				);

		// Remember the file as the photo being taken
		capturedPhotoPath = image;
		return image;
	}

	//Take photo using the camera
	private void dispatchTakePictureIntent() {
		// If no camera app resolves or the file can't be created, nothing starts and no result
		// arrives.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
				ex.printStackTrace();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// EXTRA_OUTPUT makes the camera write into photoFile. The capture branch of
				// onActivityResult therefore takes the file from capturedPhotoPath rather than
				// from the result intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	/**
	 * Requires a non-null currentPhotoPath. The dimension is read in pixels and used as both
	 * target width and height for the sampled decode.
	 */
	private void setPic() {		
		// Target size of the photo
		int targetW = (int)getResources().getDimension(R.dimen.activity_new_user_photo_size);
		int targetH = (int)getResources().getDimension(R.dimen.activity_new_user_photo_size);

		Bitmap photo = Utils.decodeSampledBitmapFromFile(currentPhotoPath, targetW, targetH);

		//Round photo
		RoundImage roundPhoto = new RoundImage(photo);

		//Display photo
		buttonTakePhoto.setImageDrawable(roundPhoto);
	}

	/**
	 * Looks up the DATA column of the picked content URI on the first cursor row and wraps that
	 * path string as a Uri.
	 */
	private Uri getRealPathFromURI(Uri contentUri) {
		String [] proj={MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor
		.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		Uri uri = Uri.parse(cursor.getString(column_index));
		cursor.close();
		return uri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful capture makes the captured file the current photo.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			currentPhotoPath = capturedPhotoPath;
			setPic();
		}
		if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == RESULT_OK) {
			//Obtain the path for the photo
			Uri uri = getRealPathFromURI(data.getData());		

			//Copy the photo into the external file directory
			File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// The copy keeps the source's file name, taken as the last segment of its path.
			File destinyFile = new File(storageDir, uri.getLastPathSegment());
			
			try {
				Utils.copyFile(new File(uri.toString()), destinyFile);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Only a destination file that exists becomes the photo. If it is missing after the
			// copy, the previous photo stays.
			if (destinyFile.exists()) {
				//Save the photo path
				currentPhotoPath = destinyFile.getAbsoluteFile();				
				//Display the photo
				setPic();		
			}

		}
	}

}
