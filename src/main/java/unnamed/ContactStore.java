package unnamed;

import java.util.Vector;

import multime.MultiME;

/**
 * A DraftStore whose records are Settings2 items, kept in memory in items and in the record store
 * at the same positions.
 */
public class ContactStore extends DraftStore {
   public Vector items = new Vector();

   static {
      MultiME.classLoaded("ContactStore");
   }

   public ContactStore(String name) {
      this.open(name);
      Vector records = this.getRecords();
      for (int i = 0; i < records.size(); ++i) {
         this.items.addElement(new Settings2((byte[]) records.elementAt(i)));
      }
   }

   public final void addItem(Settings2 item) {
      this.items.addElement(item);
      this.addRecord(item.toBytes());
   }

   public final Settings2 getItem(int index) {
      return (Settings2) this.items.elementAt(index);
   }

   public final void setItem(int index, Settings2 item) {
      this.items.setElementAt(item, index);
      this.updateRecord(index, item.toBytes());
   }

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

   public final boolean isExpired(long time) {
      return this.isModifiedSince(time);
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("ContactStore");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
