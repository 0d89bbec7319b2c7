/*
 * Adds a shared list of saved strings to a text box. Copy puts the current text at the front of
 * that list and passes it to MIDlet.addEntry. From the list the user can paste an entry at the
 * caret, delete it, or edit it in a separate text box. The list and the commands are static, so
 * every instance shares them. Commands this box does not handle go to the listener given through
 * setCommandListener.
 */
package libo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class TextBox extends javax.microedition.lcdui.TextBox implements CommandListener { 

    private CommandListener listener;

    /**
     * Filled once from MIDlet.loadEntries in the static block; new entries are always inserted at
     * index 0.
     */
    public static final List list = new List("Ba\u0309ng l\u01b0u", List.IMPLICIT);

    private static final Command listCommand = new Command("Ba\u0309ng l\u01b0u", Command.OK, 1);

    private static final Command backCommand = new Command("Quay la\u0323i", Command.BACK, 1);

    private static final Command pasteCommand = new Command("Dán", Command.EXIT, 1);

    private static final Command editCommand = new Command("Chi\u0309nh s\u01b0\u0309a", Command.OK, 1);

    private static final Command saveCommand = new Command("Lưu", Command.OK, 1);

    private static final Command cancelCommand = new Command("Huỷ", Command.CANCEL, 1);

    private static final Command enterCommand = new Command("Nhập", Command.OK, 1);

    private static final Command copyCommand = new Command("Sao che\u0301p", Command.OK, 1);

    private static final Command deleteCommand = new Command("Xo\u0301a", Command.SCREEN, 1);

    private static final Command clearCommand = new Command("Xo\u0301a h\u00ea\u0301t", Command.CANCEL, 1);

    static {
	MIDlet.loadEntries(list);
	list.addCommand(pasteCommand);
	list.setSelectCommand(pasteCommand);
	list.addCommand(deleteCommand);
	list.addCommand(editCommand);
	list.addCommand(backCommand);
    }

    public TextBox(String title, String text, int maxSize, int constraints) {
	super(title, text, maxSize, constraints); 
	// The real listener is always this object; the overridden setCommandListener below only stores
	// where unhandled commands are forwarded.
	super.setCommandListener(this);
	super.addCommand(listCommand);
	super.addCommand(copyCommand);
	super.addCommand(clearCommand);
    }

    // Commands not handled by this box are forwarded to this listener
    public void setCommandListener(CommandListener listener) {
	this.listener = listener;
    }

    public void commandAction(Command command, Displayable d) {
	if (command == clearCommand) {
	    setString("");
	} else if (command == listCommand) {
	    // Pointing the shared list at this instance makes paste and back return to the box that
	    // opened it, not an earlier one.
	    list.setCommandListener(this);
	    MIDlet.display.setCurrent(list);
	} else if (command == pasteCommand) {
	    if (list.size() > 0) {
		int i = list.getSelectedIndex();
		if (i >= 0) {
		    // insert can throw when the result exceeds the maximum size or breaks the constraints;
		    // the paste is then dropped and the box is shown again.
		    try {
			insert(list.getString(i), getCaretPosition());
		    } catch (Exception ex) {
			// text does not fit or is rejected by the constraints
		    }
		}
	    }
	    MIDlet.display.setCurrent(this);
	} else if (command == deleteCommand) {
	    if (list.size() > 0) {
		int i = list.getSelectedIndex();
		if (i >= 0) {
		    // MIDlet.setEntry is called with the old string and null before the row is removed
		    // from the list.
		    MIDlet.setEntry(list.getString(i), null);
		    list.delete(i);
		}
	    } 
	} else if (command == backCommand) {
	    MIDlet.display.setCurrent(this);
	} else if (command == copyCommand) {
	    String txt = getString();
	    MIDlet.addEntry(txt);
	    list.insert(0, txt, null);
	} else  if (command == editCommand) {
	    if (list.size() > 0) {
		int i = list.getSelectedIndex();
		if (i >= 0) {
		    String str = list.getString(i);
		    // The editor's capacity is the entry length plus 4096, so an entry of 10 characters
		    // can grow to 4106.
		    javax.microedition.lcdui.TextBox textBox = new javax.microedition.lcdui.TextBox("Chi\u0309nh s\u01b0\u0309a", str, str.length() + 4096, TextField.ANY);
		    textBox.addCommand(saveCommand);
		    textBox.addCommand(cancelCommand);
		    textBox.addCommand(enterCommand);
		    // The editor's commands also arrive here, with d as the editor, which save and enter
		    // cast to read its text.
		    textBox.setCommandListener(this);
		    MIDlet.display.setCurrent(textBox);
		}
	    } 
	} else if (command == saveCommand) {
	    // Assumes the list selection is still the row being edited; the store and the row change
	    // only when the text differs.
	    int i = list.getSelectedIndex();
	    String str = ((javax.microedition.lcdui.TextBox)d).getString();
	    String prevStr = list.getString(i);
	    if (!prevStr.equals(str)) {
		MIDlet.setEntry(prevStr, str);
		list.set(i, str, null);
	    }
	    MIDlet.display.setCurrent(list);
	} else if (command == enterCommand) {
	    // Enter keeps the original row and adds the edited text as a new front entry.
	    String txt = ((javax.microedition.lcdui.TextBox)d).getString();
	    MIDlet.addEntry(txt);
	    list.insert(0, txt, null);
	    MIDlet.display.setCurrent(list);
	} else if (command == cancelCommand) {
	    MIDlet.display.setCurrent(list);
	} else if (listener != null) listener.commandAction(command, d); 
    } 
}
