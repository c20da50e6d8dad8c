/*
 * Tests the repository retrieval dialog's id parsing, its buttons and its format choice, and the
 * rules SubmissionInfo applies before a submission. The dialog is built modal with no owner but
 * never shown, so its controls are driven directly on the event thread.
 */
package mpipeline.repository;

import static org.junit.Assert.*;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import mpipeline.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RepositoryTest {

    private RepositoryRetrieveDialog dlg;

    @Before
    public void setUp() throws Exception {
        TestSupport.onEdt(() -> {
            dlg = new RepositoryRetrieveDialog(null, true);
        });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dispose(dlg);
    }

    private void click(String text) {
        // AbstractButton covers push and radio buttons; every button whose text matches exactly is
        // clicked.
        for (AbstractButton b : TestSupport.findAll(dlg.getContentPane(), AbstractButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick();
            }
        }
    }

    /** Retrieval ids: single spaces give int arrays, an empty field null, a doubled space an error. */
    @Test
    public void idsParsing() throws Exception {
        TestSupport.onEdt(() -> {
            // Ids are split on single spaces and keep their order: "12 7 30" gives {12, 7, 30}.
            dlg.getObjectIDsTextField().setText("12 7 30");
            dlg.getCollectionIDsTextField().setText("4");
            assertArrayEquals(new int[] {12, 7, 30}, dlg.getObjectIDs());
            assertArrayEquals(new int[] {4}, dlg.getCollectionIDs());
            dlg.getObjectIDsTextField().setText("");
            dlg.getCollectionIDsTextField().setText("");
            assertNull(dlg.getObjectIDs());
            assertNull(dlg.getCollectionIDs());
            dlg.getObjectIDsTextField().setText("1  2");
            try {
                dlg.getObjectIDs();
                fail("doubled space accepted");
            } catch (NumberFormatException expected) {
            }
        });
    }

    /** Retrieval buttons set their flags (a fresh dialog is cancelled); the radio buttons pick the format. */
    @Test
    public void buttonsAndFormat() throws Exception {
        TestSupport.onEdt(() -> {
            // A fresh dialog counts as cancelled and saves as ".mat" until the .xml radio button
            // is chosen.
            assertTrue(dlg.isCancelled());
            assertEquals(".mat", dlg.getSaveFileExtension());
            click("save .xml");
            assertEquals(".xml", dlg.getSaveFileExtension());
            click("Import");
            // Import, Save and Cancel each set their own flag and clear the other two.
            assertTrue(dlg.isImportObjects() && !dlg.isSaveObjects() && !dlg.isCancelled());
            click("Save");
            assertTrue(!dlg.isImportObjects() && dlg.isSaveObjects() && !dlg.isCancelled());
            click("Cancel");
            assertTrue(!dlg.isImportObjects() && !dlg.isSaveObjects() && dlg.isCancelled());
        });
    }

    /** Submission rules: title of 5+ characters, descriptions of 10+, no placeholder left unchanged. */
    @Test
    public void submissionRules() throws Exception {
        // The three placeholders are the texts a new SubmissionInfo starts with; setting them back
        // must fail validation.
        SubmissionInfo s = new SubmissionInfo(null);
        String[] placeholders = {s.getExperimentTitle(), s.getExperimentDescription(), s.getAnalysisDescription()};
        // The timer closes any modal dialog opened during the checks so it cannot block the test;
        // finally stops it even when an assertion fails.
        Timer closer = TestSupport.closeModalDialogs();
        try {
            // The untouched placeholders fail validation.
            assertFalse(s.validateInfo());
            s.setExperimentTitle("Run 1");
            s.setExperimentDescription("Noise of the test mass");
            s.setAnalysisDescription("Spectrum of the noise");
            assertTrue(s.validateInfo());
            // "Run 1" has 5 characters and passes; "Run " has 4 and fails.
            s.setExperimentTitle("Run ");
            assertFalse(s.validateInfo());
            s.setExperimentTitle(placeholders[0]);
            assertFalse(s.validateInfo());
            s.setExperimentTitle("Run 1");
            // "Too short" has 9 characters, one short of the 10 a description needs.
            s.setExperimentDescription("Too short");
            assertFalse(s.validateInfo());
            s.setExperimentDescription(placeholders[1]);
            assertFalse(s.validateInfo());
            s.setExperimentDescription("Noise of the test mass");
            s.setAnalysisDescription(placeholders[2]);
            assertFalse(s.validateInfo());
        } finally {
            closer.stop();
        }
    }
}
