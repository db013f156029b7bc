/*
 * Shows saved drafts as an implicit list and keeps it in step with the store it was given. Rows
 * are built by reload, or added and replaced by addDraft and setDraft, each using a draft's "mess"
 * text. Deletions go through removeDraft and removeAllDrafts so list and store shrink together.
 * updateCommands runs after every change in row count, so edit, delete and clear appear only while
 * there is at least one row. Clearing all asks first on deleteAllForm, whose yes and no commands
 * come back to the same commandAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * Lists drafts held in store. Row i of draftList always shows item i of store, so every
 * change touches both at the same index.
 */
public final class DraftScreen extends StoreScreen implements CommandListener {
   public Command yesCommand = new Command(Localization.translate("yes"), Command.OK, 1);
   public Command noCommand = new Command(Localization.translate("no"), Command.CANCEL, 1);
   public Command backCommand = new Command(Localization.translate("back"), Command.BACK, 1);
   public Command editCommand = new Command(Localization.translate("edit"), Command.OK, 1);
   public Command deleteCommand = new Command(Localization.translate("delete"), Command.SCREEN, 2);
   public Command clearCommand = new Command(Localization.translate("clear"), Command.SCREEN, 3);
   /**
    * Stays null when the icon cannot be loaded; rows are then appended with a null image and show
    * text only.
    */
   public Image draftImage = null;
   public Form deleteAllForm = new Form(Localization.translate("clear"));
   public List draftList = new List("", List.IMPLICIT);

   static {
      MultiME.classLoaded("dj");
   }

   public DraftScreen(String title, String id, ItemStore store) {
      super(title, id, store);

      try {
         this.draftImage = MultiME.createImage("/res/draft.png", "dj");
      } catch (Exception e) {
         this.draftImage = null;
      }

      StringItem confirmMsg = new StringItem(Localization.translate("del_all_drafts"), "");
      this.deleteAllForm.append(confirmMsg);
      this.deleteAllForm.addCommand(this.yesCommand);
      this.deleteAllForm.addCommand(this.noCommand);
      // Both the form and the list report to this object, and commandAction tells their commands
      // apart by identity.
      this.deleteAllForm.setCommandListener(this);
      this.draftList.setTitle(Localization.translate(title));
      this.draftList.setCommandListener(this);
      this.draftList.setFitPolicy(Choice.TEXT_WRAP_OFF);
      this.updateCommands();
   }

   /**
    * Starts from back only and adds the other three when the list has rows. Example: after
    * deleting the last of two rows, size is 0, so only back stays. Adding a command that is
    * already on the list, as happens to back on repeat calls, has no effect, so it appears once.
    */
   private void updateCommands() {
      this.draftList.addCommand(this.backCommand);
      this.draftList.removeCommand(this.editCommand);
      this.draftList.removeCommand(this.deleteCommand);
      this.draftList.removeCommand(this.clearCommand);
      if (this.draftList.size() > 0) {
         this.draftList.addCommand(this.editCommand);
         this.draftList.addCommand(this.deleteCommand);
         this.draftList.addCommand(this.clearCommand);
      }

   }

   private static String localize(String text) {
      return text;
   }

   /**
    * The row is appended only when lastTime is positive. Otherwise only store changes, and the
    * row appears when reload next rebuilds the list.
    */
   public final void addDraft(Record draft) {
      this.store.addItem(draft);
      if (this.lastTime > 0L) {
         String preview = draft.getString("mess");
         this.draftList.append(localize(preview), this.draftImage);
         this.updateCommands();
         this.markLoaded();
      }
   }

   /**
    * Row count does not change, so commands are not refreshed. The index must point to an existing
    * row when lastTime is positive.
    */
   public final void setDraft(int index, Record draft) {
      this.store.setItem(index, draft);
      if (this.lastTime > 0L) {
         String preview = draft.getString("mess");
         this.draftList.set(index, localize(preview), this.draftImage);
         this.markLoaded();
      }
   }

   /**
    * Returns -1 when the list has no rows.
    */
   public final int getSelectedIndex() {
      return this.draftList.getSelectedIndex();
   }

   /**
    * The row and the store item share an index, so both are deleted at the same position to
    * stay aligned.
    */
   private void removeDraft(int index) {
      this.draftList.delete(index);
      this.store.removeItem(index);
      this.updateCommands();
      this.markLoaded();
   }

   private void removeAllDrafts() {
      this.draftList.deleteAll();
      this.store.clearItems();
      this.updateCommands();
      this.markLoaded();
   }

   /**
    * Rebuilds every row from store, using each draft's "mess" value as the row text.
    */
   public final void reload() {
      if (this.store != null) {
         this.draftList.deleteAll();
         for (int i = 0; i < this.store.size(); ++i) {
            Record draft = this.store.getItem(i);
            String preview = draft.getString("mess");
            this.draftList.append(localize(preview), this.draftImage);
         }

         this.updateCommands();
         this.markLoaded();
      }
   }

   public final Displayable getDisplayable() {
      return this.draftList;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == FakeDisplay.cmdMINIMIZE) {
         MultiME.midletMinimized();
      } else if (command == this.backCommand) {
         this.back();
      } else if (command == this.deleteCommand) {
         this.removeDraft(this.draftList.getSelectedIndex());
      } else if (command == this.clearCommand) {
         // Only opens the confirmation form; nothing is deleted until yesCommand arrives.
         Navigator.showScreen(new DisplayWrapper(this.deleteAllForm));
      } else if (command == this.yesCommand) {
         this.removeAllDrafts();
         // Returns from the confirmation form after both list and store are emptied.
         Navigator.goBack();
      } else if (command == this.noCommand) {
         Navigator.goBack();
      } else {
         // Reached by editCommand and by any other command, including the select action of an
         // implicit list. The row index is used directly as the store index.
         int index = this.draftList.getSelectedIndex();
         Record selectedDraft = this.store.getItem(index);
         this.sendEvent("edit", selectedDraft);
      }

   }

   /**
    * Repeats the static initializer's call.
    */
   public static void staticClinitSuperClone() {
      MultiME.classLoaded("dj");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
