/*
 * Keeps the ordered album list and an album id counter, forwards add, remove and select events to
 * an optional listener, and saves or restores itself as model.xml in an app folder using a Simple
 * XML Persister. Loading parses into a separate instance and copies its albums and counter only
 * when parsing succeeds, then sets each album's appPhotoFolder, which is not serialized. The
 * listener is neither serialized nor copied by the cloning constructor, and loading fires no
 * listener callbacks.
 */
package com.zendania.cm.mytrips.model;

import com.zendania.android.tsh.command.CommandMessageVisitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.VisitorStrategy;

/*
 * AlbumModel keeps a list of albums. User can add/remove them and select them. When the album is created it is assigned
 * with unique id.
 * 
 * AlbumModel can also be saved/loaded into/from XML file. For that purpose Simple XML Serialization Framework is used.
 */
@Root
public class AlbumModel
{
    // Stored model filename
    private static final String MY_TRIPS_MODEL_FILE = "model.xml";

    @Transient
    AlbumModelListener listener = null;
    
    @ElementList(name = "albums")
    private ArrayList<Album> albumList = new ArrayList<Album>();

    /**
     * Next album id. Post-increment in addAlbum means ids are never reused after removal.
     */
    @Attribute(name = "max-internal-id", required = true)
    private int maxInternalId = 0;

    /*
     * Can be used for creating fresh model
     */
    public AlbumModel()
    {
    }

    /*
     * Can be used for cloning existing model
     */
    public AlbumModel(AlbumModel other)
    {
        for (int i = 0; i < other.albumList.size(); i++)
        {
            // Each album is copied via Album's copy constructor, but the Photo objects inside
            // remain shared.
            albumList.add(new Album(other.getAlbumAt(i)));
        }
        maxInternalId = other.maxInternalId;
    }

    public Album addAlbum(String albumName, File appPhotoFolder)
    {
        Album a = new Album(albumName, appPhotoFolder);
        albumList.add(a);
        // The id is set before the listener is notified, so the callback sees the final album.
        a.id = maxInternalId++;

        if (listener != null)
        {
            listener.albumAdded();
        }
        return a;
    }

    public Album removeAlbumAt(int pos)
    {
        Album res = null;

        // An out-of-range position returns null and sends no notification.
        if (pos >= 0 && pos < albumList.size())
        {
            res = albumList.remove(pos);
            if (res !=null && listener !=null)
            {
                listener.albumRemoved();
            }
        }
        return res;
    }

    public int size()
    {
        return albumList.size();
    }

    public Album getAlbumAt(int pos)
    {
        return albumList.get(pos);
    }

    public Album getAlbum(int id)
    {
        Album res = null;
        for (int i = 0; i < albumList.size(); i++)
        {
            // Linear search by id; returns null if no album matches.
            if (albumList.get(i).id == id)
            {
                res = albumList.get(i);
                break;
            }
        }
        return res;
    }
    
    public void selectAlbumAt(int pos)
    {
    	// The selection is not stored here; valid positions are only forwarded to the listener.
    	if (pos>=0 && pos<size())
    	{
    		if (listener!=null)
    		{
    			listener.albumSelected(pos);
    		}
    	}
    }

    public void setAlbumModelListener(AlbumModelListener albumModelListener)
    {
        listener = albumModelListener;
    }

    public boolean persist(File appFolder)
    {
        boolean res = true;

        File modelFile = new File(appFolder, MY_TRIPS_MODEL_FILE);
        StringWriter w = new StringWriter();
        try
        {
            Serializer serializer = new Persister(new VisitorStrategy(new CommandMessageVisitor()));
            // The model is serialized into memory before the file is opened, so a serialization
            // failure leaves any existing model.xml untouched.
            serializer.write(this, w);
            String s = w.toString();
            System.out.println("com.zendania.cm.mytrips saving model: " + s);
            PrintWriter pw = new PrintWriter(new FileWriter(modelFile));
            pw.print(s);
            pw.flush();
            pw.close();
            // PrintWriter does not throw on I/O errors; checkError is the only way a failed write
            // surfaces here.
            if (pw.checkError())
            {
                res = false;
            }
        }
        catch (Throwable thr)
        {
            thr.printStackTrace();
            // Any Throwable, including errors, is logged and reported as a false return.
            res = false;
        }
        return res;
    }

    public boolean load(File appFolder, File appPhotoFolder)
    {
        boolean res = false;

        File modelFile = new File(appFolder, MY_TRIPS_MODEL_FILE);

        // A missing file returns false and leaves the current albums and counter as they were.
        if (modelFile.exists())
        {
            StringBuilder f = new StringBuilder();
            BufferedReader in = null;
            try
            {
                in = new BufferedReader(new FileReader(modelFile));
                String str;
                while ((str = in.readLine()) != null)
                {
                    // readLine drops line breaks, so each line is joined back with a newline.
                    f.append(str).append('\n');
                }
                String modelStr = f.toString();
                Serializer serializer = new Persister(new VisitorStrategy(new CommandMessageVisitor()));
                AlbumModel model = serializer.read(AlbumModel.class, modelStr);
                if (model != null)
                {
                    this.albumList = model.albumList;
                    this.maxInternalId = model.maxInternalId;
                    for (int i = 0; i < albumList.size(); i++)
                    {
                        Album a = albumList.get(i);
                        // appPhotoFolder is transient, so it must be restored or getAlbumFolder
                        // cannot resolve each album's folder.
                        a.appPhotoFolder = appPhotoFolder;
                    }
                    
                    // Succeeded
                    res = true;
                }
            }
            catch (Throwable thr)
            {
                thr.printStackTrace();
            }
            finally
            {
                // Closed in finally so the reader is released even when parsing throws.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return res;
    }
}
