/*
 * Downloads an image with an HTTP GET on a background thread and stores it in external storage as
 * AutoClubImages/<imageId>.png, then calls the listener's SaveComplete on the UI thread.
 * doInBackground opens the connection and passes its input stream to saveFile, which closes that
 * stream on both of its branches. Failures are only printed, so onPostExecute reports completion
 * whether or not a file was written.
 */
package com.zendania.cm.heretothere;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SaveImageTask extends AsyncTask<Void, Void, Void>
{
	private String imageUrl;
	private String imageId;
	private final Context context;
	
	private SaveImageListener listener;
	
	public SaveImageTask(Context c, String imageUrl, String imageId, SaveImageListener l)
	{
		this.context = c;
		this.imageUrl = imageUrl;
		this.imageId = imageId;
		this.listener = l;
	}
	
	@Override
	protected Void doInBackground(Void... arg0)
	{
		try
		{
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			saveFile(is);

		}
		catch (MalformedURLException e1)
		{
			e1.printStackTrace();
		}
		catch (IOException e2)
		{
			e2.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		listener.SaveComplete();
	}
	
	private void saveFile(InputStream input) 
	{
		int read = -1;
		byte[] buffer = new byte[1024];
    	File fileFolder = new File(Environment.getExternalStorageDirectory(), "AutoClubImages");
    	if (!fileFolder.exists())
    	{
    		fileFolder.mkdir();
    	}
    	
    	File imageFile = new File(fileFolder, imageId + ".png");
    	// A file that already exists is kept as is; the else branch closes the stream without
    	// reading it, so the existing copy is never overwritten.
    	if (!imageFile.exists())
    	{
    		try 
        	{
    			imageFile.createNewFile();
    			OutputStream output = new FileOutputStream(imageFile);
   
    			try
    			{
	    			// Copies in 1024-byte chunks until read returns -1; a 2500-byte image is
	    			// written as 1024, 1024 and 452 bytes.
	    			while ((read = input.read(buffer)) != -1) 
	    			{
	    				output.write(buffer, 0, read);
	                }
	    			output.flush();
    			}
    			finally
    			{
    				try
    				{
    					output.close();
    				}
    				catch (Exception e)
    				{
    					e.printStackTrace();
    				}
    			}
    		}
        	catch (FileNotFoundException e1)
        	{
    			e1.printStackTrace();
    		}
        	catch (IOException e1)
        	{
    			e1.printStackTrace();
    			// A failed copy leaves a partial file, which is removed here because the exists
    			// check above would otherwise skip it on the next save.
    			imageFile.delete();
    		}
        	finally
        	{
        		try
				{
					input.close();
				}
        		catch (IOException e)
        		{
					e.printStackTrace();
				}
        	}
    	}
    	else
    	{
    		try 
    		{
				input.close();
			}
    		catch (IOException e)
    		{
				e.printStackTrace();
			}
    	}
    }
}
