/*
 * Static Android helpers for five jobs: reading an integer channel code from manifest metadata,
 * loading a logo from assets, starting an activation request once, sharing an image with text
 * through the system chooser, and showing toasts. The three share overloads feed one intent path.
 * Raw bytes are decoded to a Bitmap, the Bitmap is written as a PNG into the public Pictures
 * directory, and that file's URI is sent with ACTION_SEND. The path overload goes straight to the
 * intent. Most failures are logged or printed rather than thrown to the caller.
 */
package com.talrator.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.talrator.common.ExceptionHandler;
import com.talrator.common.Log;
import com.talrator.common.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class utils
{
	public static String GetChannelID(Context c)
	{
		// Stays 0 when the "excode" key is absent, since getInt defaults to 0, or when metaData is
		// null, because that exception is swallowed; either way the caller gets "0".
		int excode = 0;
		try
		{
			PackageManager pm = c.getPackageManager();
			ApplicationInfo i = pm.getPackageInfo(c.getPackageName(),PackageManager.GET_META_DATA).applicationInfo;
			excode = i.metaData.getInt("excode");
		}
		catch(Exception ex)
		{}
		return Integer.toString(excode);
	}
	
	public static Bitmap GetLogoBitmap(Context c)
	{
		Bitmap bitmap = null;
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inDither=false;                     //Disable Dithering mode
		o.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
		o.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
		
		try 
		{
			// A missing asset or a read error is printed and null is returned; decodeStream also
			// yields null for undecodable data.
			InputStream logo = c.getAssets().open("my_transparent.png");
			bitmap = BitmapFactory.decodeStream(logo,null,o);
			logo.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return bitmap;
	}

	public static void Activate(final Context ctx, final String VendorID, final String ProductID) 
	{
		if(Settings.Instance == null)
		{
			// The settings object is created only on first use, because the next check reads
			// Settings.Instance.
			new Settings(ctx);
		}
		
		if(!Settings.Instance.isActivated())
		{
			// This is a second gate, read from the private "TalraTor" preferences, where an
			// unwritten flag reads as 0; activation starts only when both checks report not
			// activated.
			int activated = ctx.getSharedPreferences("TalraTor", Context.MODE_PRIVATE).getInt("Activated", 0);
			if(activated == 0)
			{
				//Start activating.
				Log.e("TalraTor","Activate the game.\n");
				// The manifest channel code is sent along with the vendor and product IDs.
				String cid = GetChannelID(ctx);
				TalraTorActivateTask at = new TalraTorActivateTask(ctx,"http://services.example/activation/", VendorID, ProductID,cid);
				at.execute("activate");
			}
		}
	}
	
	public static void SharePictureAndText(Context ctx,String tmpName,String desc,Bitmap bm)
	{
		Intent intent=new Intent(Intent.ACTION_SEND);
		
		if(tmpName==null)
			tmpName="share.png";
		File path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File imageFile;
		
		
		FileOutputStream fileOutPutStream;
		try
		{
			// Writes into the shared public Pictures directory and replaces any file with the same
			// name; if the file cannot be opened, sharing stops with only a stack trace.
			imageFile=new File(path,tmpName);
			fileOutPutStream=new FileOutputStream(imageFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		
		
		// The timing covers only the PNG encode. If the encode fails, the stream is closed and no
		// share intent is sent.
		long startMS = System.currentTimeMillis();
		// Quality 100 is ignored for PNG, which is lossless.
		if(!bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutPutStream))
		{
			Log.e("TalraTor","<SharePictureAndText> Compress bitmap failed!");
			try
			{
				fileOutPutStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return;
		}
		long endMS   = System.currentTimeMillis();
		Log.i("MySDK Services Java","bm.compress in " + (endMS-startMS) + "ms");
		
		// Flush or close errors are only printed, and the share still goes ahead with whatever was
		// written.
		try 
		{
			fileOutPutStream.flush();
			fileOutPutStream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		startMS = System.currentTimeMillis();
		Uri uri=Uri.parse("file://" + imageFile.getAbsolutePath());
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, desc);
		ctx.startActivity(Intent.createChooser(intent, ""));
		endMS   = System.currentTimeMillis();
		Log.i("MySDK Services Java","Intent & Start Activity in " + (endMS-startMS) + "ms");
		
		

		
		return;
	}
	
	public static void SharePictureAndText(Context ctx,String tmpName,String desc,byte[] bytes)
	{	
		Bitmap bm;
		try 
		{
			long startMS = System.currentTimeMillis();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 1;
			// decodeByteArray returns null for bytes it cannot decode, so the Bitmap overload then
			// fails at bm.compress; that exception, like a null array here, ends up in the catch
			// below.
			bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opt);
			
			long endMS   = System.currentTimeMillis();
			Log.i("MySDK Services Java","BitmapFactory.decodeByteArray in " + (endMS-startMS) + "ms");
			
			SharePictureAndText(ctx,tmpName,desc,bm);
		} 
		catch (Exception ex) 
		{
			Log.e("MySDK Services Java","Unable to convert byte[] to Bitmap. Sharing cancelled.");
			ExceptionHandler.HandleException(utils.class.getName(), "SharePictureAndText", ex, true);
		}
	}
	
	public static void SharePictureAndText(Context ctx,String desc,String name)
	{	
		try 
		{	
			Log.i("MySDK Services Java","Share Image path: " + name);
			long startMS = System.currentTimeMillis();
			Intent intent=new Intent(Intent.ACTION_SEND);
			Uri uri=Uri.parse("file://" + name);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, desc);
			ctx.startActivity(Intent.createChooser(intent, ""));
			long endMS   = System.currentTimeMillis();
			Log.i("MySDK Services Java","Intent & Start Activity in " + (endMS-startMS) + "ms");
			
		} 
		catch (Exception ex) 
		{
			Log.e("MySDK Services Java","Unable Share .");
			ExceptionHandler.HandleException(utils.class.getName(), "SharePictureAndText", ex, true);
		}
	}
	
	public static void ShowToastMessage(final Context ctx, final String message)
	{
		try
		{
			// Throws ClassCastException when ctx is not an Activity, which is reported through
			// ExceptionHandler and no toast is shown.
			Activity act = (Activity) ctx;
			// Posting to the UI thread lets callers on any thread show the toast.
			act.runOnUiThread(new Runnable(){
				public void run() 
				{
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch(Exception ex)
		{
			Log.e("MySDK Services Java", "ShowToastMessage failed.");
			ExceptionHandler.HandleException(utils.class.getName(), "ShowToastMessage", ex, true);
		}
		
	}
}
