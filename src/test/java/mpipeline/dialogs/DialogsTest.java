/*
 * Exercises the dialog that picks a pipeline block's source port against a live main window. Two
 * algorithm blocks and one PipelineBlock are put on the canvas first. The test then checks which
 * ports the dialog lists, which one it preselects, and what it reports after OK and after Cancel.
 */
package mpipeline.dialogs;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.util.Arrays;

import mpipeline.TestSupport;
import mpipeline.canvas.MBlock;
import mpipeline.canvas.MCanvas;
import mpipeline.canvas.MPort;
import mpipeline.canvas.PipelineBlock;
import mpipeline.main.MainWindow;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DialogsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainWindow mw;

    @After
    public void tearDown() throws Exception {
        // mw is assigned inside the test, so the window is built in the temporary folder and
        // disposed here after each run.
        TestSupport.dispose(mw);
    }

    /** The source dialog offers the output ports of all but PipelineBlocks; OK returns the choice, Cancel null. */
    @Test
    public void sourceDialogOffersOutputsAndReturnsChoice() throws Exception {
        mw = TestSupport.mainWindow(tmp.getRoot());
        TestSupport.onEdt(() -> {
            MCanvas c = mw.getCanvas();
            MBlock lp = new MBlock("lp", mw.getLibrary().getAlgorithms().get(0), new Dimension(100, 60));
            MBlock sum = new MBlock("sum", mw.getLibrary().getAlgorithms().get(1), new Dimension(100, 60));
            c.addBlock(lp);
            c.addBlock(sum);
            // The PipelineBlock is there so the test shows its ports are left out: the list holds
            // exactly the outputs of lp and sum.
            c.addPipelineBlock(new PipelineBlock());
            MPort lpOut = lp.getOutputs().get(0);
            MPort sumOut = sum.getOutputs().get(0);

            // The third argument is the preselected source, so lpOut starts as the list's selected
            // value.
            PipelineBlockSourceDialog d = new PipelineBlockSourceDialog(mw, true, lpOut);
            assertEquals(2, d.portModel.size());
            assertTrue(Arrays.asList(d.portModel.toArray()).containsAll(Arrays.asList(lpOut, sumOut)));
            assertSame(lpOut, d.portList.getSelectedValue());
            d.portList.setSelectedValue(sumOut, false);
            // OK reports the list's current choice, here sumOut, not the port that was
            // preselected.
            d.okButton.doClick();
            assertSame(sumOut, d.getSelectedSource());
            d.dispose();

            // With a null preselection nothing is selected, and Cancel yields null even though
            // lpOut was chosen meanwhile.
            d = new PipelineBlockSourceDialog(mw, true, null);
            assertNull(d.portList.getSelectedValue());
            d.portList.setSelectedValue(lpOut, false);
            d.cancelButton.doClick();
            assertNull(d.getSelectedSource());
            d.dispose();
        });
    }
}
