package org.calrara.midp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.calrara.AbsStore;

/**
 * Keeps each name's bytes as the single record of the RMS record store of that name.
 */
class RmsStore extends AbsStore {

	public void save(String name, byte[] data) throws IOException {
		try {
			try {
				RecordStore.deleteRecordStore(name);
			} catch (RecordStoreNotFoundException e) {
				// first save
			}
			RecordStore rs = RecordStore.openRecordStore(name, true);
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			throw new IOException("" + e);
		}
	}

	public DataInputStream load(String name) throws IOException {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, false);
			// the first record of a new store has the id 1
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (RecordStoreNotFoundException e) {
			return null;
		} catch (RecordStoreException e) {
			throw new IOException("" + e);
		}
	}
}
