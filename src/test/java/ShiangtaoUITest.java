/*
 * Checks the chooser screen that ShiangtaoUI builds, running it in the emulator's headless device
 * with the stub Browser MIDlet as host. Each test builds a ShiangtaoUI directly on that MIDlet,
 * picks an entry through choose and sends an OK or Exit command. It then inspects the static
 * Handler pair, the form, the "ShiangtaoSave" record store, or a second ShiangtaoUI built
 * afterwards to see what was saved. Browser.startApp has already built one chooser before each
 * test begins.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class ShiangtaoUITest {
    /**
     * A fresh OK-type command built here, not one taken from the UI, that the tests hand to
     * commandAction.
     */
    Command ok;
    MIDlet midlet;

    // Starts the browser MIDlet on the emulator's headless device, with a new memory store.
    @Before
    public void start() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Browser"});
        midlet = MIDletBridge.getCurrentMIDlet();
        ok = new Command("Ok", Command.OK, 1);
    }

    // The display changes screens asynchronously: waits until the screen titled so is current.
    Displayable current(String title) throws InterruptedException {
        Displayable d = Display.getDisplay(midlet).getCurrent();
        // The wait is bounded at 100 polls of 20 ms, about two seconds. After that it returns
        // whatever is current, even with another title, so the caller's assertion fails instead of
        // hanging.
        for (int i = 0; i < 100 && (d == null || !title.equals(d.getTitle())); i++) {
            Thread.sleep(20);
            d = Display.getDisplay(midlet).getCurrent();
        }
        return d;
    }

    static void choose(ShiangtaoUI ui, int i) {
        ui.OpChoice.setSelectedIndex(i, true);
        // In MIDP, setting the selection from code does not call the form's ItemStateListener.
        // notifyStateChanged does, so the UI reacts as if the user had picked the entry.
        ui.OpChoice.notifyStateChanged();
    }

    @Test
    public void startShowsTheChooser() throws Exception {
        // This is the chooser form shown by the ShiangtaoUI that Browser.startApp built.
        Form frm = (Form) current("www.handsetforum.example");
        ChoiceGroup choice = (ChoiceGroup) frm.get(0);
        String[] names = {"Jane Doe", "EtisalatServer", "Etisalat Svr2", "EtisalatSvr3", "Vodafone Server",
            "Mobinil Svr", "forum1", "forum2", "forum3", "forum4", "forum5"};
        assertEquals(names.length, choice.size());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], choice.getString(i));
            assertNotNull(choice.getImage(i));
        }
        assertEquals(0, choice.getSelectedIndex());
        assertEquals("", ((TextField) frm.get(1)).getString());
    }

    @Test
    public void okOnFixedEntriesHandsTheirAddressesToTheBrowser() throws Exception {
        // With no choice made, entry 0 is used, and it must give a socket address and a different
        // HTTP address.
        new ShiangtaoUI(midlet).commandAction(ok, null);
        assertTrue(ShiangtaoUI.Handler[0].startsWith("socket://"));
        assertTrue(ShiangtaoUI.Handler[1].startsWith("http://"));
        assertNotEquals(ShiangtaoUI.Handler[0], ShiangtaoUI.Handler[1]);

        ShiangtaoUI ui = new ShiangtaoUI(midlet);
        // Index 4 is "Vodafone Server", a fixed entry whose one address fills both Handler slots.
        choose(ui, 4);
        ui.commandAction(ok, null);
        assertArrayEquals(new String[] {"http://live.vodafone.com", "http://live.vodafone.com"}, ShiangtaoUI.Handler);
        // After OK the form holds only the wait message, and the display moves to the form that
        // Browser.Shiangtao shows.
        assertEquals(1, ui.Frm.size());
        assertTrue(((StringItem) ui.Frm.get(0)).getText().startsWith("Please wait"));
        assertEquals("Browser", current("Browser").getTitle());
        try {
            // OK must close the store, so any call on it throws RecordStoreNotOpenException.
            ui.rs.getNumRecords();
            fail("the store is still open");
        } catch (RecordStoreNotOpenException e) {
        }

        ShiangtaoUI restarted = new ShiangtaoUI(midlet);
        assertEquals(6, restarted.rs.getNumRecords());
        // Record ids start at 1, and the first record holds the chosen index as one byte, here 4.
        assertEquals(4, restarted.rs.getRecord(1)[0]);
        assertEquals(4, restarted.OpChoice.getSelectedIndex());
    }

    @Test
    public void okOnACustomSlotHandsTheTypedUrlAndKeepsIt() throws Exception {
        ShiangtaoUI ui = new ShiangtaoUI(midlet);
        // Index 8 is "forum3", a custom entry, so the typed text becomes both addresses and is
        // saved with the index.
        choose(ui, 8);
        ui.TfCustom.setString("http://localhost:8080/");
        ui.commandAction(ok, null);
        assertArrayEquals(new String[] {"http://localhost:8080/", "http://localhost:8080/"}, ShiangtaoUI.Handler);

        ShiangtaoUI restarted = new ShiangtaoUI(midlet);
        assertEquals(8, restarted.OpChoice.getSelectedIndex());
        assertEquals("http://localhost:8080/", restarted.TfCustom.getString());
    }

    @Test
    public void switchingEntriesKeepsTheCustomSlotsText() {
        ShiangtaoUI ui = new ShiangtaoUI(midlet);
        choose(ui, 7);
        ui.TfCustom.setString("http://localhost/a");
        choose(ui, 2);
        // Entry 2 is fixed, so the field is cleared. Going back to entry 7 restores its text
        // without any OK, which shows the UI keeps that text in memory.
        assertEquals("", ui.TfCustom.getString());
        choose(ui, 7);
        assertEquals("http://localhost/a", ui.TfCustom.getString());
    }

    @Test
    public void exitDestroysTheMidlet() {
        new ShiangtaoUI(midlet).commandAction(new Command("Exit", Command.EXIT, 2), null);
        // The emulator drops the context of a destroyed MIDlet, so null shows the destroy call
        // happened.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }

    @Test
    public void aStoredIndexOutOfRangeAndAnExtraRecordStartOnTheFirstEntry() throws Exception {
        // This is seeded before the UI opens the store: index 42 is past the 11 entries, and seven
        // records is one more than OK writes. Both the index and the field then fall back to their
        // defaults.
        RecordStore rs = RecordStore.openRecordStore("ShiangtaoSave", true);
        rs.addRecord(new byte[] {42}, 0, 1);
        for (int i = 0; i < 6; i++) {
            rs.addRecord("http://localhost/".getBytes(), 0, 17);
        }
        ShiangtaoUI ui = new ShiangtaoUI(midlet);
        assertEquals(0, ui.OpChoice.getSelectedIndex());
        assertEquals("", ui.TfCustom.getString());
    }
}
