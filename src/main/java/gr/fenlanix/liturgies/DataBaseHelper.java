package gr.fenlanix.liturgies;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the database that ships in assets. createDataBase copies it to the app's database path
 * once, so a language stored later stays across screens and starts.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "liturgies.db";
	private final Context myContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		if (dbFile.exists())
			return;
		dbFile.getParentFile().mkdirs();
		InputStream in = myContext.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0)
			out.write(buffer, 0, length);
		out.close();
		in.close();
	}

	/** Opens the copy through the helper, so DataAdapter's getWritableDatabase reuses this connection. */
	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
