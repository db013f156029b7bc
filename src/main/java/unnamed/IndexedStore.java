/*
 * Keeps byte-array items in one MIDP record store and lets callers use list positions instead of
 * record ids. Every record is prefixed with the id the store will give it. Each read or lookup
 * enumerates records sorted by that prefix, so positions follow the order in which records were
 * added. open must run first; before that, or after close, store is null and each public operation
 * fails quietly, doing nothing or returning false or an empty Vector. Exceptions are swallowed
 * throughout, so callers never learn that a write failed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import multime.MultiME;

/**
 * Holds items in one record store. Each record is a 4-byte big-endian record id followed by the
 * payload. Callers address records by their position in ascending-id order, not by record id.
 */
public class IndexedStore {
   public RecordStore store = null;
   /**
    * True when open found an existing store, false when it had to create one.
    */
   public boolean existed = false;

   static {
      MultiME.classLoaded("di");
   }

   /**
    * Compares the store's last-change time in milliseconds strictly against time; a null store or
    * any error gives false.
    */
   public final boolean isModifiedSince(long time) {
      try {
         if (this.store.getLastModified() > time) {
            return true;
         }
      } catch (Exception e) {
         // ignore
      }

      return false;
   }

   /**
    * Tries to open without creating first, so existed can tell the two cases apart. If creation
    * also fails, store keeps its previous value.
    */
   public final void open(String name) {
      try {
         this.store = MultiME.openRecordStore(name, false, "di");
         this.existed = true;
      } catch (RecordStoreNotFoundException e) {
         try {
            this.store = MultiME.openRecordStore(name, true, "di");
            this.existed = false;
         } catch (Exception e2) {
            // ignore
         }
      } catch (Exception e) {
         // ignore
      }

   }

   public final void close() {
      try {
         if (this.store != null) {
            this.store.closeRecordStore();
            this.store = null;
         }
      } catch (Exception e) {
         // Cleared even when closing fails, so no later call uses the old handle.
         this.store = null;
      }

   }

   /**
    * Example: three bytes of data with next id 7 are stored as 00 00 00 07 followed by the data.
    * RMS gives each new record an id one above the previous one, so this prefix matches the id
    * addRecord then assigns.
    */
   public final void addRecord(byte[] data) {
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(bos);
         // each record starts with its own id so enumerations can be sorted by it
         dos.writeInt(this.store.getNextRecordID());
         dos.write(data);
         byte[] rec = bos.toByteArray();
         this.store.addRecord(rec, 0, rec.length);
      } catch (Exception e) {
         // ignore
      }

   }

   /**
    * Rewrites the record at this position and keeps its original id prefix, so the order stays the
    * same. An index past the end does nothing.
    */
   public final void updateRecord(int recordIndex, byte[] data) {
      try {
         int id;
         // The position is turned into an id by a full sorted scan; -1 means the position is
         // negative or past the end.
         if ((id = this.getRecordId(recordIndex)) != -1) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(id);
            dos.write(data);
            byte[] rec = bos.toByteArray();
            // The record id doubles as the prefix, since addRecord wrote the id the store then
            // assigned.
            this.store.setRecord(id, rec, 0, rec.length);
         }
      } catch (Exception e) {
         // ignore
      }

   }

   /**
    * Later records move down one position after the delete.
    */
   public void removeRecord(int recordIndex) {
      try {
         int id;
         if ((id = this.getRecordId(recordIndex)) != -1) {
            this.store.deleteRecord(id);
         }
      } catch (Exception e) {
         // ignore
      }

   }

   public void clearRecords() {
      try {
         // The enumeration is not kept updated, so deleting while iterating walks the ids it
         // captured at the start.
         RecordEnumeration enumeration = this.store
            .enumerateRecords(null, new RecordComparator() {
                           {
                              MultiME.classLoaded("eh");
                           }

                           // Orders records by their 4-byte id prefix, ascending; a record too
                           // short to read counts as equal.
                           public final int compare(byte[] rec1, byte[] rec2) {
                              ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
                              DataInputStream dis1 = new DataInputStream(bais1);
                              ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
                              DataInputStream dis2 = new DataInputStream(bais2);

                              try {
                                 int id1 = dis1.readInt();
                                 int id2 = dis2.readInt();
                                 if (id1 == id2) {
                                    return 0;
                                 }

                                 if (id1 < id2) {
                                    return -1;
                                 }

                                 return 1;
                              } catch (Exception e) {
                                 return 0;
                              }
                           }

                           public void staticClinitSuperClone() {
                              MultiME.classLoaded("eh");
                           }

                           public void staticSuperCleaningRoutine() {
                           }
                        }, false
                     );

         while (enumeration.hasNextElement()) {
            // Deletes by id taken from the enumeration; the sort order has no effect on which
            // records go.
            this.store.deleteRecord(enumeration.nextRecordId());
         }
      } catch (Exception e) {
         // ignore
      }

   }

   public final Vector getRecords() {
      Vector items = new Vector();

      try {
         RecordEnumeration enumeration = this.store
            .enumerateRecords(null, new RecordComparator() {
                           {
                              MultiME.classLoaded("eh");
                           }

                           public final int compare(byte[] rec1, byte[] rec2) {
                              ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
                              DataInputStream dis1 = new DataInputStream(bais1);
                              ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
                              DataInputStream dis2 = new DataInputStream(bais2);

                              try {
                                 int id1 = dis1.readInt();
                                 int id2 = dis2.readInt();
                                 if (id1 == id2) {
                                    return 0;
                                 }

                                 if (id1 < id2) {
                                    return -1;
                                 }

                                 return 1;
                              } catch (Exception e) {
                                 return 0;
                              }
                           }

                           public void staticClinitSuperClone() {
                              MultiME.classLoaded("eh");
                           }

                           public void staticSuperCleaningRoutine() {
                           }
                        }, false
                     );

         while (enumeration.hasNextElement()) {
            byte[] itemData = enumeration.nextRecord();
            ByteArrayInputStream bais = new ByteArrayInputStream(itemData);
            DataInputStream dis = new DataInputStream(bais);
            // Skips the id prefix; what remains is the caller's data.
            dis.readInt();
            // On a byte-array stream, available is the exact count of unread bytes.
            byte[] data = new byte[dis.available()];
            dis.readFully(data);
            items.addElement(data);
         }
      } catch (Exception e) {
         // ignore
      }

      // Vector position i is the same position that updateRecord and removeRecord take. An error
      // stops the loop and returns what was read so far.
      return items;
   }

   /**
    * Example: records with ids 3, 5 and 8 give 5 for index 1 and -1 for index 3. Each call builds
    * and sorts a new enumeration, so cost grows with store size.
    */
   private int getRecordId(int index) throws RecordStoreException {
      RecordEnumeration enumeration = this.store
         .enumerateRecords(null, new RecordComparator() {
                        {
                           MultiME.classLoaded("eh");
                        }

                        public final int compare(byte[] rec1, byte[] rec2) {
                           ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
                           DataInputStream dis1 = new DataInputStream(bais1);
                           ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
                           DataInputStream dis2 = new DataInputStream(bais2);

                           try {
                              int id1 = dis1.readInt();
                              int id2 = dis2.readInt();
                              if (id1 == id2) {
                                 return 0;
                              }

                              if (id1 < id2) {
                                 return -1;
                              }

                              return 1;
                           } catch (Exception e) {
                              return 0;
                           }
                        }

                        public void staticClinitSuperClone() {
                           MultiME.classLoaded("eh");
                        }

                        public void staticSuperCleaningRoutine() {
                        }
                     }, false
                  );

      int index2 = 0;

      while (enumeration.hasNextElement()) {
         if (index2 == index) {
            return enumeration.nextRecordId();
         }

         // nextRecord only advances past a record that is not the one wanted.
         enumeration.nextRecord();
         ++index2;
      }

      return -1;
   }

   /**
    * Repeats the static initializer's call.
    */
   public static void staticClinitSuperClone() {
      MultiME.classLoaded("di");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
