/*
 * Shows one level of a title tree as a tappable list. fillList reads the "vid" extra (default "0")
 * as a parent id, loads that parent's children in the selected language through DataAdapter, and
 * binds each child's title_txt into a rowlayout row. Tapping a row opens SubTitleActivity when the
 * row has children of its own, and ShowTextActivity otherwise. The options menu can go home, open
 * the previous or next text computed from the current vid, or pick a language that is saved to
 * langtbl before returning to the root list. The cursor cm is replaced on every fillList and
 * closed in onStop and onDestroy.
 */
package gr.fenlanix.liturgies;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class BaseListActivity extends ListActivity {
	/**
	 * Parent id whose children are listed; "0" is the root level, used both as the default and by
	 * goHome.
	 */
	String vid = "0";
	String vlang = "gr";
	SimpleCursorAdapter mAdapter;
	/**
	 * Cursor behind mAdapter, replaced by each fillList; onListItemClick reads the tapped row
	 * through the adapter's cursor.
	 */
	Cursor cm;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isClosed check keeps a cursor already closed in onStop from being closed a second
		// time.
		if(cm!=null && !cm.isClosed()) cm.close();
	}
	@Override
	public void onStop() {
		super.onStop();
		// A cursor closed here is not reused: onResume builds a fresh one through fillList.
		if(cm!=null && !cm.isClosed()) cm.close();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Rebuilding the list on every return to the foreground replaces the cursor closed in
	    // onStop and shows the language saved in langtbl at that moment.
	    fillList();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fillList();
	}
	public void fillList() {
		
		DataAdapter data = new DataAdapter(this);
		data.open();
		
		
		Bundle bx = getIntent().getExtras();
		if (bx != null) {
			// A bundle without "vid" gives null, which is reset to the root "0"; with no extras at
			// all, vid keeps its current field value.
			vid = bx.getString("vid");
			if (vid == null)
				vid = "0";
		}
		setTitle(R.string.app_name);
		// The root level keeps the app name, while deeper levels show the parent's title in the
		// selected language; getTitle gives "" when no row matches.
		if (vid.equalsIgnoreCase("0") == false) {
			
			String thisTitle = data.getTitle(vid);
			if (thisTitle != "")
				setTitle(thisTitle);
		}
		// getTitles has already moved the cursor to its first row, and startManagingCursor ties
		// the cursor to this activity's lifecycle.
		cm = data.getTitles(vid);
		startManagingCursor(cm);

		// SimpleCursorAdapter needs an "_id" column, which getTitles selects alongside title_txt.
		String[] from = new String[] { "title_txt" };
		int[] to = new int[] { R.id.myLabel };

		mAdapter = new SimpleCursorAdapter(this, R.layout.rowlayout, cm,
				from, to);

		setListAdapter(mAdapter);
		
		data.close();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	private void goHome() {
		Intent i = new Intent(BaseListActivity.this,
				NbooksActivity.class);
		i.putExtra("vid", "0");
		startActivity(i);
	}
	
	private void showLangAlert() {
		DataAdapter data = new DataAdapter(this);
		data.open();
		vlang = data.getLang();
		data.close();

		final CharSequence[] items = { getString(R.string.lang_original),
				getString(R.string.lang_modern),
				getString(R.string.lang_english) };

		// The index preselects the matching radio item in the same order as items; -1 leaves none
		// checked for an unknown code.
		Integer index = -1;
		if (vlang.equalsIgnoreCase("gr"))
			index = 0;
		else if (vlang.equalsIgnoreCase("el"))
			index = 1;
		else if (vlang.equalsIgnoreCase("en"))
			index = 2;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.lang_label));
		builder.setSingleChoiceItems(items, index,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Maps the tapped label back to its code; this local shadows the field,
						// which still holds the code read when the dialog opened.
						String vlang = "gr";
						String selectedLang = (String) items[item];
						if (selectedLang
								.equalsIgnoreCase(getString(R.string.lang_original)))
							vlang = "gr";
						else if (selectedLang
								.equalsIgnoreCase(getString(R.string.lang_modern)))
							vlang = "el";
						else if (selectedLang
								.equalsIgnoreCase(getString(R.string.lang_english)))
							vlang = "en";

						// Only a real change is saved, and goHome then restarts at the root so the
						// list is rebuilt in the new language; picking the current language just
						// closes the dialog.
						if (BaseListActivity.this.vlang.equalsIgnoreCase(vlang) == false) {
							changeLang(vlang);
							goHome();
						} else
							dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void changeLang(String vlang) {
		DataAdapter data = new DataAdapter(BaseListActivity.this);
		data.open();
		data.setLang(vlang);
		data.close();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both neighbour ids are looked up before the switch, even when Home or Language is
		// chosen.
		DataAdapter data = new DataAdapter(this);
			data.open();

		// Neighbours are taken relative to the listed parent's vid, so Back and Next open the text
		// whose _id lies just below or above it.
		String nextID = data.getID(vid, "next");
		String previousID = data.getID(vid, "previous");

		data.close();

		switch (item.getItemId()) {
		case R.id.myHome:
			goHome();
			break;
		case R.id.myBack:
			Intent i2 = new Intent(BaseListActivity.this,
					ShowTextActivity.class);
			i2.putExtra("vid", previousID);
			startActivity(i2);
			break;
		case R.id.myNext:
			Intent i3 = new Intent(BaseListActivity.this,
					ShowTextActivity.class);
			i3.putExtra("vid", nextID);
			startActivity(i3);
			break;
		case R.id.myLang:
			showLangAlert();
			break;
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Column 0 is _id in the getTitles projection.
		String sid = mAdapter.getCursor().getString(0);
		DataAdapter data = new DataAdapter(BaseListActivity.this);
		data.open();

		Boolean hasChild = data.hasSubtitles(sid);

		data.close();

		Intent i = null;
		// Rows with children open another list level, and leaf rows open their text.
		if (hasChild) {
			i = new Intent(BaseListActivity.this, SubTitleActivity.class);
			i.putExtra("vid", sid);
			startActivity(i);
		} else {
			i = new Intent(BaseListActivity.this, ShowTextActivity.class);
			i.putExtra("vid", sid);
			startActivity(i);
		}
	}
}
