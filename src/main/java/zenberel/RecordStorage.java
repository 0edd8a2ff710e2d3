/*
 * Stores string values by key in one record store, each record written as "#key#value". readValue
 * scans every record and keeps the last match, giving "" when none matches and null on a store
 * error. writeValue rewrites every matching record and appends a new one only when none matched.
 * It returns "" on success or the exception message.
 */
package zenberel;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

	private static RecordStore recordStore = null;
	private static String name = "counter";
	
	private RecordStorage(){}
	
	public static String readValue(String key)
	{
		String value = "";
		try
		{
			recordStore = RecordStore.openRecordStore(name, true);
			// Record ids are taken as 1 to getNumRecords.
			for (int i = 1; i <= recordStore.getNumRecords(); i++)
			{
				String searchString = "#"+key+"#";		
				
				String entry = new String(recordStore.getRecord(i));
				
				// Keeps the text after the marker: key "score" in "#score#42" gives "42".
				if( entry.indexOf(searchString) >= 0 )
				value = entry.substring(entry.indexOf(searchString)+searchString.length());
			}
			recordStore.closeRecordStore();

			return value;
		}
		catch (RecordStoreException rse)
		{
			return null;
		}
  	}

	public static String writeValue(String key, String newValue)
	{
		String value = "";
		try
		{
			recordStore = RecordStore.openRecordStore(name, true);
			boolean flag = false;
			for (int i = 1; i <= recordStore.getNumRecords(); i++)
			{
				String searchString = "#"+key+"#";
				
				String entry = new String(recordStore.getRecord(i));

				if( entry.indexOf(searchString) >= 0 )
				{
					// Every matching record is rewritten, so duplicates all get the new value.
					value = "#"+key+"#"+newValue;
					byte[] recData = value.getBytes();
					recordStore.setRecord(i, recData, 0, recData.length);
					flag = true;
				}
			}
			recordStore.closeRecordStore();

			if( flag == false )
			{
				// The store was closed above, and appendRecord opens it again on its own.
				return appendRecord( key, newValue );
			}

			// Empty string means success; otherwise the exception message is returned.
			return "";
		}
		catch (RecordStoreException rse)
		{
			return rse.getMessage();
		}
  	}
	
	private static String appendRecord( String key, String newValue )
	{
	    try 
	    {
        	recordStore = RecordStore.openRecordStore(name, true);
		String value = "#"+key+"#"+newValue;
		byte[] recData = value.getBytes();
		recordStore.addRecord( recData, 0, recData.length );
		recordStore.closeRecordStore();
			
		return "";
	    } 
	    catch (RecordStoreException rse) 
	    {
	    	return rse.getMessage();
	    }
	}
}
