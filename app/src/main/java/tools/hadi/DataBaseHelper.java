/*
 * Keeps one SQLite file at DataBasePath/DataBaseName. Each constructor creates the folder and the
 * app's tables, and each insert, read or delete reopens the file, runs one statement and closes
 * it, so no connection is held between calls. Errors are caught inside each method and signalled
 * through the return value (nothing, -1 or null) instead of being thrown. Two static methods seed
 * the file from bundled assets, by plain copy with a smaller fallback or by extracting a zip. Both
 * return true without copying once the file exists, so they must run before a constructor's initDB
 * creates an empty file there.
 */
package tools.hadi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.torvezo.mehrreservation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;

public class DataBaseHelper {

	/**
	 * Folder and file name joined with "/" to form the path opened by every method; set only by
	 * the constructors.
	 */
	String DataBasePath="";
	String DataBaseName="";	
	
	
	
	public DataBaseHelper(){
		// Copies the ValueKeeper values at construction, so later changes to them do not affect
		// this instance.
		DataBasePath=ValueKeeper.DataBasePath;
		DataBaseName=ValueKeeper.DataBaseName;
		initDB();
	}
	public DataBaseHelper(String DBPath,String DBName){
		DataBaseName=DBName;
		DataBasePath=DBPath;
		initDB();
	}
	public void initDB(){
		try{

			SQLiteDatabase mydatabase;
			
			File dir=new File(DataBasePath);
			// mkdirs returns false when the folder already exists, so a logged false is not by
			// itself an error.
			ValueKeeper.ShowDebugLog(null, "Creating Directories: "+dir.mkdirs());			
			
			mydatabase= SQLiteDatabase.openOrCreateDatabase(DataBasePath+"/"+DataBaseName,null);
			
			// IF NOT EXISTS leaves existing tables untouched, so a column added here never reaches
			// a database file that already has the table. NVARCHAR columns get TEXT affinity in
			// SQLite.
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblProvinces (ID NVARCHAR, Title NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, Zoom NVARCHAR);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblCities (ID NVARCHAR, ProvinceID NVARCHAR, Title NVARCHAR, Body NVARCHAR, PicName NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, Zoom NVARCHAR, Rank INTEGER);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblHotels (ID NVARCHAR, TypeID NVARCHAR, CityID NVARCHAR, ProvinceID NVARCHAR, Title NVARCHAR, Address NVARCHAR, PicName NVARCHAR, Stars NVARCHAR, DiscountPercent NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, DescTitle NVARCHAR, DescText NVARCHAR, Level INTEGER, SelectRes NVARCHAR);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblAttractions (ID NVARCHAR, CityID NVARCHAR, ProvinceID NVARCHAR, Title NVARCHAR, Body NVARCHAR, Latt NVARCHAR, Longt NVARCHAR, PicName NVARCHAR, Address NVARCHAR, Rank INTEGER);");
			// Only this table and tblHotelSpecs declare a primary key; inserting a repeated Key or
			// HotelID fails and is logged, while the other tables accept duplicate rows.
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblImageBaseURLs (Key NVARCHAR PRIMARY KEY, Small NVARCHAR, Large NVARCHAR);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblHotelGallery (ID NVARCHAR, HotelID NVARCHAR, Title NVARCHAR, PicName NVARCHAR);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblHotelRooms (ID NVARCHAR, HotelID NVARCHAR, Title NVARCHAR, Capacity NVARCHAR, MaxExtraBed NVARCHAR, exPrice NVARCHAR, Prices NVARCHAR, Body NVARCHAR, SortMode NVARCHAR);");
			// HotelID plus 39 INTEGER columns, so a positional insert into this table needs 40
			// values in this order.
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblHotelSpecs (" +
					"HotelID NVARCHAR PRIMARY KEY, " +
					"bank INTEGER, " +
					"restuarnt INTEGER, " +
					"coffeshop INTEGER, " +
					"sportSalon INTEGER, " +
					"shoppingCenter INTEGER, " +
					"pool INTEGER, " +
					"parking INTEGER, " +
					"safeBox INTEGER, " +
					"ventilation INTEGER, " +
					"roomTel INTEGER, " +
					"tv INTEGER, " +
					"refregrator INTEGER, " +
					"sonaJakuzi INTEGER, " +
					"europWc INTEGER, " +
					"conferansRoom INTEGER, " +
					"babycareRoom INTEGER, " +
					"wirelessInternet INTEGER, " +
					"coffenet INTEGER, " +
					"evelator INTEGER, " +
					"laundry INTEGER, " +
					"receptionSalon INTEGER, " +
					"centralAir INTEGER, " +
					"minibar INTEGER, " +
					"taxiService INTEGER, " +
					"roomService INTEGER, " +
					"gamenet INTEGER, " +
					"billiardClub INTEGER, " +
					"tennis INTEGER, " +
					"greenPlace INTEGER, " +
					"fireAlarm INTEGER, " +
					"childrenPark INTEGER, " +
					"powerSwich INTEGER, " +
					"meetingroom INTEGER, " +
					"barbermen INTEGER, " +
					"barberwomen INTEGER, " +
					"internetinroom INTEGER, " +
					"internetinlobby INTEGER, " +
					"medicalService INTEGER, " +
					"auditorium INTEGER);");	
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblAnnouncements (ID NVARCHAR, Title NVARCHAR, Text NVARCHAR, Date NVARCHAR);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblOffers (ID NVARCHAR, HotelID NVARCHAR, Title NVARCHAR, Body NVARCHAR, URL NVARCHAR);");
			mydatabase.execSQL("CREATE TABLE IF NOT EXISTS tblRecievedNTFs (ID NVARCHAR, UserEmail NVARCHAR);");
			
			
	        mydatabase.close();
	      
	        ValueKeeper.ShowDebugLog(null,"DataBase:"+DataBaseName+" Initialized!");
	        
		}
		catch(Exception ex){
			// Failures are only logged, so the constructor still returns and later calls fail on
			// their own.
			ValueKeeper.ShowErrorLog(null,"initDB Error: "+ex.getMessage());
		}

	}
	/**
	 * Positional insert: Values must match the table's column count and order; an empty array
	 * gives "VALUES ( )", which SQLite rejects, and the error is only logged.
	 */
	public void InsertIntoDB(String tblName, Object[] Values){
		try{
			for(int k=0;k<Values.length;k++){
				// Writes "" into the caller's own array, so the caller sees its nulls replaced
				// after the call.
				if (Values[k]==null) Values[k]="";
			}
			String st="";
			for(int i=0;i<Values.length;i++){
				// The reference check against the literal works because st starts as that literal
				// and becomes a new string after the first append; three values yield "?,?,?".
				if (st!="") st+=",";
				st+="?";
			}
			SQLiteDatabase mydatabase=SQLiteDatabase.openOrCreateDatabase(DataBasePath+"/"+DataBaseName,null);
			ValueKeeper.ShowDebugLog(null,"inserting Data to DB: "+DataBaseName+" Table: "+tblName);
			mydatabase.execSQL("INSERT INTO "+tblName+" VALUES ( "+st+");", Values);
			mydatabase.close();
			ValueKeeper.ShowDebugLog(null,"Insert Into DB Success!");
		}
		catch(Exception ex){Log.e(ValueKeeper.tag,"Error Inserting Into DB : "+ex.getMessage());}
	}
	/**
	 * Named-column insert that returns the new rowid, or -1 on any failure.
	 */
	public long InsertIntoDB(String tblName,String[] ParamNames, Object[] ParamValues){
		String sql="";
		try{

			for(int k=0;k<ParamValues.length;k++){
				if (ParamValues[k]==null) ParamValues[k]="";
			}
			String st="";
			String st2="";
			// Placeholders follow ParamNames, while binding below follows ParamValues, so the two
			// arrays must have equal length; extra values cause a bind error that returns -1.
			for(int i=0;i<ParamNames.length;i++){
				if (st!="") {
					st+=",";
					st2+=",";
				}
				st+=ParamNames[i];
				st2+="?";
			}
			SQLiteDatabase mydatabase=SQLiteDatabase.openOrCreateDatabase(DataBasePath+"/"+DataBaseName,null);
			ValueKeeper.ShowDebugLog(null,"inserting Data to DB: "+DataBaseName+" Table: "+tblName);
			// For names {"ID","Title"} this builds "INSERT INTO t ( ID,Title )  VALUES ( ?,?);".
			sql="INSERT INTO "+tblName+" ( "+st+" )  VALUES ( "+st2+");";
			SQLiteStatement insertStmt=mydatabase.compileStatement(sql);
			insertStmt.clearBindings();

			// Bind indexes are 1-based, hence i+1. Long and Double keep their numeric type and
			// byte[] is stored as a blob; any other value, Integer included, is bound as its
			// toString text and left to the column's affinity.
			for(int i=0;i<ParamValues.length;i++){
				if (ParamValues[i]!=null) {
					if (ParamValues[i] instanceof Long){
						insertStmt.bindLong(i+1, Long.parseLong(ParamValues[i].toString()));
					}
					else if (ParamValues[i] instanceof Double){
						insertStmt.bindDouble(i+1, Double.parseDouble(ParamValues[i].toString()));
					}
					else if ((ParamValues[i] instanceof Blob)||(ParamValues[i] instanceof byte[])){
						insertStmt.bindBlob(i+1, (byte[])ParamValues[i]);
					}
					else insertStmt.bindString(i+1, ParamValues[i].toString());					
				}
			}
			
			// executeInsert returns the rowid of the inserted row, or -1 if the insert did not
			// happen.
			long ret=insertStmt.executeInsert();

			mydatabase.close();
			ValueKeeper.ShowDebugLog(null,"Insert Into DB Success!");
			return ret;
		}
		catch(Exception ex){Log.e(ValueKeeper.tag,"Error Inserting Into DB : "+ex.getMessage());}
		return -1;
	}
	/**
	 * Condition is pasted into the SQL as written, so it must be a valid WHERE expression with its
	 * own quoting; null or the "" literal selects every row.
	 */
	public Cursor ReadfromDB(String tblName,String Condition){
		String s="";
		SQLiteDatabase mydatabase = null;
		Cursor cursor;
		try{
			if (Condition!=null&&Condition!="") s=" WHERE "+Condition;
			ValueKeeper.ShowDebugLog(null,"Raeading DB:"+DataBaseName+" Table:"+tblName+" Condition:"+s);
			mydatabase=SQLiteDatabase.openOrCreateDatabase(DataBasePath+"/"+DataBaseName,null);
			cursor=mydatabase.rawQuery("SELECT * FROM "+tblName+s,null);
			// Runs the query while the handle is still open and leaves the cursor on the first
			// row, or past the end when getCount is 0, so callers read the current row before
			// calling moveToNext.
			cursor.moveToFirst();
			mydatabase.close();
			ValueKeeper.ShowDebugLog(null,"Read From Table "+tblName+" Success! RowCount:"+cursor.getCount());
		}
		catch(Exception ex){
			Log.e(ValueKeeper.tag,"Error Reading From DB: "+ex.getMessage());
			if (mydatabase!=null) mydatabase.close();
			// On failure the caller gets null rather than an empty cursor and must check for it.
			cursor=null;
		}
		return cursor;
	}
	public Cursor ReadfromDB(String tblName,String Condition,String OrderBy){
		String s="";
		SQLiteDatabase mydatabase = null;
		Cursor cursor;
		try{
			if (Condition!=null&&Condition!="") s=" WHERE "+Condition;
			String s2="";
			// OrderBy is appended raw after the condition, for example "Rank DESC" gives " ORDER
			// BY Rank DESC".
			if (OrderBy!=null&&OrderBy!="") s2=" ORDER BY "+OrderBy;
			ValueKeeper.ShowDebugLog(null,"Raeading DB:"+DataBaseName+" Table:"+tblName+" Condition:"+s);
			mydatabase=SQLiteDatabase.openOrCreateDatabase(DataBasePath+"/"+DataBaseName,null);
			cursor=mydatabase.rawQuery("SELECT * FROM "+tblName+s+s2,null);
			cursor.moveToFirst();
			mydatabase.close();
			ValueKeeper.ShowDebugLog(null,"Read From Table "+tblName+" Success! RowCount:"+cursor.getCount());
		}
		catch(Exception ex){
			Log.e(ValueKeeper.tag,"Error Reading From DB: "+ex.getMessage());
			if (mydatabase!=null) mydatabase.close();
			cursor=null;
		}
		return cursor;
	}
	/**
	 * Returns the number of deleted rows, or -1 on failure.
	 */
	public int DeleteFromDB(String tblName,String Condition){
		SQLiteDatabase mydatabase = null;
		int ret;
		try{
			// A null or empty condition gives delete no WHERE clause, which removes every row in
			// the table.
			if (Condition==null||Condition=="") Condition="";
			ValueKeeper.ShowDebugLog(null,"Deleting From DB:"+DataBaseName+" Table:"+tblName+" Condition:"+Condition);
			mydatabase=SQLiteDatabase.openOrCreateDatabase(DataBasePath+"/"+DataBaseName,null);
			ret=mydatabase.delete(tblName, Condition, null);
			mydatabase.close();
			ValueKeeper.ShowDebugLog(null,"Delete From Table "+tblName+" Success! Affected Rows:"+ret);
		}
		catch(Exception ex){
			Log.e(ValueKeeper.tag,"Error Deleting From DB: "+ex.getMessage());
			if (mydatabase!=null) mydatabase.close();
			ret=-1;
		}
		return ret;
	}
	/**
	 * Copies asset DB_Name to DBasePath/DB_Name in 1 KB chunks, falling back to asset
	 * DB_Name+"_Mini" when any step of that copy throws.
	 */
	public static boolean copyDatabaseFromAssets(Context context,String DBasePath,String DB_Name){
		boolean retValue=false;
		try{
			File dir=new File(DBasePath);
			ValueKeeper.ShowDebugLog(null, "Creating Directories: "+dir.mkdirs());			
	    	File dbFile=new File(DBasePath+"/"+DB_Name);
	    	// Any existing file counts as done; its contents are not checked.
	    	if (dbFile.exists()){
	    		ValueKeeper.ShowDebugLog(null, "Copy Database From Assets: DataBase Exists!");
	    		return true;
	    	}
	    	InputStream is=context.getAssets().open(DB_Name);
	    	OutputStream os = new FileOutputStream(dbFile);
	    	byte[] buffer = new byte[1024];
	    	int len;
	    	// read returns -1 at end of stream, which ends the loop.
	    	while ((len=is.read(buffer))>0)
	    	{
	    	os.write(buffer,0,len);
	    	}
	    	os.flush();
	    	os.close();
	    	is.close();
	    	retValue=true;
			ValueKeeper.ShowDebugLog(null, "Copy Full Database From Assets Succeed!");
		}
		catch(Exception ex){
			ValueKeeper.ShowErrorLog(null, "Error Copy Full Database From Assets: "+ex.getLocalizedMessage());
			// Fall back to the mini database bundled in assets
			try {
				
				File dir=new File(DBasePath);
				ValueKeeper.ShowDebugLog(null, "Creating Directories: "+dir.mkdirs());
		    	InputStream is=context.getAssets().open(DB_Name+"_Mini");
		    	File dbFile=new File(DBasePath+"/"+DB_Name);
		    	if (dbFile.exists()){		    		
		    		// Removes whatever the failed first copy left before writing the smaller
		    		// database.
		    		dbFile.delete();
		    	}
		    	OutputStream os = new FileOutputStream(dbFile);
		    	byte[] buffer = new byte[1024];
		    	int len;
		    	while ((len=is.read(buffer))>0)
		    	{
		    	os.write(buffer,0,len);
		    	}
		    	os.flush();
		    	os.close();
		    	is.close();
		    	retValue=true;
				ValueKeeper.ShowDebugLog(null, "Copy Mini Database From Assets Succeed!");
			} catch (Exception e) {
				ValueKeeper.ShowErrorLog(null, "Error Copy Mini Database From Assets: "+e.getLocalizedMessage());
			}
		}
		// The user sees the error message only when both copies failed.
		if (!retValue) MessageBox.Show(context, PersianReshape.reshape(context, R.string.error_copy_database),null);
		return retValue;
	}
	/**
	 * Copies asset DB_Name+".zip" next to the target and extracts it there; later calls skip the
	 * work only if the archive holds an entry named DB_Name.
	 */
	public static boolean copyZipDatabaseFromAssets(Context context,String DBasePath,String DB_Name){
		boolean retValue=false;
		try{
	    	File dbF=new File(DBasePath+"/"+DB_Name);//Database itself for check exists or not
	    	if (dbF.exists()) {
	    		return true;
	    	}
			// The loading dialog appears only when extraction will actually run, after the early
			// return above.
			MessageBox.ShowLoading(context,context.getString(R.string.PleaseWait),context.getString(R.string.BuildingDataBase),true);
			File dir=new File(DBasePath);
			ValueKeeper.ShowDebugLog(null, "Creating Directories: "+dir.mkdirs());
	    	InputStream is=context.getAssets().open(DB_Name+".zip");
	    	File zipFile=new File(DBasePath+"/"+DB_Name+".zip");
	    	OutputStream os = new FileOutputStream(zipFile);
	    	byte[] buffer = new byte[1024];
	    	int len;
	    	while ((len=is.read(buffer))>0)
	    	{
	    	os.write(buffer,0,len);
	    	}
	    	os.flush();
	    	os.close();
	    	is.close();
	    	
	    	// EXTRACTING ZIP ...
	    	ZipHelper zip=new ZipHelper();
	    	// Extracts into the database folder; the copied zip stays on disk beside the result.
	    	zip.unzip(zipFile.getAbsolutePath(), DBasePath+"/");	    	
	    	retValue=true;
	    	
			ValueKeeper.ShowDebugLog(null, "Copy Zip Database From Assets Succeed!");
			MessageBox.HideLoading(context);
		}
		catch(Exception ex){
			// The dialog is hidden on both the success and failure paths before the error is
			// shown.
			MessageBox.HideLoading(context);
			MessageBox.Show(context, context.getString(R.string.error_building_database),ex.getLocalizedMessage(),null,MessageBox.MessageBoxIcon.Error);
			ValueKeeper.ShowErrorLog(null, "Error Copy Database From Assets: "+ex.getLocalizedMessage());			
		}
		return retValue;
	}
	
}
