import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The game's record stores ("SampleGame", "power" and "HighScore"). One store is open at a time
 * and every record is a string.
 */
public final class ScoreStore {

    private RecordStore recordStore;

    /**
     * Opens the named store, creating it when it is absent.
     */
    public void openStore(String name) {
        try {
            // The flag true creates the store when absent; on failure recordStore keeps its
            // earlier value, which may be null.
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every record of the open store, in the order they were added. Record ids start at 1 and
     * grow by one per record added.
     */
    public Vector readRecords() {
        Vector records = new Vector();
        try {
            // getNextRecordID is one past the last id given out, so the loop reads ids 1 to that
            // less one.
            for (int id = 1; id < recordStore.getNextRecordID(); id++) {
                // Decoded with the platform's default encoding, the same one getBytes uses in
                // addRecord.
                records.addElement(new String(recordStore.getRecord(id)));
            }
        } catch (RecordStoreException e) {
            // On failure the records read so far are returned.
            e.printStackTrace();
        }
        return records;
    }

    /**
     * The open store's records, fastest time first. The zero-padded "hh:mm:ss" strings compare as
     * times.
     */
    public Vector listRecords() {
        Vector records = readRecords();
        Vector ranked = new Vector();
        for (int i = 0; i < records.size(); i++) {
            String time = records.elementAt(i).toString();
            int at = 0;
            // Insertion sort: with <= an equal time goes after earlier ones, so ties keep their
            // stored order. "00:02:30" sorts before "00:10:00" because '0' < '1'.
            while (at < ranked.size() && ranked.elementAt(at).toString().compareTo(time) <= 0) {
                at++;
            }
            ranked.insertElementAt(time, at);
        }
        return ranked;
    }

    public void addRecord(String record) {
        try {
            byte[] data = record.getBytes();
            recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the named store; its callers close it first. A store that does not exist is left
     * as it is.
     */
    public static void deleteStore(String name) {
        try {
            // MIDP refuses to delete a store that is still open.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
            // nothing to delete
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
