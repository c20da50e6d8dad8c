/*
 * Shows log messages in a text pane, each stamped with the current time and colored by level: blue
 * for plain messages, magenta for warnings and red for errors. Each message is appended at the end
 * of the pane, which is otherwise kept read-only. A Clear button empties the pane, and the Close
 * button or Cmd-W (on Mac OS X) or Ctrl-W (elsewhere) disposes the window.
 */
package mpipeline.console;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import mpipeline.main.MainWindow;
import mpipeline.utils.DateUtils;

/**
 * Console panel
 */
public class ConsoleDialog extends JFrame {
    /**
     * Content that Clear writes back into the pane; Clear always resets it to empty.
     */
    String text = "";
    private MainWindow mw = null;

    private final int keyModifier;

    private javax.swing.JButton clearBtn;
    private javax.swing.JButton closeBtn;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane textArea;

    public ConsoleDialog(MainWindow mw) {
        // determine which meta key, based on platform
        String os = System.getProperty("os.name");
        // Exact match on the os.name property; any other value, including other Mac names, falls
        // back to Ctrl.
        if (os.equals("Mac OS X")) {
        keyModifier = InputEvent.META_DOWN_MASK;
        } else {
        keyModifier = InputEvent.CTRL_DOWN_MASK;
        }

        this.mw = mw;

        initComponents();
        textArea.setContentType("text/html");
        textArea.setAutoscrolls(true);
        // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so the shortcut works wherever focus
        // is inside this window.
        KeyStroke keyStrokeW = KeyStroke.getKeyStroke(KeyEvent.VK_W, keyModifier);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStrokeW, "CTRL_W");
        this.getRootPane().getActionMap().put("CTRL_W", new ActionCTRL_W());
    }

    private class ActionCTRL_W extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ConsoleDialog.this.dispose();
        }
    }

    public void addMessage(String txt) {

        appendWithColor(Color.blue, txt);
    }

    public void addWarningMessage(String txt) {

        appendWithColor(Color.MAGENTA, txt);

    }

    public void addErrorMessage(String txt) {
        
        appendWithColor(Color.red, txt);
    }
    
    /**
     * Moves the caret to the end, sets the color as the input attributes, then inserts the message
     * there. The pane is made editable only for the insert, because a JTextPane ignores
     * replaceSelection while it is not editable; it is locked again so the user cannot type into
     * the log.
     */
    public void appendWithColor(Color color, String txt) {
        
        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet aset = sc.addAttribute(SimpleAttributeSet.EMPTY, StyleConstants.Foreground, color);
       
        int len = textArea.getDocument().getLength();
        textArea.setEditable(true);
        textArea.setCaretPosition(len);
        // Passing false merges the color into the existing attributes instead of replacing them.
        textArea.setCharacterAttributes(aset, false);
        textArea.replaceSelection(makeMessage(txt) );
        textArea.setEditable(false);
     }

    public String wrap(String body) {
        return "<html>"  + body + "</html>";
    }

    public String makeMessage(String message){
        // The message is placed after the time from DateUtils.now() and three spaces, and ends
        // with a newline so that each message starts on a new line.
        return DateUtils.now() + "   " + message + "\n";
    }

    // This method is called from within the constructor to
    // initialize the form.
    private void initComponents() {
        closeBtn = new javax.swing.JButton();
        clearBtn = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextPane();

        // Closing the window disposes it rather than only hiding it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);

        closeBtn.setText("Close");
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });



        clearBtn.setText("Clear");
        clearBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearBtnActionPerformed(evt);
            }
        });

        

        jScrollPane1.setViewportView(textArea);

        

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup().addContainerGap().add(clearBtn).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 498, Short.MAX_VALUE).add(closeBtn).addContainerGap())
            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 687, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, closeBtn).add(org.jdesktop.layout.GroupLayout.TRAILING, clearBtn)).addContainerGap())
        );

        // Sizes the frame to the preferred sizes from the layout, with the text area about 687 by
        // 291.
        pack();
    }

    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    private void clearBtnActionPerformed(java.awt.event.ActionEvent evt) {
        text = "";
        // Replaces all content with an empty HTML body, removing every message.
        textArea.setText(wrap(text));
        textArea.repaint();
    }

    

}
