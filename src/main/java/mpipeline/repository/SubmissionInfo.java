/*
 * Holds the free-text metadata a user supplies with a repository submission and checks the three
 * required fields before use. The title and both descriptions start as placeholder sentences that
 * validateInfo rejects, so a caller must replace them through the setters before validation
 * passes. The other five text fields start empty and are not checked. Validation reports its first
 * failure in a message dialog parented on the main window.
 */
package mpipeline.repository;

import javax.swing.JOptionPane;

import mpipeline.main.MainWindow;

public class SubmissionInfo {

	/**
	 * Placeholder values; validateInfo compares against these exactly, so editing a constant
	 * changes which text counts as unchanged.
	 */
	private static final String EXPERIMENTTITLE = "A title for the experiment.";
	private static final String EXPERIMENTDESCRIPTION = "Some sensible description of the experiment.";
	private static final String ANALYSISDESCRIPTION = "Describe the analysis that was done.";

	private String experimentTitle = EXPERIMENTTITLE;
	private String experimentDescription = EXPERIMENTDESCRIPTION;
	private String analysisDescription = ANALYSISDESCRIPTION;

	private String quantity = "";
	private String keywords = "";
	private String referenceIDs = "";
	private String additionalComments = "";
	private String additionalAuthors = "";
	/**
	 * Parent for the error dialogs; with a null window, JOptionPane places them on a default
	 * frame.
	 */
	private MainWindow mw = null;

	public SubmissionInfo(MainWindow mw) {
		this.mw = mw;
	}
	
	/**
	 * Validates additional information input by the user.
	 * Validates the experiment title, description and analysis description.
	 * 
	 * @return true if all checked fields are acceptable
	 */
	public boolean validateInfo() {
		// Checks run in order and stop at the first failure, so at most one message is shown per
		// call. Length counts every character, so "Test" (4) fails here while five spaces would
		// pass. A field set to null makes length() throw NullPointerException.
		if (experimentTitle.length() < 5) {
			JOptionPane.showMessageDialog(mw, 
					"The experiment title is suspiciously short. " +
					"It should be at least 5 characters.",
					"Submission error", 
					JOptionPane.ERROR_MESSAGE);
			return false;

		} else if (experimentTitle.equals(EXPERIMENTTITLE)) {
			// The placeholder title is longer than 5 characters, so an untouched title passes the
			// length check and is caught here.
			JOptionPane.showMessageDialog(mw, 
					"Please use a different experiment title as the default title.",
					"Submission error", 
					JOptionPane.ERROR_MESSAGE);
			return false;

		} else if (experimentDescription.length() < 10) {
			// Descriptions need at least 10 characters, twice the title minimum.
			JOptionPane.showMessageDialog(mw, 
					"The experiment description is suspiciously short. " +
					"It should be at least 10 characters.",
					"Submission error", 
					JOptionPane.ERROR_MESSAGE);
			return false;

		} else if (experimentDescription.equals(EXPERIMENTDESCRIPTION)) {
			JOptionPane.showMessageDialog(mw, 
					"Please use a different experiment description as the default description.",
					"Submission error", 
					JOptionPane.ERROR_MESSAGE);
			return false;

		} else if (analysisDescription.length() < 10) {
			JOptionPane.showMessageDialog(mw, 
					"The analysis description is suspiciously short. " +
					"It should be at least 10 characters.",
					"Submission error", 
					JOptionPane.ERROR_MESSAGE);
			return false;

		} else if (analysisDescription.equals(ANALYSISDESCRIPTION)) {
			JOptionPane.showMessageDialog(mw, 
					"Please use a different analysis description as the default description.",
					"Submission error", 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}		
		// Reached only when all six checks pass. Quantity, keywords, reference IDs, comments and
		// authors are never examined.
		return true;
	}

	public String getAdditionalAuthors() {
		return additionalAuthors;
	}

	public void setAdditionalAuthors(String additionalAuthors) {
		this.additionalAuthors = additionalAuthors;
	}

	public String getAdditionalComments() {
		return additionalComments;
	}

	public void setAdditionalComments(String additionalComments) {
		this.additionalComments = additionalComments;
	}

	public String getAnalysisDescription() {
		return analysisDescription;
	}

	public void setAnalysisDescription(String analysisDescription) {
		this.analysisDescription = analysisDescription;
	}

	public String getExperimentDescription() {
		return experimentDescription;
	}

	public void setExperimentDescription(String experimentDescription) {
		this.experimentDescription = experimentDescription;
	}

	public String getExperimentTitle() {
		return experimentTitle;
	}

	public void setExperimentTitle(String experimentTitle) {
		this.experimentTitle = experimentTitle;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReferenceIDs() {
		return referenceIDs;
	}

	public void setReferenceIDs(String referenceIDs) {
		this.referenceIDs = referenceIDs;
	}
}
