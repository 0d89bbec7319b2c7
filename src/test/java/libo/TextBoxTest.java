/*
 * Starts the MIDlet once in a headless emulator and drives it by calling the box's command handler
 * directly. Commands are read by reflection from static fields named after the action plus
 * "Command". After each command, shown waits for the display's queued work before the current
 * screen is checked. Each test begins with an empty list and store, and saved checks that the
 * visible list matches a fresh load from the store.
 */
package libo;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import javax.microedition.lcdui.*;
import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.*;

public class TextBoxTest {

    static javax.microedition.midlet.MIDlet app;
    static TextBox box;
    static List list;

    @BeforeClass
    public static void start() throws Exception {
	System.setProperty("java.awt.headless", "true");
	Headless.main(new String[] {"--appclassloader", "system", "libo.MIDlet"});
	started();
    }

    static void started() throws Exception {
	app = MIDletBridge.getCurrentMIDlet();
	box = (TextBox) shown();
	list = TextBox.list;
    }

    @Before
    public void emptyList() throws Exception {
	while (list.size() > 0) fire("delete", 0);
	box.setString("");
	MIDlet.display.setCurrent(box);
	shown();
    }

    // Waits for the app's screen changes
    static Displayable shown() throws Exception {
	CountDownLatch done = new CountDownLatch(1);
	// The latch opens only after the display has run the work queued before this call, so
	// getCurrent sees earlier screen changes.
	MIDlet.display.callSerially(done::countDown);
	done.await();
	return MIDlet.display.getCurrent();
    }

    static Command command(Class<?> c, String name, Object o) throws Exception {
	Field f = c.getDeclaredField(name);
	f.setAccessible(true);
	return (Command) f.get(o);
    }

    static Displayable fire(String name, Displayable d) throws Exception {
	// Field.get with null reads a static field, so each command looked up this way must be static
	// in TextBox.
	box.commandAction(command(TextBox.class, name + "Command", null), d);
	return shown();
    }

    static Displayable fire(String name, int i) throws Exception {
	list.setSelectedIndex(i, true);
	return fire(name, list);
    }

    static Displayable edit(int i, String text) throws Exception {
	javax.microedition.lcdui.TextBox editor = (javax.microedition.lcdui.TextBox) fire("edit", i);
	editor.setString(text);
	return editor;
    }

    static void copy(String... texts) throws Exception {
	for (String t : texts) {
	    box.setString(t);
	    fire("copy", box);
	}
    }

    // The list as "|a|b", and the same from the store
    static String saved() {
	List l = new List("", List.IMPLICIT);
	MIDlet.loadEntries(l);
	assertEquals(texts(list), texts(l));
	return texts(list);
    }

    static String texts(List l) {
	String s = "";
	for (int i = 0; i < l.size(); i++) s += "|" + l.getString(i);
	return s;
    }

    @Test
    public void startShowsTheSameBoxAgain() throws Exception {
	MIDletBridge.getMIDletAccess(app).startApp();
	assertSame(box, shown());
    }

    @Test
    public void clearEmptiesTheBox() throws Exception {
	box.setString("abc");
	fire("clear", box);
	assertEquals("", box.getString());
    }

    @Test
    public void listOpensAndBackReturnsToTheBox() throws Exception {
	assertSame(list, fire("list", box));
	assertSame(box, fire("back", list));
    }

    @Test
    public void pasteInsertsAtTheCaret() throws Exception {
	fire("list", box);
	assertSame(box, fire("paste", list));
	copy("b", "Việt");
	box.setString("a");
	fire("paste", 1);
	assertEquals("ab", box.getString());
	// A max-size string of NUL chars fills the box, so this paste must leave the size at its
	// limit.
	box.setString(new String(new char[box.getMaxSize()]));
	fire("paste", 1);
	assertEquals(box.getMaxSize(), box.size());
    }

    @Test
    public void copySavesTheTextOnTop() throws Exception {
	copy("a", "Xin chào");
	assertEquals("|Xin chào|a", saved());
    }

    @Test
    public void deleteRemovesTheSelectedEntry() throws Exception {
	copy("a", "b", "c");
	// After copying, the rows are c, b, a, so row 1 is b.
	fire("delete", 1);
	assertEquals("|c|a", saved());
    }

    @Test
    public void editThenSaveEnterOrCancel() throws Exception {
	copy("a", "b", "c");
	assertSame(list, fire("save", edit(1, "bé")));
	assertEquals("|c|bé|a", saved());
	fire("enter", edit(2, "d"));
	assertEquals("|d|c|bé|a", saved());
	assertSame(list, fire("cancel", edit(0, "e")));
	assertEquals("|d|c|bé|a", saved());
    }

    @Test
    public void storeKeepsDuplicatesAndEmptyTextsInOrder() throws Exception {
	// The rows become y, x, empty, x; editing row 3 turns the oldest x into z, and deleting row 1
	// drops the newer x.
	copy("x", "", "x", "y");
	fire("save", edit(3, "z"));
	fire("delete", 1);
	assertEquals("|y||z", saved());
    }

    @Test
    public void exitEndsTheApp() throws Exception {
	box.commandAction(command(MIDlet.class, "exitCommand", app), box);
	// A destroyed MIDlet has no context left; the emulator then starts a new one, and started
	// fetches the new app, box and list for later tests.
	assertNull(MIDletBridge.getMIDletContext(app));
	((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
	started();
    }
}
