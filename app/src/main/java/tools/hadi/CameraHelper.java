/*
 * Static helpers that shrink a photo file, can draw date text and a caption onto it, and rewrite
 * it as a JPEG. They return an open FileInputStream on the result, or null if an IOException
 * occurs. The class also reads GPS EXIF tags from an image into signed decimal degrees, using the
 * small Loc holder.
 */
package tools.hadi;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class CameraHelper
{
	/**
	 * Resizes in place: the file at PhotoPath is replaced by the JPEG result. The quality comes
	 * from ValueKeeper.ImageQualityPercent rather than from ImageQualityLevel.
	 */
	public static FileInputStream ResizePhoto2(String PhotoPath, int IMAGE_MAX_SIZE, int ImageQualityLevel, boolean AddWatermark, boolean AddTimeStamp, String WatrmarkText)
	{
		File oldFile = new File(PhotoPath);
		int imageQualityPercent=ValueKeeper.ImageQualityPercent;
		FileInputStream stream = null;
		
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
			
			FileInputStream fis = new FileInputStream(oldFile);
		    BitmapFactory.decodeStream(fis, null, o);
		    fis.close();
		    
		    int scale = 1;
		    if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
		        // The power of two nearest to log base 0.5 of the size ratio. For example, with a
		        // limit of 1024 and a 4000-pixel side the ratio is 0.256, log0.5 gives 1.97, which
		        // rounds to 2, so the scale is 4 and the image decodes to 1000 pixels.
		        scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		    }
		    //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    o2.inPreferredConfig = Config.ARGB_8888;
		    o2.inScaled = false;
		    o2.inDither = true;
		    
		    FileInputStream fis1 = new FileInputStream(oldFile);
		    Bitmap b = BitmapFactory.decodeStream(fis1, null, o2);
		    fis1.close();
		    
		    // Set width and height
            Matrix matrix = new Matrix();
            // After sampling, the image is always rescaled to a width of 600 whatever
            // IMAGE_MAX_SIZE is, with the same factor on both axes. For example, 1000x750 becomes
            // 600x450.
            float DesiredScale = 600/(float)b.getWidth();
            matrix.postScale(DesiredScale, DesiredScale);

            // Resize the image
            Bitmap bScaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
            b.recycle();
            
			if(AddTimeStamp || AddWatermark)
			{
				Calendar clnd = Calendar.getInstance();
				
				String watermark = "";
				
				// The stamp is Date.toString() cut just before the first "GMT", or left whole when
				// there is no "GMT".
				int lastPostion = clnd.getTime().toString().lastIndexOf("GMT");
				if (lastPostion != -1)
					watermark = clnd.getTime().toString().substring(0, clnd.getTime().toString().indexOf("GMT"));
				else
					watermark = clnd.getTime().toString();
				
				Bitmap dest = Bitmap.createBitmap(bScaled.getWidth(), bScaled.getHeight(), Config.ARGB_8888);
				Canvas cs = new Canvas(dest);
				Paint tPaint = new Paint();
				tPaint.setTextSize(11);
				tPaint.setColor(Color.RED); 
				tPaint.setStyle(Style.FILL); 
				tPaint.setAntiAlias(true);
				
				Paint bScaledPaint = new Paint();
				bScaledPaint.setDither(true);
				
				cs.drawBitmap(bScaled, 0f, 0f, bScaledPaint);
	             
				// The width of "yY" is used as a line offset: the timestamp baseline sits at 2
				// plus that width, and the caption 10 pixels lower.
				float height = tPaint.measureText("yY"); 
				
		        if(AddTimeStamp)
					cs.drawText(watermark, 2f, 2f+height, tPaint);
				
		        tPaint.setColor(Color.YELLOW);
		        
				if(AddWatermark && watermark != null && !watermark.equals(""))
					cs.drawText(WatrmarkText, 2f, 12f+height, tPaint);
				
				bScaled.recycle();
				bScaled = dest;
			}
			
			// The original is deleted before the JPEG is written back to the same path.
			if(oldFile.exists())
				oldFile.delete();
			
			int Quality = 80;
			// Setting 0 maps to 80, 1 to 85 and 2 to 95; any other value keeps the default of 80.
			switch(imageQualityPercent)
			{
				case 0:
					Quality = 80;
				break;					
				case 1:
					Quality = 85;
				break;					
				case 2:
					Quality = 95;
				break;
			}
			
			FileOutputStream out = new FileOutputStream(PhotoPath);
			bScaled.compress(Bitmap.CompressFormat.JPEG, Quality, out);
			out.close();
	        
	        // The caller receives an open stream on the rewritten file and is responsible for
	        // closing it.
	        stream = new FileInputStream(PhotoPath);
		}
		catch (IOException e1) {}
		
		return stream;
	}
	
	/**
	 * Reads SrcPhotoPath and writes to DestPhotoPath, leaving the source untouched. IMAGE_MAX_SIZE
	 * acts as a percentage of the half-resolution decode. For example, a 3000x2000 photo decodes
	 * at 1500x1000, and a value of 50 gives 750x500. ImageQualityLevel is passed straight to the
	 * JPEG encoder.
	 */
	public static FileInputStream ResizePhoto(String SrcPhotoPath, String DestPhotoPath, int IMAGE_MAX_SIZE, int ImageQualityLevel, boolean AddWatermark, boolean AddTimeStamp, String WatrmarkText)
	{
		File scrFile = new File(SrcPhotoPath);
		FileInputStream stream = null;
		
		try
		{
			BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = 2;
		    Bitmap b = BitmapFactory.decodeFile(SrcPhotoPath, o2);
		    
		    int Quality = ImageQualityLevel;
		    
		    int Original_Width  = b.getWidth();
            int Original_Height = b.getHeight();
            int Scaled_Width, Scaled_Height;
            Scaled_Width  = (int)((IMAGE_MAX_SIZE / 100f) * Original_Width);
            Scaled_Height = (int)((IMAGE_MAX_SIZE / 100f) * Original_Height);
		    
            Bitmap bScaled;
            // Only the height is compared: at 100 percent the decoded bitmap is reused rather than
            // copied.
            if(Scaled_Height == Original_Height)
				bScaled = b;
			else
			{
		        // Set width and height
		    	bScaled = Bitmap.createScaledBitmap(b,Scaled_Width,Scaled_Height, true);
		        b.recycle();
			}
            
            Bitmap dest = null;
            
			if(AddTimeStamp || AddWatermark)
			{
				Calendar clnd = Calendar.getInstance();
				
				String watermark = "";
				
				int lastPostion = clnd.getTime().toString().lastIndexOf("GMT");
				if (lastPostion != -1)
					watermark = clnd.getTime().toString().substring(0, clnd.getTime().toString().indexOf("GMT"));
				else
					watermark = clnd.getTime().toString();
				
				dest = Bitmap.createBitmap(bScaled.getWidth(), bScaled.getHeight(), Config.ARGB_8888);
				Canvas cs = new Canvas(dest);
				Paint tPaint = new Paint();
				tPaint.setTextSize(20);
				tPaint.setColor(Color.RED); 
				tPaint.setStyle(Style.FILL); 
				tPaint.setAntiAlias(true);
				
				Paint bScaledPaint = new Paint();
				bScaledPaint.setDither(true);
				
				cs.drawBitmap(bScaled, 0f, 0f, bScaledPaint);
	             
				float height = tPaint.measureText("yY"); 
				
		        // Unlike ResizePhoto2, the timestamp drawn here comes from DateHelper's Iranian
		        // date, and the Date.toString() text is only tested before the caption is drawn.
		        if(AddTimeStamp)
					cs.drawText(new DateHelper().getIranianDate(), 10f, 4f+height, tPaint);
				
		        tPaint.setColor(Color.YELLOW);
		        
				if(AddWatermark && watermark != null && !watermark.equals(""))
					cs.drawText(WatrmarkText, 10f, 24f+height, tPaint);
				
				// Once bScaled is drawn into dest it is recycled, and the output below is taken
				// from dest.
				bScaled.recycle();
			}
			
			FileOutputStream out = new FileOutputStream(DestPhotoPath);
			if(dest != null){
				dest.compress(Bitmap.CompressFormat.JPEG, Quality, out);
		        dest.recycle();
	        }
			else{
				bScaled.compress(Bitmap.CompressFormat.JPEG, Quality, out);
		        bScaled.recycle();
			}
			
			out.close();
	        System.gc();
	        
	        stream = new FileInputStream(DestPhotoPath);
		}
		catch (IOException e1) {}
		
		return stream;
	}
	
	/**
	 * The four GPS tags are read as strings, and a reference of anything other than "N" or "E"
	 * negates the value. If any tag is missing, the null Float is unboxed into a float field,
	 * which throws; the catch then returns null. A non-null result therefore always carries both
	 * coordinates.
	 */
	public static Loc GetLocationDataFromImage(String ImagePath)
	{
		Loc loc;
		try
		{
			ExifInterface exif = new ExifInterface(ImagePath);
		    String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		    String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
		    String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
		    String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
		    Float Latitude = null, Longitude = null;
		    
		    if(LATITUDE !=null 
		        && LATITUDE_REF !=null 
		        && LONGITUDE != null 
		        && LONGITUDE_REF !=null)
		    {
		        if(LATITUDE_REF.equals("N")){
		            Latitude = convertToDegree(LATITUDE);
		        }
		        else{
		            Latitude = 0 - convertToDegree(LATITUDE);
		        }
		        if(LONGITUDE_REF.equals("E")){
		            Longitude = convertToDegree(LONGITUDE);
		        }
		        else{
		            Longitude = 0 - convertToDegree(LONGITUDE);
		        }
		    }
		    
		    loc = new Loc();
		    loc.Latt = Latitude;
		    loc.Longt = Longitude;
		}
		catch(Exception e){
			loc = null;
		}
		
		return loc;
	}
		
	/**
	 * Parses EXIF's "d/n,m/n,s/n" rationals into degrees plus minutes/60 plus seconds/3600. For
	 * example, "51/1,30/1,3600/100" gives 51 + 0.5 + 0.01 = 51.51.
	 */
	private static Float convertToDegree(String stringDMS){
	    Float result = null;
	    String[] DMS = stringDMS.split(",", 3);

	    String[] stringD = DMS[0].split("/", 2);
	    Double D0 = new Double(stringD[0]);
	    Double D1 = new Double(stringD[1]);
	    Double FloatD = D0/D1;

	    String[] stringM = DMS[1].split("/", 2);
	    Double M0 = new Double(stringM[0]);
	    Double M1 = new Double(stringM[1]);
	    Double FloatM = M0/M1;

	    String[] stringS = DMS[2].split("/", 2);
	    Double S0 = new Double(stringS[0]);
	    Double S1 = new Double(stringS[1]);
	    Double FloatS = S0/S1;

	    result = new Float(FloatD + (FloatM/60) + (FloatS/3600));

	    return result;
	}
    
    /**
     * A plain holder for the decimal latitude and longitude produced by GetLocationDataFromImage.
     */
    public static class Loc{
		public float Latt;
		public float Longt;
	}
}
