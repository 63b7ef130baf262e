/*
 * Shows a modal, non-resizable message dialog with wrapped, read-only text above a single OK
 * button; TraceDialog uses it for error messages. The constructor builds the layout, positions the
 * box relative to the parent and wires three ways to close it: the title bar, OK and Escape. OK
 * and Escape post WINDOW_CLOSING, so every close goes through SymWindow, which hides and disposes
 * the box. When the window opens, DialogWindowListener gives the text area the panel's background
 * and moves focus to OK.
 */
package zaltevo.trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

//--------------------------------------------------------------------------------------------------------------
//
// Function:	TraceMessageBox
//
//--------------------------------------------------------------------------------------------------------------
public class TraceMessageBox extends JDialog
{
	GridBagLayout m_TextPanelLayout;
	Insets m_TextAreaInsets;
	JPanel m_TextPanel;
	JTextArea m_Text;
	JPanel m_ButtonPanel;
	JButton m_OkButton;
	/**
	 * Guards the inset adjustment in addNotify so that it runs only once.
	 */
	boolean m_ComponentsAdjusted;
	
public TraceMessageBox (Window parent, String title, String message)
{
	super ();

	m_TextPanelLayout = new GridBagLayout();
	// Gives the text 15-pixel margins at the top and both sides and none at the bottom;
	// setupMessageBox also uses these insets when it sizes the text area.
	m_TextAreaInsets = new Insets (15, 15, 0, 15);

	m_ComponentsAdjusted = false;
	
	setupMessageBox(title, message);
	// Runs after setupMessageBox has fixed the 200x150 size, so the position is computed from the
	// final size.
	setLocationRelativeTo(parent);
	
	// Modal, so setVisible(true) blocks the caller until the box closes.
	this.setModal(true);
	
	addWindowListener (new SymWindow (this));

	getRootPane ().registerKeyboardAction (new EscapeListener (),
		KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0, false),
		 JComponent.WHEN_IN_FOCUSED_WINDOW);
}

public void dispose ()
{
	JComponent root = getRootPane ();
	// Removes the Escape binding made in the constructor before the window is released.
	if (root != null)
		root.unregisterKeyboardAction (KeyStroke.getKeyStroke (
			KeyEvent.VK_ESCAPE, 0, false));

	super.dispose ();
}

static class SymWindow extends WindowAdapter
{
	private final TraceMessageBox box;
	
	SymWindow(TraceMessageBox b) { box = b; }
	
	public void windowClosing(WindowEvent e)
	{
			// Closes on any closing event without checking its source, unlike the TraceDialog
			// version.
			box.setVisible (false);
			box.dispose ();
	}
}

private class ButtonListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		// Routes OK through the same WINDOW_CLOSING path as the title bar.
		dispatchEvent (new WindowEvent (TraceMessageBox.this,
			  WindowEvent.WINDOW_CLOSING));
	}
}

static class DialogWindowListener extends WindowAdapter
{
	private final TraceMessageBox box;
	
	DialogWindowListener (TraceMessageBox b) { box = b; }

	public void windowOpened(WindowEvent e)
	{
			// The text area is disabled, so it is given the panel's background to read like a
			// plain label; focus goes to OK when the window opens.
			box.setBackground (box.m_TextPanel.getBackground ());
			box.m_Text.setBackground (box.m_TextPanel.getBackground ());
			box.m_OkButton.requestFocus ();
	}
}

/*****************************************************************************/
private void setupMessageBox (String title, String message)
/*****************************************************************************/
{
	Dimension size					= this.getSize();

	int gap = 0;
	
	BorderLayout layout = new BorderLayout (gap, gap);

	this.getContentPane ().setLayout(layout);
	this.setResizable (false);
	this.setVisible (false);
	this.setSize (200, 150);

	m_TextPanel = new JPanel ();
	m_TextPanel.setLayout (m_TextPanelLayout);
	m_TextPanel.setBounds (0, 0, 200, 100);

	this.getContentPane ().add ("Center", m_TextPanel);

	m_Text = new JTextArea ();
	m_Text.setText ("");
    m_Text.setMargin (new Insets (0, 0, 0, 0));
	m_Text.setLineWrap (true);
	m_Text.setWrapStyleWord (true);
	// Black selection and disabled-text colours keep the disabled, read-only message readable as
	// ordinary black text.
	m_Text.setSelectionColor (new Color (0));
	m_Text.setDisabledTextColor (new Color (0));
	m_Text.setFont (new Font ("SansSerif", Font.PLAIN, 12));
	m_Text.setEditable (false);
	m_Text.setEnabled (false);
	m_Text.setBorder (null);
	
	GridBagConstraints constraints = new GridBagConstraints ();
	// Full weight and fill in both directions let the text take all the space above the button
	// row.
	constraints.gridx = GridBagConstraints.RELATIVE;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	constraints.insets = m_TextAreaInsets;
	m_TextPanelLayout.setConstraints (m_Text, constraints);

	m_TextPanel.add (m_Text);

	m_ButtonPanel = new JPanel ();
	m_ButtonPanel.setLayout (new FlowLayout (FlowLayout.CENTER, 20, 12));

	this.getContentPane ().add ("South", m_ButtonPanel);

	m_OkButton = new JButton ();
	m_OkButton.setText ("OK");

	m_ButtonPanel.add (m_OkButton);
	m_OkButton.addActionListener (new ButtonListener());

	int textAreaVertInset =
		m_ButtonPanel.getPreferredSize ().height + m_TextAreaInsets.top + m_TextAreaInsets.bottom;
	Rectangle textAreaBounds = m_Text.getBounds ();
	textAreaBounds.height = size.height - textAreaVertInset;
	textAreaBounds.width = size.width - m_TextAreaInsets.left - m_TextAreaInsets.right;
	m_Text.setBounds (textAreaBounds);
	
	m_Text.setText (message);

	this.setTitle (title);
	
	// Registered once, here, alongside the SymWindow listener that the constructor adds.
	addWindowListener (new DialogWindowListener(this));
}

/*****************************************************************************/
public void addNotify()
/*****************************************************************************/
{
	// Freeze the layout size
	Dimension size = getSize ();

	// Applies the same one-time inset adjustment as TraceDialog.addNotify: the window grows by the
	// frame insets, and each content component shifts by the left and top insets.
	super.addNotify ();

	if (m_ComponentsAdjusted)
		return;

	// Adjust the components to account for the layout insets
	setSize (getInsets ().left + getInsets ().right + size.width,
		 getInsets ().top + getInsets ().bottom + size.height);

	Component components[] = this.getContentPane ().getComponents ();
	Point location;
	for (int i = 0; i < components.length; i++)
	{
		location = components[i].getLocation ();
		location.translate (getInsets ().left, getInsets ().top);
		components[i].setLocation (location);
	}

	m_ComponentsAdjusted = true;
}
class EscapeListener implements ActionListener
{
	public void actionPerformed (ActionEvent event)
	{
	// Escape closes through the same WINDOW_CLOSING path as OK.
	TraceMessageBox.this.dispatchEvent(new WindowEvent(TraceMessageBox.this,
	 WindowEvent.WINDOW_CLOSING));
	}
}
}
