/*
 * Turns a list of recorded tests into list rows that show a readable test name and a timestamp.
 * The constructor fills a lookup from each stored test name to its display label, and getView
 * consults it for every row. getItemId returns each test's own id, so item callbacks get that id
 * instead of the row position.
 */
package com.albenor.checkyourmotion.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.model.BasicTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class TestListAdapter extends ArrayAdapter<BasicTest> {
	private ArrayList<BasicTest> values;
	private Context context;
	/**
	 * Keys must match BasicTest.getName() exactly; an unmatched name makes get return null, so the
	 * row shows no name.
	 */
	private HashMap<String, String> nameConverter;
	
	public TestListAdapter(Context context,ArrayList<BasicTest> objects) {
		super(context, R.layout.test_list_item_layout, objects);
		this.values = objects;
		this.context = context;
		nameConverter = new HashMap<String, String>();		
		nameConverter.put("OctoBalanceUpperBody", "OctoBalance Upper Body Test");
		nameConverter.put("SingleLegHop", "Single Leg Hop Test");
		nameConverter.put("SLS", "SLS Test");
		nameConverter.put("Ankle", "Ankle Test");
		nameConverter.put("Step", "Step Test");
		nameConverter.put("OctoBalanceLowerBody", "OctoBalance Lower Body Test");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.test_list_item_layout, parent, false);	
		TextView nameView = (TextView) rowView.findViewById(R.id.test_list_item_name);
		TextView dateView = (TextView) rowView.findViewById(R.id.test_list_item_date);
		BasicTest tempTest = values.get(position); 
		nameView.setText(nameConverter.get(tempTest.getName()));				
		// Day-month-year with 24-hour time, built for each row with the device's default locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        String formatDate = simpleDateFormat.format(tempTest.getDate()); 
		dateView.setText(formatDate);
		return rowView;
	}
	
	@Override
	public long getItemId(int position) {		
		return values.get(position).getId();
	}
	
}
