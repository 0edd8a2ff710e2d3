/*
 * Keeps string settings in one MIDP record store, with one record per field, each holding
 * "#name#value". Every call opens the store, creating it if absent, then scans or writes records
 * and closes it again; the static rs field holds the handle only during a call. writeValue
 * overwrites matching records in place and falls back to insertValue to append a new record.
 */
package zenberel;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class AdsStore {
	private AdsStore() {

	}

	private static String sDatabaseName = "moonglabsadsserver";

	private static RecordStore rs;

	/**
	 * Scans every record and returns the text after the marker of the last match, e.g. "#score#10"
	 * gives "10"; returns "" when nothing matches or the store fails.
	 */
	public static String readValue(String sFieldName) {
		String sResult = "";
		try {
			rs = RecordStore.openRecordStore(sDatabaseName, true);

			for (int i = 1; i <= rs.getNumRecords(); i++) {
				String sFieldNameTmp = "#" + sFieldName + "#";
				byte[] raw = rs.getRecord(i);
				String sFileData = new String(raw);
				if (sFileData.indexOf(sFieldNameTmp) >= 0) {
					sResult = sFileData.substring(sFileData
							.indexOf(sFieldNameTmp) + sFieldNameTmp.length());
				}
			}
			rs.closeRecordStore();
		} catch (RecordStoreException re) {
			sResult = "";
		}

		return sResult;

	}

	/**
	 * Returns "" on success or the store exception's message; a new record is added only when no
	 * existing record contained the marker.
	 */
	public static String writeValue(String sFieldName, String sValue) {
		String sReply = "";
		try {
			rs = RecordStore.openRecordStore(sDatabaseName, true);
			boolean bFound = false;
			for (int i = 1; i <= rs.getNumRecords(); i++) {
				String sFieldNameTmp = "#" + sFieldName + "#";
				byte[] raw = rs.getRecord(i);
				String sFileData = new String(raw);
				if (sFileData.indexOf(sFieldNameTmp) >= 0) {
					sFileData = "#" + sFieldName + "#" + sValue;
					rs.setRecord(i, sFileData.getBytes(), 0, sFileData
							.getBytes().length);
					bFound = true;
				}
			}
			rs.closeRecordStore();

			if (bFound == false)
				sReply = insertValue(sFieldName, sValue);

		} catch (RecordStoreException re) {
			sReply = re.getMessage();
		}

		return sReply;

	}

	private static String insertValue(String sFieldName, String sValue) {
		String sReply = "";
		try {
			rs = RecordStore.openRecordStore(sDatabaseName, true);

			String sWriteString = "#" + sFieldName + "#" + sValue;
			rs.addRecord(sWriteString.getBytes(), 0, sWriteString.getBytes().length);

			rs.closeRecordStore();
		} catch (RecordStoreException re) {
			sReply = re.getMessage();
		}

		return sReply;

	}
}
