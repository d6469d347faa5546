/*
 * Checks DataAdapter against the shipped database, pinning concrete ids, titles and language codes
 * from it. Each test gets its own adapter, opened in open before it and closed in close after it.
 */
package gr.fenlanix.liturgies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DataAdapter rules the screens rest on, over the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class DataAdapterTest {
	private DataAdapter data;

	@Before
	public void open() {
		data = new DataAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		data.close();
	}

	@Test
	public void getIdStepsThroughTextsAndWrapsToFirstAtBothEnds() {
		// The expected steps: next from 2 gives 3, and next from 5 wraps to 2. Back from 5 gives
		// 3, and back from 2 stays at 2.
		assertEquals("3", data.getID("2", "next"));
		assertEquals("2", data.getID("5", "next"));
		assertEquals("3", data.getID("5", "previous"));
		assertEquals("2", data.getID("2", "previous"));
	}

	@Test
	public void setLangWithUnknownCodeSelectsNothing() {
		// After an unknown code, getLang still reports gr, yet getTitles for parent 0 returns no
		// rows.
		data.setLang("xx");
		assertEquals("gr", data.getLang());
		assertEquals(0, data.getTitles("0").getCount());
	}

	@Test
	public void hasSubtitlesCountsOnlySelectedLanguage() {
		assertTrue(data.hasSubtitles("1"));
		assertFalse(data.hasSubtitles("2"));
		data.setLang("en");
		assertFalse(data.hasSubtitles("1"));
	}

	@Test
	public void selectOtherLangFindsCounterpartOrZero() {
		data.setLang("en");
		// In English, text 2 maps to its counterpart 12, and text 3 maps to the string 0.
		assertEquals("12", data.selectOtherLang("2"));
		assertEquals("0", data.selectOtherLang("3"));
	}
}
