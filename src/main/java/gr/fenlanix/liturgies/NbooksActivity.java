/*
 * Top-level title list; all behaviour is inherited from BaseListActivity unchanged.
 */
package gr.fenlanix.liturgies;

import android.os.Bundle;

public class NbooksActivity extends BaseListActivity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
	}
	
}
