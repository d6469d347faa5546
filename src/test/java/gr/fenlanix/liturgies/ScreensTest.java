/*
 * Drives each screen as a user would, building activities with Robolectric from an intent that may
 * carry "vid". List rows are read through the adapter's views, and pages through the WebView's
 * last loaded data. Menu items are fired on a fresh RoboMenu. Launches are not followed: started
 * reads the intent the app asked for, and the test opens the next screen itself with that "vid".
 * Language choices go through the real dialog, and storedLang reads the result back from the
 * database.
 */
package gr.fenlanix.liturgies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** What each screen does, through its activities, the shipped database and assets. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A null vid leaves the extra out, as when the launcher starts the app. setup takes the
	 * activity through create, start and resume.
	 */
	private static <T extends Activity> T open(Class<T> type, String vid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (vid != null)
			intent.putExtra("vid", vid);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> rows(ListActivity activity) {
		ListView list = activity.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return rows;
	}

	private static String page(Activity activity) {
		WebView web = activity.findViewById(R.id.poemtxt);
		// Only the last loadDataWithBaseURL call counts, so after a next or back step this reads
		// the newly shown text.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static void menu(Activity activity, int id) {
		// The menu is filled by the activity's own onCreateOptionsMenu, so only items that screen
		// offers can be found.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	/** The intent the app started last, checked for its screen; returns its "vid". */
	private static String started(Class<?> type) {
		// getNextStartedActivity takes the intent off the queue, so each call checks a different
		// launch, and null means nothing was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("vid");
	}

	private static String storedLang() {
		DataAdapter data = new DataAdapter(RuntimeEnvironment.getApplication()).open();
		String lang = data.getLang();
		data.close();
		return lang;
	}

	@Test
	public void startShowsTopEntriesOfSelectedLanguageInOrder() {
		NbooksActivity top = open(NbooksActivity.class, null);
		assertEquals("Liturgies", top.getTitle());
		// Rows must come in this exact stored order, not sorted.
		assertEquals(List.of("Βιβλίον Β΄", "Βιβλίον Ἀ΄"), rows(top));
	}

	@Test
	public void tappingEntryWithChildrenOpensItsList() {
		// Row 1 has children. The vid it launches with is then used to open SubTitleActivity by
		// hand.
		shadowOf(open(NbooksActivity.class, null).getListView()).performItemClick(1);
		SubTitleActivity sub = open(SubTitleActivity.class, started(SubTitleActivity.class));
		assertEquals("Βιβλίον Ἀ΄", sub.getTitle());
		assertEquals(List.of("Κείμενον πρῶτον", "Κείμενον δεύτερον"), rows(sub));
	}

	@Test
	public void tappingLeafOpensItsText() {
		shadowOf(open(SubTitleActivity.class, "1").getListView()).performItemClick(1);
		ShowTextActivity text = open(ShowTextActivity.class, started(ShowTextActivity.class));
		assertEquals("Κείμενον δεύτερον", text.getTitle());
		assertTrue(page(text).contains("<h2>Κείμενον δεύτερον</h2>"));
	}

	@Test
	public void nextAndBackStepThroughTextsInPlace() {
		// Next and back swap title and page inside the same activity. The last assert confirms
		// that no new screen was launched.
		ShowTextActivity text = open(ShowTextActivity.class, "3");
		menu(text, R.id.myNext);
		assertEquals("Κείμενον τρίτον", text.getTitle());
		assertTrue(page(text).contains("<h2>Κείμενον τρίτον</h2>"));
		menu(text, R.id.myBack);
		assertEquals("Κείμενον δεύτερον", text.getTitle());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void nextAndBackOnListOpenTextsAroundItsId() {
		// On a list screen, next and back launch ShowTextActivity with the ids after and before 4
		// instead of changing the list.
		SubTitleActivity sub = open(SubTitleActivity.class, "4");
		menu(sub, R.id.myNext);
		assertEquals("5", started(ShowTextActivity.class));
		menu(sub, R.id.myBack);
		assertEquals("3", started(ShowTextActivity.class));
	}

	@Test
	public void homeOpensTopListFromEveryScreen() {
		menu(open(ShowTextActivity.class, "2"), R.id.myHome);
		// Home passes vid 0, the top level, from both a text screen and a list screen.
		assertEquals("0", started(NbooksActivity.class));
		menu(open(SubTitleActivity.class, "1"), R.id.myHome);
		assertEquals("0", started(NbooksActivity.class));
	}

	@Test
	public void languageOnListStoresChoiceAndOpensTopList() {
		NbooksActivity top = open(NbooksActivity.class, null);
		menu(top, R.id.myLang);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog checks position 0 as the current language. Choosing it again only dismisses
		// the dialog and launches nothing.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		menu(top, R.id.myLang);
		// Item 2 stores en and starts the top list, which now shows the English titles.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("en", storedLang());
		assertEquals(List.of("Book B", "Book A"), rows(open(NbooksActivity.class, started(NbooksActivity.class))));
	}

	@Test
	public void languageOnTextShowsCounterpartOrTopList() {
		ShowTextActivity text = open(ShowTextActivity.class, "2");
		menu(text, R.id.myLang);
		// Item 1 on text 2 swaps in its counterpart in place. On text 8, item 2 opens the top list
		// instead.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Πρώτο κείμενο", text.getTitle());
		assertTrue(page(text).contains("<h2>Πρώτο κείμενο</h2>"));

		text = open(ShowTextActivity.class, "8");
		menu(text, R.id.myLang);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("0", started(NbooksActivity.class));
	}

	@Test
	public void returningToListRebuildsItInLanguageChosenElsewhere() {
		ActivityController<NbooksActivity> top = Robolectric.buildActivity(NbooksActivity.class).setup();
		// The language is changed while the screen is stopped. restart and resume must then
		// rebuild the rows in el.
		top.pause().stop();
		DataAdapter data = new DataAdapter(top.get()).open();
		data.setLang("el");
		data.close();
		top.restart().resume();
		assertEquals(List.of("Βιβλίο Β΄", "Βιβλίο Α΄"), rows(top.get()));
	}

	@Test
	public void otherCallsAnswerFromShippedData() throws Exception {
		DataAdapter data = new DataAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("Βιβλίον Ἀ΄", data.getParentTitle("3"));
		assertEquals("7,12", data.selectOtherLanguages("2"));
		data.setLang("en");
		// After setting en, this call is expected to bring the language back to gr.
		data.fixLang();
		assertEquals("gr", data.getLang());
		data.close();
		// LoadFile reads the named asset directly, independent of the text the activity shows.
		assertTrue(open(ShowTextActivity.class, "5").LoadFile("14.html").startsWith("<h2>Third text</h2>"));
	}
}
