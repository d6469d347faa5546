/*
 * Lower list level opened for rows with children; behaviour inherited unchanged.
 */
package gr.fenlanix.liturgies;

import android.os.Bundle;

public class SubTitleActivity extends BaseListActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
