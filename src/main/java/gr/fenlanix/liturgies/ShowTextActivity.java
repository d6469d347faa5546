/*
 * Shows one text. The vid extra names both the booktbl row whose title becomes the window title
 * and the asset "<vid>.html", which is decrypted and loaded into a WebView. Back and Next replace
 * vid in place with getID's neighbour and redraw, without starting a new activity. The language
 * dialog saves a new language and then maps vid to the same text in that language with
 * selectOtherLang, redrawing or going home when there is no such text. mySetTitle and mySetWeb
 * both read the vid field, so every change to vid is followed by both.
 */
package gr.fenlanix.liturgies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowTextActivity extends Activity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	Resources resources;
	String vid = "0";
	String vlang = "gr";
	boolean changedLanguage = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintext);
		resources = getResources();

		Bundle bx = getIntent().getExtras();
		if (bx != null) {
			// Without extras, vid keeps "0".
			vid = bx.getString("vid");
		}
		mySetTitle();
		mySetWeb();
	}


	private void showLangAlert() {
		DataAdapter data = new DataAdapter(this);
		data.open();
		vlang = data.getLang();
		data.close();

		final CharSequence[] items = { getString(R.string.lang_original),
				getString(R.string.lang_modern),
				getString(R.string.lang_english) };

		// Preselects the current language exactly as the list screen does, with -1 for an unknown
		// code.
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

						
						changedLanguage=false;
						// Unlike the list screen, a change keeps this screen open and swaps the
						// text in place; the dialog closes either way.
						if (ShowTextActivity.this.vlang.equalsIgnoreCase(vlang) == false) {
							changedLanguage=true;
							changeLang(vlang);
						} 
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void changeLang(String vlang) {
		DataAdapter data = new DataAdapter(ShowTextActivity.this);
		data.open();
		data.setLang(vlang);
		// vid becomes the same text's id in the new language, and "0" means there is no
		// counterpart, so the list root is shown instead.
		vid = data.selectOtherLang(vid);
		data.close();
		if(vid.equalsIgnoreCase("0")) goHome();
		else {
			mySetTitle();
			mySetWeb();
		}
	}
	
	private void goHome() {
		Intent i = new Intent(ShowTextActivity.this,
				NbooksActivity.class);
		i.putExtra("vid", "0");
		startActivity(i);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.myHome:
			goHome();
			break;
		case R.id.myBack:
			DataAdapter data = new DataAdapter(this);
			data.open();
			// On the first text of a language, getID finds no smaller _id and falls back to that
			// same first text, so Back stays put.
			String previousID = data.getID(vid, "previous");
			data.close();
			vid = previousID;
			mySetTitle();
			mySetWeb();
			break;
		case R.id.myNext:
			DataAdapter data1 = new DataAdapter(this);
			data1.open();
			String nextID = data1.getID(vid, "next");
			data1.close();
			vid = nextID;
			mySetTitle();
			
			mySetWeb();
			break;
		case R.id.myLang:
			showLangAlert();
			break;
		}
		return true;
	}

	public void mySetTitle() {
		DataAdapter data = new DataAdapter(this);
		data.open();

		String title = data.getTitle(vid);

		data.close();
		setTitle(title);
	}

	public void mySetWeb() {
		
		WebView webv = findViewById(R.id.poemtxt);
	    // These settings are reapplied on every call because each navigation runs this method
	    // again.
	    webv.getSettings().setDefaultFontSize(15);
	    webv.getSettings().setBuiltInZoomControls(true);
	    webv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	    webv.setBackgroundColor(Color.TRANSPARENT);
		
		String valuex = "";
		try {
			InputStream stream = getAssets().open(vid + ".html");
			// available() is taken as the whole asset size and read in a single call. A missing
			// asset is swallowed, which leaves valuex as "".
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			// The bytes are turned into a String with the platform default charset before
			// decryption.
			valuex = new String(buffer);
		} catch (IOException e) {
		}
		// the asset texts are stored encrypted
		MCrypt mcrypt = new MCrypt();
		try {
			// If decrypt throws, valuex keeps the undecrypted text, and that text is what gets
			// shown.
			valuex = new String(mcrypt.decrypt(valuex), "UTF-8");
		} catch (Exception e) {

		}
		
		// No base URL is given, and "about:blank" is the history URL.
		webv.loadDataWithBaseURL(null, valuex, "text/html", "UTF-8", "about:blank");
		
	}

	/**
	 * Reads an asset into a String with the platform default charset, without the decryption used
	 * by mySetWeb.
	 */
	public String LoadFile(String FileName) throws IOException {
		InputStream iS = resources.getAssets().open(FileName);
		byte[] buffer = new byte[iS.available()];
		iS.read(buffer);
		ByteArrayOutputStream oS = new ByteArrayOutputStream();
		oS.write(buffer);
		oS.close();
		iS.close();

		return oS.toString();
	}

}
