/*
 * Shows a setup form where the user picks one of six fixed server entries or one of five editable
 * custom URL slots, then saves the choice and hands control to the Browser MIDlet. The constructor
 * builds the form, loads the saved index and custom URLs from the record store and selects the
 * saved entry. As the selection moves, itemStateChanged keeps the text field in step with the
 * custom slots. On Ok, ChangeOperator fills the static Handler pair from the selection, write
 * saves the index and custom URLs, and the store is closed before Browser.Shiangtao runs.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ShiangtaoUI implements CommandListener, ItemStateListener {
    /**
     * Set from the constructor's MIDlet argument; the cast throws ClassCastException unless that
     * MIDlet is a Browser.
     */
    static Browser AppMidlet;
    /**
     * Static and public, so code outside this class can read the chosen pair; ChangeOperator fills
     * both entries, and they differ only for choice 0.
     */
    public static String [] Handler;
    Form Frm;
    ChoiceGroup OpChoice;
    TextField TfCustom;
    RecordStore rs;
    /**
     * Custom URLs for choice entries 6 to 10, where entry i uses Holder[i-6]; the constructor
     * seeds all five slots with a default URL.
     */
    String [] Holder;
    int idx = 0;
    /**
     * Entry that was selected before the latest change, so itemStateChanged knows which custom
     * slot to save the text field into.
     */
    int LastIdx = 0;
    /**
     * Creates the store if it is absent; on failure rs keeps its earlier value and false is
     * returned.
     */
    boolean open() {
            try {
                    rs = RecordStore.openRecordStore("ShiangtaoSave",true);
            } catch (RecordStoreException e) {
                    return false;
            }
            return true;
    }
    
    // Record 1 holds the selected index, the following records the custom server URLs.
    boolean write () {
        // Overwrites the records that already exist, then appends the rest, so a store ends with
        // six records. With three records, the first loop writes the index, Holder[0] and
        // Holder[1] into records 1 to 3, and the second loop runs i = 3 to 5, appending Holder[2]
        // to Holder[4] as records 4 to 6.
        try {
            byte [] bytes ={0};
            // The index fits in one byte because the choice has 11 entries.
            bytes[0]=(byte)idx;
            
            for(int i=1;i<=rs.getNumRecords();i++) {
                if(i==1) {
                    rs. setRecord(i,bytes, 0,bytes.length);
                } else {
                bytes=Holder[i-2].getBytes();
                rs.setRecord(i, bytes, 0, bytes.length);
                }
            }
            System.out.println(rs.getNumRecords());
            for(int i=rs.getNumRecords();i<=Holder.length;i++){
                // Reached only when the store is empty: bytes still holds the index, so it becomes
                // record 1.
                if(i==0){
                    rs.addRecord(bytes,0,bytes.length);
                }
                else{
                // Record i+1 receives Holder[i-1], keeping the layout where record k holds
                // Holder[k-2].
                bytes=Holder[i-1].getBytes();
                System.out.println("Saving:"+Holder[i-1]);
                rs.addRecord(bytes,0,bytes.length);
                }
                
            }
            
            System.out.println(rs.getNumRecords());
            return true;
        } catch (RecordStoreException e) {
                e.printStackTrace();
                return false;
        }
    }
    
    boolean read () {
        try {
            
            // Reset first so an empty store yields index 0.
            idx=0;
            byte [] readBytes;
            for(int i=1;i<=rs.getNumRecords();i++) {
                readBytes=rs.getRecord(i);
                // The byte is signed; the constructor turns any out-of-range value into 0.
                if(i==1) idx=readBytes[0];
                else
                    {
                        // Any error here, such as a record past the five slots, is ignored so the
                        // other records still load.
                        try
                        {
                            Holder[i-2]=new String(readBytes);
                            System.out.println("Loading:"+Holder[i-2]);
                        }
                        catch(Exception e){}

                    }
            }
            System.out.println(rs.getNumRecords());
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    void closeRecord () {
            // Skipped when the store was never opened.
            try { if (rs!=null) rs.closeRecordStore();
            } catch (RecordStoreException e) {
                            e.printStackTrace();
                    }
            }
    Image [] logos;
    public ShiangtaoUI(MIDlet midlet) {
        AppMidlet = (Browser) midlet;
        Handler = new String[2];
        Holder = new String[5];
        for (int i =0;i<Holder.length;i++){
            Holder[i]="http://mini5.opera-mini.net:80/";
        }
        rs=null;
        Command cmdOK = new Command("Ok", Command.OK, 1);
        Command Exit = new Command("Exit", Command.EXIT, 2);
        
        Frm = new Form("www.handsetforum.example");
        Frm.addCommand(cmdOK);
        Frm.addCommand(Exit);
        Frm.setCommandListener(this);
        Frm.setItemStateListener(this);
        // A logo that fails to load stays null; ChoiceGroup.append accepts a null image and then
        // shows the text alone.
        logos = new Image [6];
        String [] files={
                  "../i.png"
                , "3.png"
                , "axis.png"
                , "isat.png"
                , "tsel.png"
                , "xl.png"
                };
        
                        for (int i=0;i<logos.length;i++)
                        {
                        try 
                        {
                          logos[i] = Image.createImage(
                                  "/logo/"+files[i]);
                        } 
                        catch (Exception e) 
                        {
                        }
                  }
            // Entries 0 to 5 match ChangeOperator's numbered cases; entries 6 to 10 are the custom
            // slots backed by Holder.
            OpChoice = new ChoiceGroup("Choose Ur Operator:",Choice.POPUP);
            OpChoice.append("Jane Doe",logos[0]);
            OpChoice.append("EtisalatServer", logos[1]);
            OpChoice.append("Etisalat Svr2", logos[2]);
            OpChoice.append("EtisalatSvr3", logos[3]);
            OpChoice.append("Vodafone Server", logos[4]);
            OpChoice.append("Mobinil Svr", logos[5]);
            OpChoice.append("forum1", logos[0]);
            OpChoice.append("forum2", logos[0]);
            OpChoice.append("forum3", logos[0]);
            OpChoice.append("forum4", logos[0]);
            OpChoice.append("forum5", logos[0]);
            TfCustom= new TextField("Custom Server:", "", 300 , TextField.NON_PREDICTIVE);
            Frm.append(OpChoice);
            
            
            Frm.append(TfCustom);
            Frm.append(
                    "opera 5 by Jane Doe"
                  + "  ...www.handsetforum.example"
                  + System.getProperty("microedition.http_proxy"));
            Display.getDisplay(AppMidlet).setCurrent(Frm);

            // If the store opens, the saved index and URLs replace the defaults; otherwise the
            // form starts on entry 0 with the seeded URLs.
            if(open ())
                {
                read();

                if(idx>=OpChoice.size() || idx<0)
                    idx=0;
                OpChoice.setSelectedIndex(idx,true);
                // Makes the form call itemStateChanged, so a restored custom entry also shows its
                // saved URL in the text field.
                OpChoice.notifyStateChanged();
                }
        }
    
    /**
     * Expects i from 0 to 10. For custom entries the typed URL is also stored in its slot, so
     * write keeps edits made without changing the selection; idx is set last so write saves the
     * selection.
     */
    public void ChangeOperator (int i) {
      switch (i) {
          case 0: 
              {
                  Handler[0]="socket://mini5.opera-mini.net:1080";
                  Handler[1]="http://mini5.opera-mini.net:80/";
                  break;
              }
          case 1: Handler[1]=Handler[0]="http://mobile.etisalat.com.eg";
                  break;
          case 2: Handler[1]=Handler[0]="http://203.0.113.20";
                  break;
          case 3: Handler[1]=Handler[0]="http://10.71.249.236";
                  break;
          case 4: Handler[1]=Handler[0]="http://live.vodafone.com";
                  break;
          case 5: Handler[1]=Handler[0]="http://10.71.13.24:8002";
                  break;
          default:
                  Handler[1]=Handler[0]=TfCustom.getString();
                  Holder[i-6]=Handler[0];
      }
  idx=i;
  }

    public void itemStateChanged(Item item) {
        if (item instanceof ChoiceGroup)
        {
            ChoiceGroup cg = (ChoiceGroup)item;
            int i=cg.getSelectedIndex();
            // Saves the field into the slot being left before loading the new one, or edits would
            // be lost. Moving from entry 7 to entry 9 stores the field in Holder[1], then shows
            // Holder[3].
            if(LastIdx>5)
            Holder[LastIdx-6]=TfCustom.getString();
            if(i>5){
                TfCustom.setConstraints(TextField.ANY);

                TfCustom.setString(Holder[i-6]);
            }
            else
            {
                TfCustom.setString("");
                TfCustom.setConstraints(TextField.NON_PREDICTIVE);
            }
            LastIdx=i;
        }
    }

  public void commandAction(Command c, Displayable d) {
    String label = c.getLabel();
    // ChangeOperator runs before write so the saved index and slots include the current selection
    // and typed URL, and the store is closed before the form is cleared.
    if (label == "Ok") {
        ChangeOperator(OpChoice.getSelectedIndex());
        write();
        closeRecord();
        OpChoice.deleteAll();
        Frm.deleteAll();
        Frm.append(
                "Please wait ......\u0645\u0646\u062a\u062f\u064a\u0627\u062a \u0645\u0648\u0628\u0627\u064a\u0644 \u0645\u0635\u0631 ..\u0644\u0644\u062a\u0645\u064a\u0632 \u0639\u0646\u0640\u0640\u0648\u0627\u0646 www.handsetforum.example");
        // Drops the logo references so the images can be collected once nothing else holds them.
        for(int i=0;i<logos.length;i++)
            logos[i]=null;
	// Hands control back to the Browser MIDlet while the form shows the wait message.
	AppMidlet.Shiangtao();
      } else
         if (label == "Exit") {
		AppMidlet.notifyDestroyed();
	}
  }
}
