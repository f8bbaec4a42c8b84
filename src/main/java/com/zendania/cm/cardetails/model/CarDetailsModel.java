/*
 * Holds one car's editable details (make, model, registration, VIN, year, type, photo URLs and
 * photo) together with a nested service-details model. Values arrive from server objects through
 * the populate methods and don't count as edits, while each setter raises a flag that callers read
 * through the is...Edited methods. downloadPhoto fetches the photo from origPhotoURL and writes a
 * low-quality JPEG copy into a folder the caller gives. loadLocalPhoto later rereads that copy, so
 * it finds a file only after a download has succeeded into the same folder.
 */
package com.zendania.cm.cardetails.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.zendania.android.tsh.model.cardetails.CarDetails;
import com.zendania.android.tsh.model.cardetails.CarServiceDetails;
import com.zendania.android.tsh.model.cardetails.ServiceCentre;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CarDetailsModel
{
  public static final String PHOTO_FILE_NAME = "car_details_car_photo.png";
  public static final String LOW_RES_PHOTO_FILE_NAME = "car_details_car_photo_lr.jpg";
  
  private String make = null;
  private String model = null;
  private String registration = null;
  private String VIN = null;
  private String year = null;
  private String type = null;
  private String photoURL = null;
  private String origPhotoURL = null;
  private Bitmap photo = null;
  /**
   * Package-visible and never null after construction; edits made through it are tracked by its
   * own flag, not by edited.
   */
  CarServiceDetailsModel serviceDetails = new CarServiceDetailsModel();
  
  /**
   * Set only by setPhoto; downloading or loading a photo leaves it false.
   */
  private boolean photoEdited = false;
  private boolean edited = false;
  
  public CarDetailsModel()
  {}
  
  /**
   * Copies the field values but gives the copy its own service-details model, so service edits on
   * the copy don't reach the source; the Bitmap reference is shared, and the copy starts with
   * edited false.
   */
  public CarDetailsModel(CarDetailsModel other)
  {
    this.make = other.make;
    this.model = other.model;
    this.registration = other.registration;
    this.VIN = other.VIN;
    this.year = other.year;
    this.type = other.type;
    this.photoURL = other.photoURL;
    this.origPhotoURL = other.origPhotoURL;
    this.photo = other.photo;
    this.serviceDetails = new CarServiceDetailsModel (other.serviceDetails);
    
    this.edited = false;
  }
  
  /**
   * Loads server values without touching edited, so a freshly loaded model reports no car-field
   * edits.
   */
  public void populate(CarDetails carDetails)
  {
    this.make = carDetails.getMake();
    this.model = carDetails.getModel();
    this.registration = carDetails.getRegistration();
    this.VIN = carDetails.getVIN();
    this.year = carDetails.getYear();
    this.type = carDetails.getType();
    this.photoURL = carDetails.getPhotoURL();
    this.origPhotoURL = carDetails.getOrigPhotoURL();
  }
  
  public void populate(CarServiceDetails carSrvDetails, ServiceCentre srvCentre)
  {
    this.serviceDetails.populate(carSrvDetails, srvCentre);
  }
  
  public String getMake()
  {
    return this.make;
  }
  
  /**
   * Unlike the service-details setters, the car setters mark edited even when the new value equals
   * the old one.
   */
  public void setMake(String val)
  {
    this.make = val;
    this.edited = true;
  }

  public String getModel()
  {
    return this.model;
  }
  
  public void setModel(String val)
  {
    this.model = val;
    this.edited = true;
  }

  public String getVIN()
  {
    return this.VIN;
  }
  
  public void setVIN(String val)
  {
    this.VIN = val;
    this.edited = true;
  }

  public String getYear()
  {
    return this.year;
  }
  
  public void setYear(String val)
  {
    this.year = val;
    this.edited = true;
  }

  public String getType()
  {
    return this.type;
  }
  
  public void setType(String val)
  {
    this.type = val;
    this.edited = true;
  }

  public String getRegistration()
  {
    return this.registration;
  }
  
  public void setRegistration(String val)
  {
    this.registration = val;
    this.edited = true;
  }
  
  /**
   * Returns origPhotoURL, the address downloadPhoto fetches, not the photoURL field.
   */
  public String getPhotoURL()
  {
    return this.origPhotoURL;
  }

  public Bitmap getPhoto()
  {
    return this.photo;
  }
  
  /**
   * Requires photo to be set. Encodes it as a quality-100 JPEG and returns the bytes as Base64
   * with DEFAULT flags, which wrap the output into lines.
   */
  public String getPhotoStr()
  {
      ByteArrayOutputStream baos= new ByteArrayOutputStream();
	  photo.compress(Bitmap.CompressFormat.JPEG,100, baos);
	  byte [] b=baos.toByteArray();
	  String temp=Base64.encodeToString(b, Base64.DEFAULT);
	  
	  return temp;
  }
  
  public void setPhoto(Bitmap val)
  {
    this.photo = val;
    this.photoEdited = true;
  }
  
  public CarServiceDetailsModel getServiceDetails()
  {
    return this.serviceDetails;
  }
  
  /**
   * Returns null without any network access when origPhotoURL is null. Connection and read
   * failures propagate as IOException, while the nested finally blocks still close the stream and
   * disconnect.
   */
  public Bitmap downloadPhoto(File outFolder) throws IOException
  {
    Bitmap res = null;
    if (origPhotoURL == null)
    {
      return res;
    }
    URL photoUrl = new URL(origPhotoURL);
    HttpURLConnection conn = (HttpURLConnection)photoUrl.openConnection();
    try
    {
      conn.setDoInput(true);
      conn.connect();
      InputStream urlStream = conn.getInputStream();
      try
      {
        // BitmapFactory returns null for data it can't decode; compress below then throws, the
        // catch prints the error, and the method returns null.
        photo = BitmapFactory.decodeStream(urlStream);
      }
      finally
      {
        urlStream.close();
      }
    }
    finally
    {
      conn.disconnect();
    }
    // Save low res photo to local cache for later display in other screens
    File rphotoFile = new File(outFolder, CarDetailsModel.LOW_RES_PHOTO_FILE_NAME);
    FileOutputStream out = null;
	try 
	{
		out = new FileOutputStream(rphotoFile);
		// Quality 50 keeps the cached copy small; a failure here is only printed, so the decoded
		// photo is still returned.
		photo.compress(Bitmap.CompressFormat.JPEG, 50, out);
		out.close();
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
	finally
	{
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
    res = photo;
    
    return res;
  }
  
  /**
   * Decodes the cached low-res JPEG at full pixel size and replaces photo with the result, which
   * is null when the file is missing or can't be decoded.
   */
  public Bitmap loadLocalPhoto(File outFolder)
  {
    File photoFile = new File(outFolder, CarDetailsModel.LOW_RES_PHOTO_FILE_NAME);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = false;
    options.inPurgeable = true;
    photo = BitmapFactory.decodeFile(photoFile.getPath(), options);
    
    return photo;
  }
  
  /**
   * Reads the nested model's package-private flag, which only its comparing setters raise.
   */
  public boolean isServiceDetailsEdited()
  {
    return serviceDetails.edited;
  }
  
  public boolean isCarDetailsPhotoEdited()
  {
    return photoEdited;
  }
  
  public boolean isCarDetailsEdited()
  {
    return edited;
  }
}
