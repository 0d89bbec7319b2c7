/*
 * Keeps saved texts in a record store named "clipboard" and shows one text box as the app's
 * screen. The store is opened only in loadEntries, so addEntry and setEntry rely on it having run
 * first. loadEntries also rebuilds the shared ids vector, whose positions match the list's rows,
 * which is how setEntry turns a selected row into a record id.
 */
package libo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class MIDlet extends javax.microedition.midlet.MIDlet implements CommandListener {

    public static Display display;

    private static RecordStore store;

    // Record ids of the saved entries, in the order of the list: newest (highest id) first
    private static final Vector ids = new Vector();

    private final Command exitCommand = new Command("Thoát", Command.EXIT, 1);

    private TextBox box;

    protected void startApp() {
	display = Display.getDisplay(this);
	// The box is built only on the first start, so starting again after a pause shows the same box
	// with its text.
	if (box == null) {
	    box = new TextBox("Văn bản", "", 4096, TextField.ANY);
	    box.addCommand(exitCommand);
	    box.setCommandListener(this);
	}
	display.setCurrent(box);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable d) {
	if (command == exitCommand) {
	    destroyApp(true);
	    notifyDestroyed();
	}
    }

    // Fills the list with the saved entries, newest first
    public static void loadEntries(List list) {
	ids.removeAllElements();
	try {
	    store = RecordStore.openRecordStore("clipboard", true);
	    RecordEnumeration e = store.enumerateRecords(null, null, false);
	    while (e.hasNextElement()) {
		// Insertion keeps ids descending: enumerated ids 2, 5, 3 give [2], then [5, 2], then [5,
		// 3, 2].
		int id = e.nextRecordId(), i = 0;
		while (i < ids.size() && id(i) > id) i++;
		ids.insertElementAt(new Integer(id), i);
	    }
	    for (int i = 0; i < ids.size(); i++) {
		byte[] data = store.getRecord(id(i));
		// A record stored with no bytes reads back as null and is shown as an empty row.
		list.append(data == null ? "" : new String(data, "UTF-8"), null);
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    // Saves text as the newest entry
    public static void addEntry(String text) {
	try {
	    byte[] data = text.getBytes("UTF-8");
	    // A new record id is higher than any before it, so putting it at index 0 keeps the vector
	    // descending.
	    ids.insertElementAt(new Integer(store.addRecord(data, 0, data.length)), 0);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    // Replaces the selected entry, which holds old, with text; a null text deletes it
    public static void setEntry(String old, String text) {
	int i = TextBox.list.getSelectedIndex();
	try {
	    if (text == null) {
		// The id is read before its slot is removed; if the delete throws, ids stays as it was.
		store.deleteRecord(id(i));
		ids.removeElementAt(i);
	    } else {
		byte[] data = text.getBytes("UTF-8");
		store.setRecord(id(i), data, 0, data.length);
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    private static int id(int i) {
	return ((Integer) ids.elementAt(i)).intValue();
    }
}
