/*
 * Builds a modal Swing dialog that lets the user turn tracing on or off, pick which trace
 * components are traced and choose console or file output, then hands the edited configuration
 * back to the Trace manager. The constructor reads the current settings once into m_TraceConfig
 * and builds the upper, output and button panels from them. It then starts a background thread
 * that refreshes the memory labels every two seconds until dispose interrupts it. The On button
 * and Enter in the file field write straight into m_TraceConfig, while OK copies the list
 * selection in, validates it and applies it. Cancel, Escape and a successful OK all close the
 * dialog by posting a WINDOW_CLOSING event, which SymWindow turns into dispose.
 */
package zaltevo.trace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

//--------------------------------------------------------------------------------------------------------------
//
// Function:	TraceDialog
//
//--------------------------------------------------------------------------------------------------------------
public class TraceDialog extends JDialog
{
	/**
	 * Trace manager whose settings are read at construction and replaced when setConfiguration
	 * applies the edited configuration.
	 */
	Trace						m_Trace						 = Trace.getTrace();
	/**
	 * Working settings that the dialog edits; filled from m_Trace in the constructor and passed
	 * back whole by setConfiguration.
	 */
	TraceConfiguration			m_TraceConfig						 = null;

	JRadioButton				m_RadioButtonOn				 = null;
	JRadioButton				m_RadioButtonOff			 = null;
	JRadioButton				m_RadioButtonConsole		 = null;
	JRadioButton				m_RadioButtonFile			 = null;
	JScrollPane					m_ScrollPane				 = null;
	JList						m_ComponentList				 = null;
	JTextField					m_TextFieldFileName			 = null;
	JButton						m_ButtonBrowse				 = null;
	JButton						m_ButtonOK					 = null;
	JButton						m_ButtonCancel				 = null;
	/**
	 * Components in display order: list row i shows m_SortedComponents[i], and that component's ID
	 * indexes the configuration's tracing flags.
	 */
	TraceComponent[]			m_SortedComponents			 = null;

	/**
	 * Set once addNotify has grown the window by the frame insets, so a later addNotify does not
	 * grow it again.
	 */
	boolean				 		m_ComponentsAdjusted	 	 = false;

	SymItem m_SymItem;
	SymAction m_SymAction;
	JLabel m_FreeVMMemory = new JLabel ();
	JLabel m_TotalSystemMemoryUsed = new JLabel ();
	/**
	 * Created with the dialog but started only at the end of the constructor; dispose interrupts
	 * it.
	 */
	UpdateLabels m_UpdateThread = new UpdateLabels (this);

//--------------------------------------------------------------------------------------------------------------
//
// Function:	TraceDialog constructor
//
//--------------------------------------------------------------------------------------------------------------
public TraceDialog (Window parent)
{
	super ();

	SymWindow windowListener = new SymWindow (this);

	// Modal, so showing the dialog blocks the caller until the dialog is closed.
	this.setModal (true);
	addWindowListener (windowListener);

	m_SymItem = new SymItem ();
	m_SymAction = new SymAction ();

	// Escape pressed anywhere in the window goes to EscapeListener, which closes the dialog the
	// same way Cancel does.
	getRootPane ().registerKeyboardAction (new EscapeListener (),
		KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0, false),
		 JComponent.WHEN_IN_FOCUSED_WINDOW);

	// Must be read before the panel builders run, because they take every initial button, list and
	// field state from it.
	m_TraceConfig = m_Trace.getCurrentSettings ();

	this.getContentPane ().setLayout (new BorderLayout ());

	this.setVisible (false);
	this.setResizable (true);
	this.setTitle ("Trace Facility");

	buildUpperPanel ();
	buildOutputPanel ();
	buildButtonPanel ();

	// Sizes the window to the content's preferred size; addNotify later adds the frame insets on
	// top of this size.
	setSize (getContentPane ().getPreferredSize ());

	// Applies the enable rules once, so the controls start consistent with On/Off; the item
	// listeners fire only on later changes.
	setTracingEnabled (m_TraceConfig.getGlobalTracing ());
	m_UpdateThread.start ();
}

//--------------------------------------------------------------------------------------------------------------
//
// Function:	TraceDialog
//
//--------------------------------------------------------------------------------------------------------------
public TraceDialog (Window parent, String title, boolean modal)
{
// Delegates to the main constructor, then overrides the title and the modality it set.
this (parent);
setTitle (title);
setModal (modal);
}

//--------------------------------------------------------------------------------------------------------------
//
// Function:	dispose
//
//--------------------------------------------------------------------------------------------------------------
public void dispose ()
{
	// Undoes the Escape binding made in the constructor, checking the root pane for null first.
	JComponent root = getRootPane ();
	if (root != null)
		root.unregisterKeyboardAction (KeyStroke.getKeyStroke (
			KeyEvent.VK_ESCAPE, 0, false));

	/* Stop the thread that's updating how much memory there is.
	 */
	m_UpdateThread.interrupt ();
	// The interrupt wakes the thread from its sleep, and its catch block breaks the loop so run
	// returns.
	m_UpdateThread = null;

	super.dispose ();
}

/*****************************************************************************/
private void buildUpperPanel ()
/*****************************************************************************/
/* Constructs the upper panel
 */
{
	JPanel					panel			= null;
	GridBagLayout			layout			= new GridBagLayout ();
	GridBagConstraints		constraints		= null;
	ButtonGroup				group			= null;

	// Set the panel layout
	panel = new JPanel (layout);

	// The upper panel takes the North region of the content pane's BorderLayout.
	this.getContentPane ().add ("North", panel);

	// Construct the 'Tracing' panel
	JPanel				tracePanel = null;
	TitledBorder		tracePanelBorder = null;

	// GridLayout(2, 1) stacks On above Off inside the titled Tracing box.
	tracePanel = new JPanel (new GridLayout (2, 1));
	tracePanelBorder = new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED),
		"Tracing");
	tracePanel.setBorder (tracePanelBorder);

	tracePanel.setPreferredSize (new Dimension (144, 84));
	panel.add (tracePanel);
	// Set the constraints for this panel
	constraints = new GridBagConstraints ();
	{
		// Column 0, row 0, with no fill and no weight: the Tracing box stays at its preferred size
		// in the top-left cell.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets (12, 12, 5, 12);
	}
	layout.setConstraints (tracePanel, constraints);

	// Construct the 'On' radio button
	m_RadioButtonOn = new JRadioButton ("On", m_TraceConfig.getGlobalTracing ());
	m_RadioButtonOn.setBounds (8, 24, 48, 24);
	// Only On has the item listener; selecting Off deselects On through the group, and that
	// DESELECTED event turns tracing off.
	m_RadioButtonOn.addItemListener (m_SymItem);
	tracePanel.add (m_RadioButtonOn);

	// Construct the 'Off' radio button
	m_RadioButtonOff = new JRadioButton ("Off", !m_TraceConfig.getGlobalTracing ());
	m_RadioButtonOff.setBounds (8, 48, 48, 24);
	tracePanel.add (m_RadioButtonOff);

	// Group the two 'On/Off' radio buttons
	group = new ButtonGroup ();
	group.add (m_RadioButtonOn);
	group.add (m_RadioButtonOff);

	// Fills the memory labels now so they show text before the first two-second refresh.
	setMemoryLabelContents ();

	// Set the constraints for the VM free memory message
	constraints.gridy = GridBagConstraints.RELATIVE;
	constraints.gridheight = 1;
	constraints.insets = new Insets (10, 12, 5, 9);
	constraints.anchor = GridBagConstraints.NORTHWEST;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	panel.add (m_FreeVMMemory, constraints);
	// A smaller top inset keeps the second memory line close to the first.
	constraints.insets = new Insets (1, 12, 5, 9);
	panel.add (m_TotalSystemMemoryUsed, constraints);

	// Grab all available trace components
	m_SortedComponents = sortComponents (TraceConstants.TRACE_COMPONENTS);

	/* Construct the components list
	 */
	m_ComponentList = new JList<TraceComponent> (m_SortedComponents);
	m_ComponentList.setFont (new Font ("Dialog", Font.PLAIN, 12));
	m_ScrollPane = new JScrollPane (m_ComponentList);

	m_ScrollPane.setPreferredSize (new Dimension (268, 268));
	TitledBorder border = new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED),
		"Components");
	m_ScrollPane.setBorder (border);
	m_ScrollPane.setViewportBorder (new EtchedBorder (EtchedBorder.LOWERED));
	panel.add (m_ScrollPane);

	constraints = new GridBagConstraints ();
	{
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// Column 1, spanning three rows (the Tracing box and both memory labels) and the rest of
		// the width; weightx 1.0 gives the list all extra horizontal space.
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 3;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets (12, 0, 5, 12);
	}
	layout.setConstraints (m_ScrollPane, constraints);

	// Set the list selections to be in line with the current config
	boolean componentTracing[] = m_TraceConfig.getComponentTracing ();
	// The first pass only counts the true flags, so that the index array can be sized exactly.
	int selectedComponents = 0;
	for (int index = 0; index < componentTracing.length; index++)
	{
		if (componentTracing[index] == true)
			++selectedComponents;
	}

	int listIndices[] = new int [selectedComponents];
	int listIndex = 0;

	// Get the indices to be selected
	for (int index = 0; index < m_SortedComponents.length; index++)
	{
		// Maps each display position back through its component ID; every ID must be a valid index
		// into the flags array, or this throws ArrayIndexOutOfBoundsException.
		if (componentTracing[m_SortedComponents[index].getComponentID ()]
			== true)
		{
			listIndices[listIndex++] = index;
		}
	}

	// Example: flags true at IDs 2 and 5, whose components sort to positions 0 and 3, select list
	// rows {0, 3}.
	m_ComponentList.setSelectedIndices (listIndices);
}

/*****************************************************************************/
private void buildOutputPanel ()
/*****************************************************************************/
/* Constructs the output panel
 */
{
	JPanel					panel			= null;
	JPanel					subPanel		= null;
	GridBagLayout			layout			= new GridBagLayout ();
	GridBagConstraints		constraints		= null;
	ButtonGroup				group			= null;
	FlowLayout				style			= null;
	String					traceOutputFile	= "";
	boolean					traceOutputToFile;

	// Get the trace file name
	traceOutputFile = m_TraceConfig.getTraceFile ();
	// Decides whether output starts as File; the name field and the Browse button start enabled
	// only in that case.
	traceOutputToFile = (traceOutputFile != "");

	// Construct the panel
	style = new FlowLayout (FlowLayout.LEFT, 12, 0);

	panel = new JPanel (style);
	// The FlowLayout in the Center region keeps the Output box at its preferred size instead of
	// stretching it.
	this.getContentPane ().add ("Center", panel);

	// The constraints below are registered on this new layout, which is the one subPanel uses.
	layout = new GridBagLayout ();
	subPanel = new JPanel (layout);

	TitledBorder outputPanelBorder = new TitledBorder (
		new EtchedBorder (EtchedBorder.LOWERED), "Output");
	subPanel.setBorder (outputPanelBorder);

	panel.add (subPanel);

	// Construct the 'Console' radio button
	m_RadioButtonConsole = new JRadioButton ("Console", !traceOutputToFile);
	// Console has no listener: choosing it deselects File, and File's DESELECTED event disables
	// the name field and Browse.
	subPanel.add (m_RadioButtonConsole);

	// Set the constraints for this panel
	constraints = new GridBagConstraints ();
	{
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Rows 0 to 3 stack Console, File, the name field and the Browse row in a single column.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets (0, 0, 0, 0);
	}
	layout.setConstraints (m_RadioButtonConsole, constraints);

	// Construct the 'File' radio button
	m_RadioButtonFile = new JRadioButton ("File", traceOutputToFile);
	m_RadioButtonFile.addItemListener (m_SymItem);
	subPanel.add (m_RadioButtonFile);

	// Set the constraints for this panel
	constraints = new GridBagConstraints ();
	{
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets (0, 0, 0, 0);
	}
	layout.setConstraints (m_RadioButtonFile, constraints);

	// Group the two 'Output' radio buttons
	group = new ButtonGroup ();
	group.add (m_RadioButtonConsole);
	group.add (m_RadioButtonFile);

	// Construct the 'File' text field
	m_TextFieldFileName = new JTextField ();
	m_TextFieldFileName.setEnabled (traceOutputToFile);
	m_TextFieldFileName.setText (traceOutputFile);
	// Pressing Enter in the field stores its text in the configuration at once and moves focus to
	// OK.
	m_TextFieldFileName.addActionListener (m_SymAction);
	m_TextFieldFileName.setPreferredSize (new Dimension (408, 24));
	subPanel.add (m_TextFieldFileName);

	// Set the constraints for this panel
	constraints = new GridBagConstraints ();
	{
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Horizontal fill with a non-zero weight lets the name field widen with the Output box.
		constraints.weightx = 100.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets (0, 12, 0, 12);
	}
	layout.setConstraints (m_TextFieldFileName, constraints);

	// Construct a sub panel to hold the 'Browse' button
	style = new FlowLayout (FlowLayout.RIGHT, 20, 20);
	// From here on, panel refers to the Browse row; the outer panel was already added to the
	// content pane.
	panel = new JPanel (style);
	subPanel.add (panel);

	// Set the constraints for this panel
	constraints = new GridBagConstraints ();
	{
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets (0, 0, 0, 0);
	}
	layout.setConstraints (panel, constraints);

	// Construct the 'Browse' button
	m_ButtonBrowse = new JButton ();
	m_ButtonBrowse.setText ("Browse");
	m_ButtonBrowse.setEnabled (traceOutputToFile);
	m_ButtonBrowse.addActionListener (m_SymAction);
	panel.add (m_ButtonBrowse);
}

/*****************************************************************************/
/**
 * Recalculate the free and total memory labels.
 *
 */
final void setMemoryLabelContents ()
/*****************************************************************************/
{
	// Both figures are byte counts from Runtime, grouped by the default locale (12345678 shows as
	// 12,345,678 in English). The method runs once during construction and then every two seconds
	// on the event thread.
	Runtime run = Runtime.getRuntime ();

	m_FreeVMMemory.setText ("VM free memory: " +
		NumberFormat.getInstance ().format (run.freeMemory ()));
	m_TotalSystemMemoryUsed.setText ("Total VM memory allocated from OS: " +
		NumberFormat.getInstance ().format (run.totalMemory ()));
}

/*****************************************************************************/
private void buildButtonPanel ()
/*****************************************************************************/
/* Constructs the button panel
 */
{
	JPanel				panel			= null;
	FlowLayout			style			= null;

	style = new FlowLayout (FlowLayout.CENTER, 20, 12);
	panel = new JPanel (style);

	// The South region holds OK and Cancel, centred with a 20-pixel gap between them.
	this.getContentPane ().add ("South", panel);

	// Construct the 'OK' button
	m_ButtonOK = new JButton ();
	m_ButtonOK.setText ("OK");
	// Both buttons share SymAction, which tells them apart by the event source.
	m_ButtonOK.addActionListener (m_SymAction);
	panel.add (m_ButtonOK);

	// Construct the 'Cancel' button
	m_ButtonCancel = new JButton ();
	m_ButtonCancel.setText ("Cancel");
	m_ButtonCancel.addActionListener (m_SymAction);
	panel.add (m_ButtonCancel);
}

/*****************************************************************************/
public void addNotify()
/*****************************************************************************/
{
	// Freeze the layout size
	Dimension size = getSize ();

	// The size was read before super.addNotify creates the native window; only after that call
	// does getInsets report the frame borders.
	super.addNotify ();

	// Only the first addNotify adjusts, so a window that is disposed and shown again does not grow
	// by the insets a second time.
	if (m_ComponentsAdjusted)
		return;

	// Adjust the components to account for the layout insets
	setSize (getInsets ().left + getInsets ().right + size.width,
		 getInsets ().top + getInsets ().bottom + size.height);

	// Each top-level content component is shifted by the left and top insets; for example, insets
	// of left 8 and top 30 move a component at (0,0) to (8,30).
	Component components[] = getContentPane ().getComponents ();
	Point location;
	for (int index = 0; index < components.length; ++index)
	{
		location = components[index].getLocation ();
		location.translate (getInsets ().left, getInsets ().top);
		components[index].setLocation (location);
	}

	m_ComponentsAdjusted = true;
}

/*****************************************************************************/
void setTracingEnabled (boolean enableTracing)
/*****************************************************************************/
{
	// While tracing is off, the list and the Console/File choice are disabled.
	m_ScrollPane.setEnabled (enableTracing);
	m_ComponentList.setEnabled (enableTracing);
	m_RadioButtonConsole.setEnabled (enableTracing);
	m_RadioButtonFile.setEnabled (enableTracing);

	// The name field and Browse are enabled only when tracing is on and File is selected; turning
	// tracing back on restores them from the File button's state.
	if ((enableTracing) && (m_RadioButtonFile.isSelected ()))
	{
		m_TextFieldFileName.setEnabled (true);
		m_ButtonBrowse.setEnabled (true);
	}
	else
	{
		m_TextFieldFileName.setEnabled (false);
		m_ButtonBrowse.setEnabled (false);
	}
}

/**
 * Closes the dialog on WINDOW_CLOSING, whether it comes from the title bar or is posted by Cancel,
 * Escape or OK.
 */
static class SymWindow extends WindowAdapter
{
	private final TraceDialog dialog;

	SymWindow(TraceDialog d) { dialog = d; }

	public void windowClosing(WindowEvent e)
	{
		Object object = e.getSource();
		// Reacts only to closing events whose source is its own dialog.
		if (object == dialog)
			SymWindowClosing(e);
	}
	void SymWindowClosing(WindowEvent e)
	{
		dialog.setVisible (false);
		// dispose also stops the memory update thread.
		dialog.dispose ();
	}
}

/*****************************************************************************/
class SymItem implements ItemListener
/*****************************************************************************/
{
	// Called when a radio button selection changes
	public void itemStateChanged(ItemEvent event)
	{
		Object object = event.getItemSelectable ();
		boolean trace;

		// trace is true on SELECTED and false on DESELECTED, so one handler covers both directions
		// of each toggle.
		trace = (event.getStateChange ()
			== ItemEvent.SELECTED);

		if (object == m_RadioButtonOn)
		{
			// Global tracing is written into m_TraceConfig straight away, not only when OK is
			// pressed.
			m_TraceConfig.setGlobalTracing (trace);
			setTracingEnabled (trace);
		}
		else if (object == m_RadioButtonFile)
		{
			m_ButtonBrowse.setEnabled (trace);
			m_TextFieldFileName.setEnabled (trace);
		}
	}
}

class SymAction implements ActionListener
{

// A button has been clicked
public void actionPerformed (ActionEvent event)
{
Object object = null;

// Get the object for which the event occurred
object = event.getSource ();

if (object == m_ButtonCancel)
	{
	// Cancel posts WINDOW_CLOSING instead of disposing directly, so the close takes the same
	// SymWindow path as the title bar.
	TraceDialog.this.dispatchEvent (new WindowEvent (TraceDialog.this,
																  WindowEvent.WINDOW_CLOSING));
	return;
	}
else if (object == m_TextFieldFileName)
	{
	m_TraceConfig.setTraceFile (m_TextFieldFileName.getText ());
	m_ButtonOK.requestFocus ();
	return;
	}
else if (object == m_ButtonBrowse)
	{
	JFileChooser fileChooser = new JFileChooser ();
	// If the chooser is cancelled, the field is left unchanged.
	if (fileChooser.showDialog (TraceDialog.this, "OK") == JFileChooser.APPROVE_OPTION)
		{
		String fileName = null;
		// Get the filename
		fileName = fileChooser.getSelectedFile ().getAbsolutePath ();
		// Browse only fills the field; the name reaches the configuration when Enter is pressed in
		// the field or OK runs setConfiguration.
		m_TextFieldFileName.setText (fileName);
		m_ButtonOK.requestFocus ();
		}
	return;
	}
else if (object == m_ButtonOK)
	{
	// OK does not close the dialog itself; setConfiguration closes it unless validation fails.
	setConfiguration ();
	return;
	}
}
}

class EscapeListener implements ActionListener
{

public void actionPerformed (ActionEvent event)
{
// Escape closes through the same WINDOW_CLOSING path as Cancel.
TraceDialog.this.dispatchEvent(new WindowEvent(TraceDialog.this,
	 WindowEvent.WINDOW_CLOSING));
}
}

/*****************************************************************************/
TraceComponent[] sortComponents (TraceComponent[] unsortedComponents)
/*****************************************************************************/
/* Sort the array of trace components via a bubble sort */
{
	// Bubble sort by compareTo on a copy of the input. Each pass moves the largest remaining
	// element to the end, so length-1 passes are enough. Example: [C, A, B] becomes [A, B, C] in
	// the first pass and stays that way in the second. Equal elements are never swapped, so their
	// input order is kept. Empty and one-element arrays come back unchanged.
	TraceComponent[] sortedComponents = null;
	TraceComponent temp;

	sortedComponents = unsortedComponents.clone ();

	for (int index1 = 1; index1 < sortedComponents.length; index1++)
		for (int index2 = 0; index2 < sortedComponents.length - 1; index2++)
			if (sortedComponents[ index2 ].compareTo (sortedComponents[ index2 + 1 ]) > 0)
			{
				// Swap components 1 > 2
				temp = sortedComponents[ index2 ];
				sortedComponents[ index2 ] = sortedComponents[ index2 + 1 ];
				sortedComponents[ index2 + 1 ] = temp;
			}

	return sortedComponents;
}

/*****************************************************************************/
void setConfiguration ()
/*****************************************************************************/
{
	boolean selectionMade = false;

	// Set the component tracing configuration based on what was selected in
	//  the component list
	for (int index = 0; index < m_SortedComponents.length; index++)
	{
		// The list selection is copied for every component by its ID, whether global tracing is on
		// or off.
		boolean componentTracing = m_ComponentList.isSelectedIndex (index);

		m_TraceConfig.setComponentTracing (
			m_SortedComponents[ index ].getComponentID (),
			componentTracing);

		if (componentTracing)
			selectionMade = true;
	}

	// Validation applies only while tracing is on; with tracing off, the file name is left as it
	// was and the configuration is applied without checks.
	if (m_TraceConfig.getGlobalTracing () == true)
	{
		// fileName stays empty when Console is selected, so Console output is stored as an empty
		// trace file name.
		String fileName = "";

		// Ensure at least one component is selected
		if (selectionMade == false)
		{
			// The message box is modal, so setVisible blocks until it closes; returning afterwards
			// leaves this dialog open for correction.
			TraceMessageBox messageBox = new
				TraceMessageBox (this, "Error",
					"At least one component must have tracing selected.");

			messageBox.setVisible (true);

			return;
		}

		/* Get the filename if the tracing output is to a file */
		if (m_RadioButtonFile.isSelected ())
		{
			fileName = m_TextFieldFileName.getText ();
			if (fileName.equals (""))
			{
				TraceMessageBox messageBox = new TraceMessageBox (
					this, "Error", "Filename is not specified.");
				messageBox.setVisible (true);

				return;
			}
		}

		// Set the filename
		m_TraceConfig.setTraceFile (fileName);
	}

	/* Set the tracing config in the manager */
	try
	{
		// An I/O failure is reported in a message box, and the dialog still closes afterwards.
		m_Trace.setTraceConfiguration (m_TraceConfig);
	}
	catch (IOException e)
	{
		TraceMessageBox messageBox = new TraceMessageBox (this, "Error",
			"I/O Error occurred: " + e.toString ());

		messageBox.setVisible (true);
	}

	/* Close the dialog */
	TraceDialog.this.dispatchEvent(new WindowEvent(TraceDialog.this,
		 WindowEvent.WINDOW_CLOSING));
}

/**
 *  When the dialog is open, update the displayed information about
 *  free memory, etc.  Once per 2 seconds.
 */
static class UpdateLabels extends Thread
{
final TraceDialog dialog;

UpdateLabels (TraceDialog d) { dialog = d; }


public void run ()
    {
    // Loops until interrupted; the interrupt from dispose arrives during sleep and breaks the
    // loop.
    while (true)
        {
        // Pace ourselves.
        try { Thread.sleep (2*1000); }
        catch (InterruptedException e) { break; }

        // Update the stats.
        SwingUtilities.invokeLater (new Runnable () {
                // invokeLater runs the label update on the event dispatch thread rather than on
                // this background thread.
                public void run () {dialog.setMemoryLabelContents ();}});
        }
    }
}

} /* End of class TraceDialog */
