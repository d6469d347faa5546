/*
 * Replays a comma-separated script from the "steps" property against the app and prints the
 * visible screen after each step. It keeps its own back stack of activity controllers. Each step
 * acts on the top screen, then any activities the app started are opened on top. A back step pops
 * and destroys the top screen. A language dialog counts as open only while the screen that raised
 * it, recorded in dialogOwner, is on top.
 */
package gr.fenlanix.liturgies;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric, which plays the phone: it launches NbooksActivity as the
 * launcher does, performs the steps of the property "steps" (README) and prints each screen. Its
 * name matches no surefire pattern, so it runs only with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * The deque's top is the visible screen. It becomes empty only when back closes the last one.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * Set just before the language item fires, so the dialog it raises is tied to that screen.
	 */
	private Activity dialogOwner;

	@Test
	public void run() throws Exception {
		screens.push(Robolectric.buildActivity(NbooksActivity.class).setup());
		print();
		// An unset property splits into one blank step, which is skipped, so the run only prints
		// the start screen.
		for (String step : System.getProperty("steps", "").split(",")) {
			if (step.isBlank())
				continue;
			System.out.println("> " + step.trim());
			// A step is a word and an optional argument: "tap 1" gives perform("tap", "1"), and a
			// missing argument becomes "".
			String[] words = step.trim().split("\\s+");
			String failure = perform(words[0], words.length > 1 ? words[1] : "");
			if (failure != null)
				System.out.println(failure);
			// A back step on the last screen empties the stack, leaving nothing to print.
			if (screens.isEmpty())
				return;
			// Idling the main looper lets work posted during the step run before started
			// activities are collected.
			shadowOf(getMainLooper()).idle();
			Intent intent;
			// A step may start several activities, and each is opened in turn on top of the
			// previous one.
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				open(intent);
			print();
		}
	}

	private Activity top() {
		return screens.peek().get();
	}

	private String perform(String word, String argument) {
		switch (word) {
		case "tap":
			if (!(top() instanceof ListActivity))
				return "no list on this screen";
			ListView list = ((ListActivity) top()).getListView();
			// A non-numeric argument throws NumberFormatException out of run instead of printing a
			// failure.
			int row = Integer.parseInt(argument);
			if (row < 0 || row >= list.getCount())
				return "no row " + argument;
			shadowOf(list).performItemClick(row);
			return null;
		case "menu":
			RoboMenu menu = new RoboMenu(top());
			top().onCreateOptionsMenu(menu);
			// Unknown names map to 0, which is expected to match no item, so they are reported as
			// no menu item.
			int id = argument.equals("home") ? R.id.myHome : argument.equals("lang") ? R.id.myLang
					: argument.equals("back") ? R.id.myBack : argument.equals("next") ? R.id.myNext : 0;
			MenuItem item = menu.findItem(id);
			if (item == null)
				return "no menu item " + argument;
			if (id == R.id.myLang)
				dialogOwner = top();
			top().onOptionsItemSelected(item);
			return null;
		case "choose":
			AlertDialog dialog = openDialog();
			// The argument is parsed before the dialog check, so a bad number throws even when no
			// dialog is open.
			int choice = Integer.parseInt(argument);
			if (dialog == null)
				return "no dialog open";
			if (choice < 0 || choice >= dialog.getListView().getCount())
				return "no item " + argument;
			shadowOf(dialog).clickOnItem(choice);
			return null;
		case "back":
			// The top screen is destroyed. The one under it gets restart and resume, so it can
			// rebuild itself on return.
			screens.pop().pause().stop().destroy();
			if (screens.isEmpty())
				return "no screen left: the app is closed";
			screens.peek().restart().resume(); // restart() also starts it
			return null;
		default:
			return "unknown step " + word;
		}
	}

	/** Starts the activity the app asked for on top; the one under it is paused and stopped. */
	private void open(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> under = screens.peek();
		// The screen underneath is paused before the new one is set up and stopped after it, the
		// order Android uses when one activity covers another.
		under.pause();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(type, intent).setup());
		under.stop();
	}

	private AlertDialog openDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog still showing from a screen that is now covered does not belong to the top
		// screen.
		return dialog != null && dialog.isShowing() && dialogOwner == top() ? dialog : null;
	}

	private void print() {
		Activity activity = top();
		System.out.println(activity.getClass().getSimpleName() + ": " + activity.getTitle());
		AlertDialog dialog = openDialog();
		// An open dialog is printed with (*) on its checked item. Otherwise a list prints its
		// rows, and a text screen prints its page's HTML.
		if (dialog != null) {
			ListView items = dialog.getListView();
			System.out.println("  dialog: " + shadowOf(dialog).getTitle());
			for (int i = 0; i < items.getCount(); i++)
				System.out.println("  " + (items.getCheckedItemPosition() == i ? "(*) " : "( ) ") + i + " "
						+ items.getItemAtPosition(i));
		} else if (activity instanceof ListActivity) {
			ListView list = ((ListActivity) activity).getListView();
			for (int i = 0; i < list.getCount(); i++)
				System.out.println("  " + i + " "
						+ ((TextView) list.getAdapter().getView(i, null, list)).getText());
		} else {
			WebView page = activity.findViewById(R.id.poemtxt);
			System.out.println(shadowOf(page).getLastLoadDataWithBaseURL().data);
		}
	}
}
