package Snow;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

public class MessageBox extends Frame
{
	public MessageBox(Frame par,String message,boolean flag)
	{ setTitle("Example Corp");
	  Panel edit_panel=new Panel();
	  Label label=new Label(message);
	  edit_panel.add(label);
	  add("North",edit_panel);
	  Panel  srtp_panel=new Panel();
	  srtp_panel.add("North",new Label("sales@examplecorp.example - 555-0100"));
	  srtp_panel.add("South",new Label("Copyright (c) 1998-2004 Example Corp. All rights reserved."));
	  add("Center",srtp_panel);
	  Panel panel=new Panel();
	  Button button=new Button("  Ok  ");
	  panel.add(button);
	  add("South",panel);
	  reshape(100,100,430,270);
	  show();}
	/**
	 * A button event's arg is its label, so this padded text must match it exactly; other events
	 * return false.
	 */
	public boolean handleEvent(Event evt)
	 {if("  Ok  ".equals(evt.arg))
	   { dispose();
	     return true;}
	  else return false;}
}
