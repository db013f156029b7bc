/*
 * Keeps all settings as key/value pairs in the single record at position 0 of an ItemStore. The
 * constructor adds an empty record when the store has none. Each put reads that record, changes
 * one key and writes it back with setItem, and each get reads straight from it.
 */
package unnamed;

import multime.MultiME;

public final class Settings extends ItemStore {
   static {
      MultiME.classLoaded("dk");
   }

   public Settings(String name) {
      super(name);
      // Ensures getItem(0) finds a record on first use.
      if (this.items.size() == 0) {
         Record init = new Record();
         this.addItem(init);
      }

   }

   private Record firstItem() {
      return this.getItem(0);
   }

   public final void putString(String key, String value) {
      Record item = this.firstItem();
      item.putString(key, value);
      this.setItem(0, item);
   }

   public final void putInt(String key, int value) {
      Record item = this.firstItem();
      item.putInt(key, value);
      this.setItem(0, item);
   }

   public final void putBoolean(String key, boolean value) {
      Record item = this.firstItem();
      item.putBoolean(key, value);
      this.setItem(0, item);
   }

   public final String getString(String key) {
      return this.getItem(0).getString(key);
   }

   public final int getInt(String key) {
      return this.getItem(0).getInt(key);
   }

   public final boolean getBoolean(String key) {
      return this.getItem(0).getBoolean(key);
   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("dk");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
