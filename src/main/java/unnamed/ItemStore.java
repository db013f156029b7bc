/*
 * Keeps a Vector copy of an IndexedStore's records. The constructor opens the named store and
 * turns each payload into a Record. Each mutator changes the Vector first and then the record at
 * the same position, and reads use the Vector alone.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

/**
 * An IndexedStore whose records are Record items, kept in memory in items and in the record store
 * at the same positions.
 */
public class ItemStore extends IndexedStore {
   public Vector items = new Vector();

   static {
      MultiME.classLoaded("ItemStore");
   }

   public ItemStore(String name) {
      this.open(name);
      Vector records = this.getRecords();
      for (int i = 0; i < records.size(); ++i) {
         this.items.addElement(new Record((byte[]) records.elementAt(i)));
      }
   }

   public final void addItem(Record item) {
      this.items.addElement(item);
      this.addRecord(item.toBytes());
   }

   /**
    * Returns the shared Record, so changing it leaves the record store as it was until setItem
    * writes it back.
    */
   public final Record getItem(int index) {
      return (Record) this.items.elementAt(index);
   }

   public final void setItem(int index, Record item) {
      this.items.setElementAt(item, index);
      this.updateRecord(index, item.toBytes());
   }

   /**
    * Later items move down one place in both the Vector and the store, so positions stay matched.
    */
   public final void removeItem(int index) {
      this.items.removeElementAt(index);
      this.removeRecord(index);
   }

   public final void clearItems() {
      this.items.removeAllElements();
      this.clearRecords();
   }

   public final int size() {
      return this.items.size();
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("ItemStore");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
