/*
 * Shows the stored users in a ListView whose adapter shares the users list. Every reload clears
 * and refills that same list and then notifies the adapter, so the adapter is built only once.
 * Each change in the search field reloads the list. A tap stores the row's id as the current user
 * and restarts the home screen with Utils.startActivityClearFlags. A long press opens a two-item
 * dialog: edit opens NewUserActivity with the id under "user_id", and delete removes the user and
 * reloads.
 */
package com.albenor.checkyourmotion.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albenor.checkyourmotion.R;
import com.albenor.checkyourmotion.adapters.UserListAdapter;
import com.albenor.checkyourmotion.model.User;
import com.albenor.checkyourmotion.model.database.DatabaseFacade;
import com.albenor.checkyourmotion.utilities.Utils;

import java.util.ArrayList;

/**
 * Lists the users whose name holds the search text. A tap makes the user the current one, and a
 * long press offers to edit or delete it.
 */
public class UserListActivity extends Activity {

	private DatabaseFacade dbFacade;
	/**
	 * The adapter holds this same list, so it must be changed in place and never reassigned.
	 */
	private ArrayList<User> users;
	private UserListAdapter adapter;
	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);

		dbFacade = new DatabaseFacade(this);
		// null asks for every user, the same as an empty search.
		users = dbFacade.getUsers(null);
		adapter = new UserListAdapter(this, users);

		ListView list = (ListView) findViewById(R.id.activity_user_list_listView);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id the adapter reports for the row is taken as the user id.
				Utils.setUser(UserListActivity.this, id);
				Utils.startActivityClearFlags(UserListActivity.this, MainActivity.class);
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showUserDialog(id);
				// Returning true consumes the long press, so no tap is delivered after it.
				return true;
			}
		});

		searchEditText = (EditText) findViewById(R.id.activity_user_list_editText_search);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, deletions included, with one database query each time.
				updateList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Reloads the users in place; an empty search field means no filter.
	 */
	private void updateList() {
		String filter = searchEditText.getText().toString();
		users.clear();
		users.addAll(dbFacade.getUsers(filter.equals("") ? null : filter));
		adapter.notifyDataSetChanged();
	}

	private void showUserDialog(final long userId) {
		// The dialog passes the item's index to onClick, so 0 is edit and 1 is delete only while
		// this order holds.
		CharSequence[] items = { "Editar", "Borrar" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(UserListActivity.this, NewUserActivity.class);
					intent.putExtra("user_id", userId);
					startActivity(intent);
				} else {
					dbFacade.deleteUser(userId);
					// Reloading applies the current search text, so the list stays filtered and
					// the deleted row disappears.
					updateList();
				}
			}
		});
		builder.show();
	}

	public void goToNewUser(View view) {
		Intent intent = new Intent(this, NewUserActivity.class);

		startActivity(intent);
	}
}
