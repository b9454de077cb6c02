/*
 * Holds app-wide static state and helpers: configuration constants, user and location strings,
 * lazily created typefaces, a lazily created database helper, and an image URL table loaded once
 * from that database. Each lazy getter builds its object on the first call and returns the cached
 * one afterwards, and GethshImageBaseURLs gets its data through GetDBHelper. The other static
 * methods are stateless utilities that split and join separated strings, turn cursor columns into
 * string arrays, group digits with commas, and check email, phone and code strings. None of the
 * lazy getters are synchronized.
 */
package tools.hadi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.Hashtable;

public class ValueKeeper{	

    public static final boolean PlayAudioAlerts = true;
    public static boolean DontHideLoading = false;
    public static boolean GuestMode = false;
    public static boolean AUTO_POOL_GOOGLE_CONTENTS = true;
    public static String Current_Item_Google_URL = "";  

    /**
     * Built once at class load from the external storage root, so a later change of that root is
     * not picked up.
     */
    public static String DataBasePath = Environment.getExternalStorageDirectory() + "/data/data/com.torvezo.mehrreservation";
    public static String DataBaseName = "MehrDB";
  
	public static String tag = "Mehr";
	private static Typeface face;
    private static Typeface faceKoodak;
    /**
     * Sep1/Sep2 and Sp1/Sp2 hold the same two separators as String and as char; Split and
     * CompileStringArray take the char form.
     */
    public static String Sep1 = "|";
    public static String Sep2 = "~";
    public static char Sp1 = '|';
    public static char Sp2 = '~';

    public static String FontName = "BYekan.ttf";
    public static String FontNameKoodak = "BKoodak.ttf";
    public static String FontNameTitle = "BTitrBd.ttf";

    public static String ServerURL = "https://mobileapp2.webservice.example";
    public static final String	SOAP_ACTION	= "http://webservice.example/MobileReq";
    public static final String	NAMESPACE	= "http://webservice.example/";
    public static final String	METHOD_NAME	= "MobileReq";
    public static final String	WSURL				= "/WebService2.asmx";

    public static String UserEmail = "";
    public static String MobileNo = "";
    public static String Name = "";
    public static String Family = "";

    public static String Latt = "";
    public static String Longt = "";

    public static String ImagePath = Environment.getExternalStorageDirectory() + "/Shot.jpg";
    public static String ImagePath2 = Environment.getExternalStorageDirectory() + "/Shot2.jpg";

    public static String Profile_Link = "http://travelsite.example/users/editprofile/";
    public static String FaceBook_Link = "https://www.facebook.com/examplepage";
    public static String Twiter_Link = "https://twitter.com/examplepage";
    public static String GPlus_Link = "https://plus.google.com/share?url=http://travelsite.example";

    public static int ImageQualityPercent = 75;
    public static int ImageSizePercent = 100;
    
    /**
     * Lazily filled caches, where null means not built yet.
     */
    private static DataBaseHelper dbHelper;   
    private static Hashtable<String, HTTPHelper.ImageBaseURLs> hshImageBaseURLs;
    private static boolean isUserNameAdded = false;

    /**
     * Returns the cached typeface and loads it from the assets font folder only on first use.
     * Calling initTypeFace directly always reloads the font and replaces the cache.
     */
    public static Typeface getTypeFace(Context context) {
        return face == null ? initTypeFace(context) : face;
    }
    public static Typeface getTypeFaceKoodak(Context context) {
        return faceKoodak == null ? initTypeFaceKoodak(context) : faceKoodak;
    }
 
    public static Typeface initTypeFace(Context context) {
        face = Typeface.createFromAsset(context.getAssets(), "font/" + FontName);
        return face;
    }
    public static Typeface initTypeFaceKoodak(Context context) {
        faceKoodak = Typeface.createFromAsset(context.getAssets(), "font/" + FontNameKoodak);
        return faceKoodak;
    }

	/**
	 * Builds a map from the Key column of tblImageBaseURLs to its Small and Large URLs. The map is
	 * assigned before the query runs, so a null cursor leaves an empty map cached and the database
	 * is not read again.
	 */
	public static Hashtable<String, HTTPHelper.ImageBaseURLs> GethshImageBaseURLs(){
		if (ValueKeeper.hshImageBaseURLs != null)
			return ValueKeeper.hshImageBaseURLs;
		
		ValueKeeper.hshImageBaseURLs = new Hashtable<String, HTTPHelper.ImageBaseURLs>();
		Cursor crImgURLs = GetDBHelper().ReadfromDB("tblImageBaseURLs", "");

		if (crImgURLs != null)
			for (int i = 0; i < crImgURLs.getCount(); i++){
				crImgURLs.moveToPosition(i);
				String Key = crImgURLs.getString(crImgURLs.getColumnIndex("Key"));
				String Small = crImgURLs.getString(crImgURLs.getColumnIndex("Small"));
				String Large = crImgURLs.getString(crImgURLs.getColumnIndex("Large"));
				// Hashtable rejects null keys, so a row with a null Key throws here. When a Key
				// repeats, the last row's URLs win.
				ValueKeeper.hshImageBaseURLs.put(Key, new HTTPHelper.ImageBaseURLs(Small, Large));
			}
		if (crImgURLs != null) crImgURLs.close();
		
		return ValueKeeper.hshImageBaseURLs;
	}

    /**
     * Creates the helper and runs initDB on first use only. Calling init_DbHelper directly
     * replaces the cached helper.
     */
    public static DataBaseHelper GetDBHelper(){
        return dbHelper == null ? init_DbHelper() : dbHelper;
    }
    public static DataBaseHelper init_DbHelper(){
        dbHelper = new DataBaseHelper();
        dbHelper.initDB();
        return dbHelper;
    }

    public static void ShowDebugLog(String Tag, String Message) {
        // A null Tag falls back to the shared tag field.
        Log.d((Tag == null) ? tag : Tag, Message);
    }

    public static void ShowInfoLog(String Tag, String Message) {
        Log.i((Tag == null) ? tag : Tag, Message);
    }

    public static void ShowWarningLog(String Tag, String Message) {
        Log.w((Tag == null) ? tag : Tag, Message);
    }

    public static void ShowErrorLog(String Tag, String ErrText) {
        Log.e((Tag == null) ? tag : Tag, ErrText);
    }

    /**
     * One leading separator is dropped, and two separators in a row give an empty entry. For
     * example, "|a||b" with '|' gives ["a","","b"].
     */
    public static String[] Split(String original, char separator) {
        if(original.length() > 0 && original.charAt(0) == separator)
            original = original.substring(1);

        ArrayList<String> lst = new ArrayList<String>();
        char[] chars = original.toCharArray();

        String buff = "";
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == separator) {
                lst.add(buff);
                buff = "";
            } else
                buff += chars[i];
        }
        if (buff != "")
            lst.add(buff);

        String[] ret = new String[lst.size()];
        for (int k = 0; k < lst.size(); k++) {
            ret[k] = lst.get(k);
        }
        return ret;
    }

    public static void SetServerURL(String URL){
        ServerURL = URL;
    }

    /**
     * Appends sep after every element and then cuts the last char, so {"a","b"} with '|' gives
     * "a|b". An empty array makes substring get an end of -1 and throw.
     */
    public static String CompileStringArray(String[] inputArr, char sep){
        String ret = "";
        for (String str: inputArr) {
            ret += str + sep;
        }
        return ret.substring(0, ret.length() - 1);
    }

    public static String[] ReshapeArray(String[] input){
        String[] output = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = PersianReshape.reshape(input[i]);
        }
        return output;
    }

    /**
     * Leaves the cursor on its last row and returns null for a null cursor. The output has one
     * entry per row.
     */
    public static String[] ConvertCursorToArray(Cursor cr, String ColumnName, boolean ReshapeOutput) {
        if(cr != null){
            String[] ar = new String[cr.getCount()];
            for (int i = 0; i < cr.getCount(); i++) {
                cr.moveToPosition(i);
                ar[i] = cr.getString(cr.getColumnIndex(ColumnName));
            }
            if(ReshapeOutput)
                ar = ReshapeArray(ar);
            return ar;
        }
        else
            return null;
    }
    public static String[] ConvertCursorToArray(Cursor cr, String ColumnName, boolean ReshapeOutput, boolean AddCustomItem, String CustomItemText) {

        if(cr == null )
            return null;

        String[] ar;

        // The custom item takes index 0 and the rows shift up by one, so 3 rows give 4 entries.
        if(AddCustomItem) {
            ar = new String[cr.getCount() + 1];
            ar[0] = CustomItemText;
            for (int i = 0; i < cr.getCount(); i++) {
                cr.moveToPosition(i);
                ar[i + 1] = cr.getString(cr.getColumnIndex(ColumnName));
            }
        }
        else {
            ar = new String[cr.getCount()];
            for (int i = 0; i < cr.getCount(); i++) {
                cr.moveToPosition(i);
                ar[i] = cr.getString(cr.getColumnIndex(ColumnName));
            }
        }

        // Reshaping is also applied to the custom item.
        if(ReshapeOutput)
            ar = ReshapeArray(ar);
        return ar;
    }

    public static String[] ConvertArrayListToArray(ArrayList<String> lst) {
        String[] ar = new String[lst.size()];
        for (int i = 0; i < lst.size(); i++) {
            ar[i] = lst.get(i);
        }
        return ar;
    }

    public static String getAppVersion(Context context) {
        String ver = "1.0";
        try {
            // If the package lookup fails, the default "1.0" is returned.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return ver;
    }

    public static String ConvertHtmlToText(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Walks from the right and inserts a comma before each fourth digit. For "1234567", the commas
     * land before the 4 and before the 1, giving "1,234,567". Signs and decimal points are counted
     * like digits.
     */
    public static String SetThousandSeperator(String str) {
        char[] arChs = str.toCharArray();
        String ret = "";
        int count = 0;
        for (int i = arChs.length - 1; i >= 0; i--) {
            if (count > 2) {
                count = 1;
                ret = "," + ret;
            } else
                count++;
            ret = arChs[i] + ret;
        }
        return ret;
    }

    /**
     * Returns false for null input and otherwise uses the platform email pattern; ValidatePhone
     * does the same with the phone pattern.
     */
    public static final boolean ValidateEmail(CharSequence target){
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    public static final boolean ValidatePhone(CharSequence target){
        if (target == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Needs an "@" and a ".", and splitting on '.' must give at least two parts. "a@b." fails
     * because its trailing dot adds no part.
     */
    public static final boolean ValidateEmail2(CharSequence target){
        if (target == null) {
            return false;
        }
        boolean IsValid = true;
        if(!target.toString().contains("@"))
            IsValid = false;
        if(!target.toString().contains("."))
            IsValid = false;

        String[] ar1 = Split(target.toString(), '.');
        if(ar1.length < 2)
            IsValid = false;

        return IsValid;
    }

    public static final boolean ValidatePhone2(CharSequence target){
        if (target == null) {
            return false;
        }
        boolean IsValid = true;
        // Accepts only 11-character strings that start with "0", and does not check that the other
        // characters are digits.
        if(!target.toString().startsWith("0"))
            IsValid = false;
        if(target.length() != 11)
            IsValid = false;

        return IsValid;
    }

    public static final boolean ValidateNationalCode(String code) {
        try {
            int L = code.length();
            // Codes shorter than 8 characters and codes whose value is zero are rejected. A
            // non-digit character makes parseLong throw, and the catch below turns that into
            // false.
            if (L < 8 || Long.parseLong(code, 10) == 0) {
                return false;
            }
            // Left-pads with zeros and keeps the last 10 chars, so an 8-char code gains two
            // leading zeros. A code longer than 10 keeps only its last 10.
            code = ("0000" + code).substring(L + 4 - 10);
            // Digits 3 to 5 of the padded code must not all be zero.
            if (Long.parseLong(code.substring(3, 6), 10) == 0) {
                return false;
            }
            // The last digit is a check digit over the weighted sum of the first nine
            char[] ar = code.toCharArray();
            long c = Long.parseLong(ar[9] + "", 10);
            int s = 0;
            for (int i = 0; i < 9; i++)
                s += Long.parseLong(ar[i] + "", 10) * (10 - i);
            s %= 11;
            // The first nine digits are weighted 10 down to 2 and summed mod 11. For 123456789 the
            // sum is 210, and 210 mod 11 is 1. A result under 2 must equal the last digit, so
            // "1234567891" passes; otherwise the last digit must be 11 minus the result.
            return (s < 2 && c == s) || (s >= 2 && c == (11 - s));
        } catch (Exception exp) {
            try {
                exp.printStackTrace();
            } catch (Exception ex) {
            }
        }
        return false;
    }
}
