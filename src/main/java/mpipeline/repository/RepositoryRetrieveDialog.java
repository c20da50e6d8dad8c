/*
 * Collects a user's choices for fetching objects from a repository in a Swing dialog and reports
 * them to the caller after it closes. The constructor builds the controls and layout. Import, Save
 * and Cancel each set the three outcome flags and dispose the dialog, while closing the window
 * leaves the flags at their initial cancelled state. After the dialog is gone, a caller reads the
 * outcome with isCancelled, isSaveObjects and isImportObjects. It reads the form through getters
 * such as getObjectIDs, getCollectionIDs, getObjectPrefix and getSaveFileExtension, which parse or
 * read the controls at call time.
 */
package mpipeline.repository;

public class RepositoryRetrieveDialog extends javax.swing.JDialog {

	/**
	 * Starts true so that a dialog dismissed by the window close box, which disposes without
	 * touching these flags, reads as cancelled.
	 */
	private boolean cancelled = true;
	/**
	 * Together with importObjects, this is set only by the button handlers, and at most one of the
	 * two is true at any time.
	 */
	private boolean saveObjects = false;
	private boolean importObjects = false;

	private javax.swing.JCheckBox appendChkBox;
	private javax.swing.JCheckBox binaryChkBox;
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JButton cancelBtn;
	private javax.swing.JTextField collectionIDsTextField;
	private javax.swing.JButton importBtn;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JTextField objectIDsTextField;
	private javax.swing.JTextField prefixTextField;
	private javax.swing.JButton saveBtn;
	/**
	 * Shares buttonGroup1 with saveXMLradioBtn, so selecting one clears the other;
	 * getSaveFileExtension relies on that.
	 */
	private javax.swing.JRadioButton saveMATradioBtn;
	private javax.swing.JRadioButton saveXMLradioBtn;
	/** Creates new form RepositoryRetrieveDialog */
	public RepositoryRetrieveDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// Must run before any getter, since every control field is null until initComponents
		// creates it.
		initComponents();
	}
	
	/**
	 * Only the MAT button is tested: anything other than a selected MAT button yields ".xml". The
	 * MAT button starts selected, so the default is ".mat".
	 */
	public String getSaveFileExtension() {
		if(saveMATradioBtn.isSelected()) {
			return ".mat";
		} else {
			return ".xml";
		}
	}
	
	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		objectIDsTextField = new javax.swing.JTextField();
		collectionIDsTextField = new javax.swing.JTextField();
		appendChkBox = new javax.swing.JCheckBox();
		binaryChkBox = new javax.swing.JCheckBox();
		prefixTextField = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		importBtn = new javax.swing.JButton();
		saveBtn = new javax.swing.JButton();
		cancelBtn = new javax.swing.JButton();
		saveMATradioBtn = new javax.swing.JRadioButton();
		saveXMLradioBtn = new javax.swing.JRadioButton();

		// DISPOSE_ON_CLOSE frees the window without calling any button handler, so the outcome
		// flags keep their initial cancelled state.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("LTPDA Repository Retrieval");
		setLocationByPlatform(true);
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jLabel1.setText("Object IDs");

		jLabel2.setText("Collection IDs");

		objectIDsTextField
				.setToolTipText("Separate multiple ID numbers with a space");

		collectionIDsTextField
				.setToolTipText("Separate multiple collection IDs with a space");

		// Both check boxes start selected, so appendObjectType and useBinaryRetrieval return true
		// unless the user clears them.
		appendChkBox.setSelected(true);
		appendChkBox.setText("Append Object Type");
		appendChkBox
				.setToolTipText("Append the class name of the object to the variable or filename.");
		appendChkBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				appendChkBoxActionPerformed(evt);
			}
		});

		binaryChkBox.setSelected(true);
		binaryChkBox.setText("Use binary retrieval");
		binaryChkBox
				.setToolTipText("<html>Retrieve the binary representation of the object from the database. <br>\nThis is typically much faster, but the binary representation of the object may not<br>\nalways be available. In this case, the XML representation will be retrieved.</html>\n");
		binaryChkBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				binaryChkBoxActionPerformed(evt);
			}
		});

		// Default prefix returned by getObjectPrefix when the user leaves this field unchanged.
		prefixTextField.setText("obj_");

		jLabel3.setText("Prefix variable names");

		importBtn.setText("Import");
		importBtn
				.setToolTipText("<html>Imports each retrieved object to the MATLAB workspace. \n<br>The variable name is automatically created from a combination of the object id, <br>\nthe collection id, the object type, and the user-specified prefix.</html>");
		importBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importBtnActionPerformed(evt);
			}
		});

		saveBtn.setText("Save");
		saveBtn
				.setToolTipText("<html>Saves each retrieved object to disk in MATLAB's curent working directory. \n<br>The filename is automatically created from a combination of the object id, <br>\nthe collection id, the object type, and the user-specified prefix.</html>");
		saveBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveBtnActionPerformed(evt);
			}
		});

		cancelBtn.setText("Cancel");
		cancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelBtnActionPerformed(evt);
			}
		});

		buttonGroup1.add(saveMATradioBtn);
		// Selected at startup so the button group always has a choice and getSaveFileExtension
		// defaults to ".mat".
		saveMATradioBtn.setSelected(true);
		saveMATradioBtn.setText("save .mat");
		saveMATradioBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveMATradioBtnActionPerformed(evt);
			}
		});

		buttonGroup1.add(saveXMLradioBtn);
		saveXMLradioBtn.setText("save .xml");

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
				getContentPane());
		getContentPane().setLayout(layout);
		// Horizontal layout has three parts. A column of right-aligned labels sits beside text
		// fields that start at 342 pixels and stretch. A button row puts Cancel on the left, with
		// Save and Import pushed right by a gap that grows from 223. An option row puts the check
		// boxes on the left and the radio buttons and the 64-pixel prefix field on the right.
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.TRAILING)
																						.add(
																								jLabel2)
																						.add(
																								jLabel1))
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.TRAILING)
																						.add(
																								objectIDsTextField,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								342,
																								Short.MAX_VALUE)
																						.add(
																								collectionIDsTextField,
																								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																								342,
																								Short.MAX_VALUE)))
														.add(
																org.jdesktop.layout.GroupLayout.TRAILING,
																layout
																		.createSequentialGroup()
																		.add(
																				cancelBtn)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				223,
																				Short.MAX_VALUE)
																		.add(
																				saveBtn)
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED)
																		.add(
																				importBtn))
														.add(
																org.jdesktop.layout.GroupLayout.TRAILING,
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING)
																						.add(
																								appendChkBox)
																						.add(
																								binaryChkBox))
																		.addPreferredGap(
																				org.jdesktop.layout.LayoutStyle.RELATED,
																				82,
																				Short.MAX_VALUE)
																		.add(
																				layout
																						.createParallelGroup(
																								org.jdesktop.layout.GroupLayout.LEADING)
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												saveMATradioBtn)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												saveXMLradioBtn))
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												jLabel3)
																										.addPreferredGap(
																												org.jdesktop.layout.LayoutStyle.RELATED)
																										.add(
																												prefixTextField,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																												64,
																												org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
										.addContainerGap()));
		// Vertical layout stacks five rows aligned on text baselines: object IDs, collection IDs,
		// append box with prefix, binary box with format radios, then the buttons. A gap of at
		// least 35 keeps the buttons at the bottom.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(
								org.jdesktop.layout.GroupLayout.LEADING)
						.add(
								layout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(jLabel1)
														.add(
																objectIDsTextField,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(jLabel2)
														.add(
																collectionIDsTextField,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.UNRELATED)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(appendChkBox)
														.add(
																prefixTextField,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
																org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
														.add(jLabel3))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(binaryChkBox)
														.add(saveMATradioBtn)
														.add(saveXMLradioBtn))
										.addPreferredGap(
												org.jdesktop.layout.LayoutStyle.RELATED,
												35, Short.MAX_VALUE)
										.add(
												layout
														.createParallelGroup(
																org.jdesktop.layout.GroupLayout.BASELINE)
														.add(importBtn)
														.add(saveBtn).add(
																cancelBtn))
										.addContainerGap()));
		// Sizes the window to the layout's preferred size; with setResizable(false) above, that
		// size stays fixed.
		pack();
	}

	private void appendChkBoxActionPerformed(java.awt.event.ActionEvent evt) {

	}

	private void binaryChkBoxActionPerformed(java.awt.event.ActionEvent evt) {


	}

	/**
	 * Marks an import outcome and disposes. When the dialog is modal, this returns control to the
	 * code that showed it, which then reads the flags.
	 */
	private void importBtnActionPerformed(java.awt.event.ActionEvent evt) {

		cancelled = false;
		saveObjects = false;
		importObjects = true;
		this.dispose();
	}

	/**
	 * Same as import but flags a save; the caller can pair this with getSaveFileExtension to
	 * choose the file format.
	 */
	private void saveBtnActionPerformed(java.awt.event.ActionEvent evt) {

		cancelled = false;
		saveObjects = true;
		importObjects = false;
		this.dispose();
	}

	/**
	 * Sets all three flags to the cancelled state explicitly, matching what the close box leaves.
	 */
	private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {

		cancelled = true;
		saveObjects = false;
		importObjects = false;
		this.dispose();
	}

	private void saveMATradioBtnActionPerformed(java.awt.event.ActionEvent evt) {

	}

	private void formWindowClosing(java.awt.event.WindowEvent evt) {

	}

	/**
	 * Exposes the control itself so callers can preset or read it directly rather than through the
	 * boolean readers below.
	 */
	public javax.swing.JCheckBox getAppendChkBox() {
		return appendChkBox;
	}

	public javax.swing.JCheckBox getBinaryChkBox() {
		return binaryChkBox;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public javax.swing.JTextField getCollectionIDsTextField() {
		return collectionIDsTextField;
	}

	public boolean isImportObjects() {
		return importObjects;
	}

	public javax.swing.JTextField getObjectIDsTextField() {
		return objectIDsTextField;
	}

	/**
	 * Parses the field on each call, splitting on single spaces, so "12 7" gives {12, 7}. An empty
	 * field returns null rather than an empty array, so callers must check for null. Trailing
	 * spaces are dropped by split, so "12 7 " also gives {12, 7}. A double or leading space yields
	 * an empty token, and that or any non-numeric token makes Integer.parseInt throw
	 * NumberFormatException. A field holding only spaces splits to no tokens and returns a
	 * zero-length array.
	 */
	public int[] getObjectIDs() {
		String str = objectIDsTextField.getText();	
		if(!str.equals("")) {
			String [] sints = str.split(" ");			
			int [] ids = new int [sints.length];			
			for(int kk = 0; kk < sints.length; kk++) {
				ids[kk] = Integer.parseInt(sints[kk]);
			}
			return ids;
		} 		
		return null;
	}

	/**
	 * Reads the check box at call time, so the result reflects its state when this is called.
	 */
	public boolean appendObjectType() {
		return appendChkBox.isSelected();
	}

	public boolean useBinaryRetrieval() {
		return binaryChkBox.isSelected();
	}

	/**
	 * Returns the field text as typed, with no checks; it may be empty.
	 */
	public String getObjectPrefix() {
		return prefixTextField.getText();
	}

	/**
	 * Parses collection IDs with the same rules as getObjectIDs. An empty field gives null, a
	 * field of only spaces gives a zero-length array, and an empty or non-numeric token throws
	 * NumberFormatException.
	 */
	public int[] getCollectionIDs() {
		String str = collectionIDsTextField.getText();	
		if(!str.equals("")) {
			String [] sints = str.split(" ");			
			int [] ids = new int [sints.length];			
			for(int kk = 0; kk < sints.length; kk++) {
				ids[kk] = Integer.parseInt(sints[kk]);
			}
			return ids;
		} 		
		return null;
	}

	public javax.swing.JTextField getPrefixTextField() {
		return prefixTextField;
	}

	public boolean isSaveObjects() {
		return saveObjects;
	}
}
