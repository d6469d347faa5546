/*
 * Wraps the app's SQLite database for the activities. open builds a DataBaseHelper, asks it to
 * create and open the database while ignoring IO and SQL failures, and then keeps a writable
 * handle until close. booktbl holds titles linked by _id and parent_id, each row tagged with a
 * language code in vlang, and langtbl marks the current language with vselected=1. Most reads
 * filter booktbl through a subquery on langtbl, so setLang changes what every later query returns.
 * Callers open, make a few calls and close, and no query method works before open has set
 * database.
 */
package gr.fenlanix.liturgies;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class DataAdapter {
	
	private DataBaseHelper dbHelper;
	private SQLiteDatabase database;
    private Context context;
    public DataAdapter(Context context)
    {
        this.context = context;
    }

    public DataAdapter open() throws SQLException {
        dbHelper = new DataBaseHelper(context);
        try
        {
            dbHelper.createDataBase();
        }
        catch (IOException ioe) 
        {
        } 
        try
        {
            dbHelper.openDataBase();
        }
        catch (SQLException sqle)
        {
        }

        database = dbHelper.getWritableDatabase();
        return this;
    }
    public void close()
    {
        dbHelper.close();
    }

    public Cursor getTitles(String vid)
    {
    	
        // Returns the children of vid in the selected language, ordered by order_id and then by
        // _id when order_id values are equal.
        Cursor cur = database.query("booktbl", new String[] {"_id", "title_txt"}, "parent_id=? AND vlang=(SELECT vlang FROM langtbl WHERE vselected=1 LIMIT 1)", new String[] {vid}, null, null, "order_id,_id");
  	    
        // The cursor is returned open and already on its first row; the caller owns it and closes
        // it.
        cur.moveToFirst();
    	return cur;
    }
    public String getLang()
    {
    	// "gr" is the result when no langtbl row has vselected=1.
    	String res = "gr";
    	
    	Cursor cur = database.query("langtbl", new String[] {"vlang"},"vselected=1", null, null, null, null);
    	if(cur.moveToFirst()) res = cur.getString(0);
    	cur.close();
    	return res;
    }
    public void fixLang()
    {
    	setLang("gr");
    }
    public void setLang(String vlang)
    {
    	{
    		// Two updates: every other row is cleared, then the chosen row is set, so
    		// setLang("en") leaves en=1 and every other row at 0. For a code missing from langtbl
    		// all rows end at 0, getLang falls back to "gr", and the selected-language subqueries
    		// match no rows.
    		String strFilter = "vlang<>?";
        	ContentValues args = new ContentValues();
        	args.put("vselected","0");
        	database.update("langtbl", args, strFilter, new String[] {vlang});
    	}
    	{
    		String strFilter = "vlang=?";
        	ContentValues args = new ContentValues();
        	args.put("vselected","1");
        	database.update("langtbl", args, strFilter, new String[] {vlang});
    	}
    }
    
    public String selectOtherLang(String vid) {
    	String res="0";        
        // otherlang holds _id values that are placed inside the IN (...) below; res stays "0" when
        // vid has no row.
        Cursor curx = database.query("booktbl", new String[] {"otherlang"},"_id=?", new String[] {vid}, null, null, null);
    	if(curx.moveToFirst()) res = curx.getString(0);
    	curx.close();
    	
    	// Picks the first listed id whose row is in the selected language, or "0" when none
    	// matches; ShowTextActivity treats "0" as a reason to go home.
    	Cursor cury = database.query("booktbl", new String[] {"_id"},
    			" vlang=(SELECT vlang FROM langtbl WHERE vselected=1 LIMIT 1) AND _id IN ("+res+") ", null, null, null, null);
    	if(cury.moveToFirst()) res = cury.getString(0);
    	else res = "0";
    	cury.close();
    	return res;
    }
    public String selectOtherLanguages(String vid) {
    	String res="0";        
        Cursor cur = database.query("booktbl", new String[] {"otherlang"},"_id=?", new String[] {vid}, null, null, null);
    	if(cur.moveToFirst()) res = cur.getString(0);
    	cur.close();
    	return res;
    }
    public String getTitle(String vid)
    {
    	// "" when vid has no row in the selected language.
    	String res="";        
        Cursor cur = database.query("booktbl", new String[] {"title_txt"},"vlang=(SELECT vlang FROM langtbl WHERE vselected=1 LIMIT 1) AND "+ " _id=?", new String[] {vid}, null, null, null);
    	if(cur.moveToFirst()) res = cur.getString(0);
    	cur.close();
    	return res;
    }
    public String getParentTitle(String vid)
    {
    	String res="";        
        // The subquery finds vid's parent_id, and the outer query takes that parent's title in the
        // selected language.
        Cursor cur = database.query("booktbl", new String[] {"title_txt"},"vlang=(SELECT vlang FROM langtbl WHERE vselected=1 LIMIT 1) AND "+ " _id=(SELECT parent_id FROM booktbl WHERE _id=?)", new String[] {vid}, null, null, null);
    	if(cur.moveToFirst()) res = cur.getString(0);
    	cur.close();
    	return res;
    }
    public boolean hasSubtitles(String vid)
    {
    	boolean res = false;
    	int count = 0;       
        // Any child row in the selected language makes vid a list node rather than a leaf.
        Cursor cur = database.query("booktbl", new String[] {"COUNT(*)"},
        		"vlang=(SELECT vlang FROM langtbl WHERE vselected=1 LIMIT 1) AND "+ " parent_id=?", new String[] {vid}, null, null, null);
    	if(cur.moveToFirst()) count = cur.getInt(0);
    	cur.close();
    	if(count > 0) res = true;
    	return res;
    }
    // falls back to the first text of the selected language when there is no next/previous one
    public String getID(String vid, String what) 
    {
    	Cursor cur = null;
    	
    	// Neighbours are taken by _id among rows with a non-empty filename in the selected
    	// language; for vid "12", next is the smallest such _id above 12 and previous is the
    	// largest below it.
    	if(what == "next") 
        {
        	cur = database.query("booktbl", new String[] {"_id"},
        			"vlang=(SELECT vlang FROM langtbl WHERE vselected=1) AND filename<>'' AND "+ " _id>?", new String[] {vid}, null, null, "_id", "1");
        } 
        else if(what=="previous") 
        {
        	cur = database.query("booktbl", new String[] {"_id"},
            			"vlang=(SELECT vlang FROM langtbl WHERE vselected=1) AND filename<>'' AND "+ " _id<?", new String[] {vid}, null, null, "_id DESC", "1");
        }
    	int selected;
    	if(cur.moveToFirst()) selected = cur.getInt(0);
    	else 
    	{
    		cur.close();
            cur = database.query("booktbl", new String[] {"_id"},
        			"vlang=(SELECT vlang FROM langtbl WHERE vselected=1) AND filename<>''", null, null, null, "_id", "1");
            cur.moveToFirst();
            selected= cur.getInt(0);
    	}
    	cur.close();
    	// The id is returned as a string because callers pass it on as the "vid" extra.
    	return ""+selected;
    }
}
