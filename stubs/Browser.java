// Stand-in for the handset browser's MIDlet, the program that loads the chooser.
// It starts the chooser and, on the hand-over, shows the addresses the browser would use.
// It opens no connection.
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class Browser extends MIDlet {
    protected void startApp() {
        new ShiangtaoUI(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void Shiangtao() {
        Form frm = new Form("Browser");
        frm.append("Socket server: " + ShiangtaoUI.Handler[0]);
        frm.append("HTTP server: " + ShiangtaoUI.Handler[1]);
        Display.getDisplay(this).setCurrent(frm);
    }
}
