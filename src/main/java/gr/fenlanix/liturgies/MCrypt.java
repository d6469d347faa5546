package gr.fenlanix.liturgies;

/**
 * Stand-in: the app's own texts were stored encrypted, and no key is part of this project. decrypt
 * always refuses, so ShowTextActivity shows the asset as it is stored (plain HTML here).
 */
public class MCrypt {
	public byte[] decrypt(String text) throws Exception {
		throw new Exception("MCrypt is a stand-in: no key is part of this project");
	}
}
