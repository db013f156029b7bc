/*
 * Edits a list of operators kept in the store from position 1 on, while position 0 is left
 * untouched. Picking more operators is a two-step network chain. getOpersCommand starts a groups
 * request on its own thread, and onResult fills groupsList from the returned Vector. OK sends the
 * chosen group ids as an operators request, and onResult then fills opersList. Append or replace
 * copies the checked operators into both the store and mainList. The groups and opers fields hold
 * the last results, and the fill methods rebuild groupsList and opersList from them, so row i is
 * element i.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import multime.FakeDisplay;
import multime.MultiME;

/**
 * Store item 0 is never shown in mainList. Row i of mainList corresponds to store item i +
 * 1.
 */
public final class GroupsScreen extends StoreScreen implements CommandListener, ResultListener {
   public List mainList = new List(Localization.translate(this.title), List.IMPLICIT);
   public List groupsList = new List(null, List.MULTIPLE);
   public List opersList = new List(null, List.MULTIPLE);
   public Command backCommand = new Command(Localization.translate("back"), Command.BACK, 1);
   public Command deleteCommand = new Command(Localization.translate("delete"), Command.OK, 1);
   public Command clearCommand = new Command(Localization.translate("clear"), Command.SCREEN, 1);
   public Command getOpersCommand = new Command(Localization.translate("get_opers"), Command.SCREEN, 2);
   public Command okCommand = new Command(Localization.translate("ok"), Command.OK, 1);
   public Command cancelCommand = new Command(Localization.translate("cancel"), Command.CANCEL, 1);
   public Command replaceCommand = new Command(Localization.translate("replace"), Command.SCREEN, 1);
   public Command appendCommand = new Command(Localization.translate("append"), Command.OK, 1);
   /**
    * Last group list from onResult, read by submitOpers with the same indexes as groupsList rows.
    */
   public Vector groups = null;
   public Vector opers = null;

   static {
      MultiME.classLoaded("dl");
   }

   public GroupsScreen(String title, String id, ItemStore store) {
      super(title, id, store);
      this.groupsList.addCommand(this.okCommand);
      this.groupsList.addCommand(this.cancelCommand);
      this.groupsList.setCommandListener(this);
      this.groupsList.setFitPolicy(Choice.TEXT_WRAP_OFF);
      this.opersList.addCommand(this.appendCommand);
      this.opersList.addCommand(this.replaceCommand);
      this.opersList.addCommand(this.cancelCommand);
      this.opersList.setCommandListener(this);
      this.opersList.setFitPolicy(Choice.TEXT_WRAP_OFF);
      this.mainList.addCommand(this.backCommand);
      this.mainList.addCommand(this.getOpersCommand);
      this.mainList.setCommandListener(this);
      this.mainList.setFitPolicy(Choice.TEXT_WRAP_OFF);
   }

   /**
    * Commands are removed at size 0 and added only at exactly 1, the step up from an empty list;
    * larger sizes keep whatever is present. Every append and delete calls this, so the size passes
    * through 1 on the way up. Example: appending three rows adds delete and clear at the first and
    * leaves them for the next two.
    */
   private void updateButtons() {
      if (this.mainList.size() == 0) {
         this.mainList.removeCommand(this.deleteCommand);
         this.mainList.removeCommand(this.clearCommand);
      } else if (this.mainList.size() == 1) {
         this.mainList.addCommand(this.deleteCommand);
         this.mainList.addCommand(this.clearCommand);
      }

   }

   /**
    * Changes only mainList; callers add the record to the store themselves.
    */
   private void addItem(Record record) {
      String name = record.getString("fullname");
      this.mainList.append(name, null);
      this.updateButtons();
   }

   /**
    * Changes only mainList; the caller removes store item index + 1.
    */
   private void removeItem(int index) {
      this.mainList.delete(index);
      this.updateButtons();
   }

   private void clearList() {
      this.mainList.deleteAll();
      this.updateButtons();
   }

   /**
    * Walks down from the last item to 1, so each removal leaves lower positions in place and item
    * 0 is kept. Example: with four items it removes 3, 2 and 1; with one item or none it does
    * nothing.
    */
   private void removeAllItems() {
      for (int i = this.store.size() - 1; i > 0; --i) {
         this.store.removeItem(i);
      }

   }

   public final void reload() {
      if (this.store != null) {
         this.mainList.deleteAll();
         // Starts at 1 to skip item 0, matching the row offset.
         for (int currentPos = 1; currentPos < this.store.size(); ++currentPos) {
            Record record = this.store.getItem(currentPos);
            String name = record.getString("fullname");
            this.mainList.append(name, null);
            this.updateButtons();
         }

      }
   }

   public final Displayable getDisplayable() {
      return this.mainList;
   }

   /**
    * Runs on a separate thread; onResult handles a result named groups.
    */
   private void loadGroups() {
      GroupsRequest request = new GroupsRequest("groups");
      request.listener = this;
      request.startThread();
   }

   /**
    * Joins the ids of checked groups, each followed by a semicolon. Example: checking groups with
    * ids 5 and 9 gives "5;9;", and checking none gives an empty string. Row indexes match groups
    * because fillGroups built the rows from it.
    */
   private void submitOpers() {
      String selectedGroups = "";

      for (int idx = 0; idx < this.groups.size(); ++idx) {
         if (this.groupsList.isSelected(idx)) {
            Record group = (Record) this.groups.elementAt(idx);
            String groupId = group.getString("id");
            selectedGroups = selectedGroups + groupId + ";";
         }
      }

      OperationRequest request = new OperationRequest("opers");
      request.setGroup(selectedGroups);
      request.listener = this;
      request.startThread();
   }

   private void fillGroups() {
      // Deleting from the end removes every old row and its selection before the new rows go in.
      for (int i = this.groupsList.size() - 1; i >= 0; --i) {
         this.groupsList.delete(i);
      }

      for (int i = 0; i < this.groups.size(); ++i) {
         Record group = (Record) this.groups.elementAt(i);
         String groupName = group.getString("fullname");
         this.groupsList.append(groupName, null);
      }

   }

   private void fillOpers() {
      for (int i = this.opersList.size() - 1; i >= 0; --i) {
         this.opersList.delete(i);
      }

      for (int i = 0; i < this.opers.size(); ++i) {
         Record oper = (Record) this.opers.elementAt(i);
         String operName = oper.getString("fullname");
         this.opersList.append(operName, null);
      }

   }

   /**
    * Replace first clears the list and every store item except item 0. Append keeps them. Each
    * selected operator is added to both store and mainList, which preserves the one-item
    * offset.
    */
   private void applySelection(boolean clearFirst) {
      if (clearFirst) {
         this.clearList();
         this.removeAllItems();
      }

      for (int i = 0; i < this.opersList.size(); ++i) {
         if (this.opersList.isSelected(i)) {
            Record oper = (Record) this.opers.elementAt(i);
            this.store.addItem(oper);
            this.addItem(oper);
         }
      }

      this.markLoaded();
   }

   /**
    * An error result carries its message as a String and is shown as an alert. Otherwise data is
    * cast to Vector, and only the names groups and opers lead to a screen; any other name is
    * ignored.
    */
   public final void onResult(String requestName, String resultType, Object data) {
      if (resultType.equals("error")) {
         Navigator.showAlert(Localization.translate("error"), (String) data, AlertType.ERROR);
      } else {
         DisplayWrapper wrapper;
         if (requestName.equals("groups")) {
            this.groups = (Vector) data;
            this.fillGroups();
            wrapper = new DisplayWrapper(this.groupsList);
         } else {
            if (!requestName.equals("opers")) {
               return;
            }

            this.opers = (Vector) data;
            this.fillOpers();
            wrapper = new DisplayWrapper(this.opersList);
         }

         Navigator.showScreen(wrapper);
      }

   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == FakeDisplay.cmdMINIMIZE) {
         MultiME.midletMinimized();
      } else if (command == this.backCommand) {
         Navigator.goBack();
      } else if (command == this.deleteCommand) {
         int selected = this.mainList.getSelectedIndex();
         this.removeItem(selected);
         // Adds 1 to reach the store item behind the row, because of the offset.
         this.store.removeItem(selected + 1);
         this.markLoaded();
      } else if (command == this.clearCommand) {
         this.clearList();
         this.removeAllItems();
         this.markLoaded();
      } else if (command == this.getOpersCommand) {
         Navigator.showMessage(Localization.translate("wait"));
         this.loadGroups();
      } else if (command == this.backCommand) {
         this.back();
      } else if (command == this.cancelCommand) {
         // Shared by groupsList and opersList, so it just returns from whichever is showing.
         Navigator.goBack();
      } else if (command == this.okCommand) {
         // Leaves groupsList before showing the wait message, then sends the chosen groups.
         Navigator.goBack();
         Navigator.showMessage(Localization.translate("wait"));
         this.submitOpers();
      } else if (command == this.appendCommand || command == this.replaceCommand) {
         // Leaves opersList. replaceCommand passes true, so the list and store are emptied before
         // adding.
         Navigator.goBack();
         this.applySelection(command == this.replaceCommand);
      }

   }

   public static void staticClinitSuperClone() {
      MultiME.classLoaded("dl");
   }

   public static void staticSuperCleaningRoutine() {
   }
}
