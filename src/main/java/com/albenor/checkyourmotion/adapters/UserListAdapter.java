/*
 * Builds one list row per user showing the name and the date text, plus a small decoded copy of
 * the profile photo when a photo file exists. getView reads the user at the row position from the
 * same list that was handed to the superclass. getItemId returns the user's id, so item click
 * callbacks receive that id rather than the position.
 */
package com.albenor.checkyourmotion.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.utilities.RoundImage;
import com.albenor.checkyourmotion.utilities.Utils;

import java.io.File;
import java.util.ArrayList;

public class UserListAdapter extends ArrayAdapter<User> {
	private ArrayList<User> values;
	private Context context;

	public UserListAdapter(Context context,ArrayList<User> objects) {
		super(context, R.layout.user_list_item_layout, objects);
		this.values = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.user_list_item_layout, parent, false);	
		TextView nameView = (TextView) rowView.findViewById(R.id.user_list_item_name);
		TextView dateView = (TextView) rowView.findViewById(R.id.user_list_item_date);
		ImageView userPhotoView = (ImageView) rowView.findViewById(R.id.user_list_item_photo);
		User tempUser = values.get(position); 
		//Load user photo in ImageView
		File userPhoto = tempUser.getProfilePhoto();
		// Without a photo file, the ImageView keeps whatever the layout defines.
		if (userPhoto != null) {
			// getDimension gives pixels as a float, and the cast truncates it; the same value
			// serves as both width and height when the file is sampled down.
			int size = (int)context.getResources().getDimension(R.dimen.user_list_item_photo_size);
			Bitmap photo = Utils.decodeSampledBitmapFromFile(
					userPhoto, size, size);
			RoundImage roundPhoto = new RoundImage(photo);  
			userPhotoView.setImageDrawable(roundPhoto);  
		}
		nameView.setText(tempUser.getName());						
		dateView.setText(tempUser.getDate());
		return rowView;
	}
	
	@Override
	public long getItemId(int position) {		
		return values.get(position).getId();
	}
	
}
