/*
 * Shows a read-only text in a syntax-highlighted editor with a find bar above it. The typed search
 * text is escaped, and find recomputes the match ranges in matches, stored as start/end pairs in
 * Points, then redraws red underlines for them. That happens on each key release in the field and
 * on each change of Match Case or Whole Word. Find, Enter and F3 then step with findNext or
 * findPrevious, depending on Down or Up, from the caret to the adjacent range, wrapping at either
 * end. A non-empty jumpTo is put into the field and searched, and a match is selected when the
 * window opens.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public final class ViewText extends JFrame {

    String title;
    String text;
    String jumpTo;

    /**
     * The escaped search text; while it is empty, find only clears the underlines and leaves
     * matches as it was.
     */
    String find = "";

    /**
     * Match ranges in text order, x being the start offset and y the end offset; null until the
     * first search, which findNext and findPrevious check before reading it.
     */
    ArrayList matches;

    public ViewText(String title, String text, String jumpTo, String fileExtension) {
        this.title = title;
        this.text = text;
        this.jumpTo = jumpTo;

        initComponents();

        // Adding the menu item to the frame lets its Escape accelerator close this window.
        add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        setTitle(title);

        // The gutter shows line numbers and fold markers, and code folding below uses the fold
        // markers.
        rTextScrollPane1.setLineNumbersEnabled(true);
        rTextScrollPane1.setFoldIndicatorEnabled(true);

        Util.setSyntaxHighlightTheme(txtText);
        // The highlighting style is chosen from the file extension passed in.
        txtText.setSyntaxEditingStyle(Util.getSyntaxStyle(fileExtension));
        txtText.setCodeFoldingEnabled(true);
        // With the popup menu set to null, a right click in the text opens no context menu.
        txtText.setPopupMenu(null);

        txtText.setText(text);

        // With no jump text, the caret is put at the very start and nothing is selected.
        if (jumpTo.isEmpty()) {
            txtText.setSelectionStart(0);
            txtText.setSelectionEnd(0);

        } else {
            txtFind.setText(jumpTo);
            btnFind.setEnabled(true);

            // Escaped like text typed into the field, so jump text is searched as it stands.
            find = Util.maskRegexSpecialChars(txtFind.getText());
            // find fills matches before findNext reads it; findNext alone would return at once,
            // since matches is still null.
            find();
            findNext();
        }

        // Focus starts in the text so that Ctrl+F, F3 and Enter, handled by txtTextKeyPressed,
        // work right away.
        txtText.requestFocus();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        mnuDispose = new JMenuItem();
        txtFind = new JTextField();
        btnFind = new JButton();
        chkWholeWord = new JCheckBox();
        chkMatchCase = new JCheckBox();
        rbDown = new JRadioButton();
        rbUp = new JRadioButton();
        rTextScrollPane1 = new RTextScrollPane();
        txtText = new RSyntaxTextArea();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Enter is handled on key press, while the search is redone on key release, when the field
        // already holds the changed text.
        txtFind.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFindKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                txtFindKeyReleased(evt);
            }
        });

        btnFind.setText("Find");
        // Stays disabled until a search finds something; findMatches enables it from the match
        // count.
        btnFind.setEnabled(false);
        btnFind.setMaximumSize(new Dimension(71, 23));
        btnFind.setMinimumSize(new Dimension(71, 23));
        btnFind.setPreferredSize(new Dimension(71, 23));
        btnFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFindActionPerformed(evt);
            }
        });

        chkWholeWord.setText("Whole Word");
        chkWholeWord.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkWholeWordActionPerformed(evt);
            }
        });

        chkMatchCase.setText("Match Case");
        chkMatchCase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkMatchCaseActionPerformed(evt);
            }
        });

        buttonGroup1.add(rbDown);
        rbDown.setSelected(true);
        rbDown.setText("Down");

        buttonGroup1.add(rbUp);
        rbUp.setText("Up");

        // The text is only viewed, never edited, so offsets found by a search stay valid while the
        // window is open.
        txtText.setEditable(false);
        txtText.setColumns(20);
        txtText.setRows(5);
        txtText.setFont(new Font("Monospaced", 0, 13));
        txtText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTextKeyPressed(evt);
            }
        });
        rTextScrollPane1.setViewportView(txtText);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rTextScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(txtFind, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(chkMatchCase)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(chkWholeWord)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(rbUp)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(rbDown)
                        .addGap(18, 18, 18)
                        .addComponent(btnFind, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkWholeWord)
                    .addComponent(chkMatchCase)
                    .addComponent(rbDown)
                    .addComponent(rbUp))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rTextScrollPane1, GroupLayout.DEFAULT_SIZE, 764, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnFindActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnFindActionPerformed

        // Down steps forward from the caret, Up backward; both wrap around at the ends of the
        // text.
        if (rbDown.isSelected()) {
            findNext();

        } else {
            findPrevious();
        }

    }//GEN-LAST:event_btnFindActionPerformed

    private void txtFindKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtFindKeyReleased

        // Escaping makes each typed character be searched literally; every key release redoes the
        // search, so the underlines and the field's colour follow the typing.
        find = Util.maskRegexSpecialChars(txtFind.getText());

        find();

    }//GEN-LAST:event_txtFindKeyReleased

    private void chkMatchCaseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkMatchCaseActionPerformed

        // Case sensitivity changes which ranges match, so the search and underlines are redone at
        // once.
        find();

    }//GEN-LAST:event_chkMatchCaseActionPerformed

    private void chkWholeWordActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkWholeWordActionPerformed

        // Whole-word mode changes the pattern, so the search and underlines are redone at once.
        find();

    }//GEN-LAST:event_chkWholeWordActionPerformed

    private void mnuDisposeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    private void txtTextKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTextKeyPressed

        // Ctrl+F in the text moves focus to the search field.
        if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_F) {
            txtFind.requestFocus();
        }

        // F3 or Enter in the text repeats the search in the chosen direction; the handler ignores
        // its event, so null is passed.
        if (evt.getKeyCode() == KeyEvent.VK_F3 || evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btnFindActionPerformed(null);
        }

    }//GEN-LAST:event_txtTextKeyPressed

    private void txtFindKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFindKeyPressed

        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btnFindActionPerformed(null);
        }

    }//GEN-LAST:event_txtFindKeyPressed

    void find() {

        // findMatches must run before addHighlight, which draws from matches; old underlines are
        // always removed, new ones only added for a non-empty search.
        if (!find.isEmpty()) {
            findMatches(txtText, find);
        }

        removeHighlights(txtText);

        if (!find.isEmpty()) {
            addHighlight(txtText, find);
        }
    }

    void findMatches(JTextComponent textComp, String patternOrig) {

        // A fresh list on each call, so ranges from an earlier search never mix with this one.
        matches = new ArrayList();

        try {
            Document doc = textComp.getDocument();
            String txt;
            String pattern;

            // Without Match Case, both the text and the pattern are lowercased, so the match
            // ignores case.
            if (chkMatchCase.isSelected()) {
                txt = doc.getText(0, doc.getLength());
                pattern = patternOrig;

            } else {
                txt = doc.getText(0, doc.getLength()).toLowerCase();
                pattern = patternOrig.toLowerCase();
            }

            if (chkWholeWord.isSelected()) {
                // A whole word is the pattern bounded on each side by line start or end,
                // whitespace or punctuation. The delimiter after it is only looked at, so it can
                // start the next match. Example: for "abc" in "x abc," the match is " abc" and the
                // stored range drops its first char.
                pattern = "^" + pattern + "$|^" + pattern + "(?=[\\s\\p{Punct}])|[\\s\\p{Punct}]" + pattern
                        + "$|[\\s\\p{Punct}]" + pattern + "(?=[\\s\\p{Punct}])";
            }

            // MULTILINE lets ^ and $ match at each line start and end, so a word at either end of
            // a line counts as whole.
            Matcher matcher = Pattern.compile(pattern, Pattern.MULTILINE).matcher(txt);
            // The groups are compared with the word as it stands in txt: unescaped, and lowercased
            // like txt when Match Case is off.
            String word = chkMatchCase.isSelected() ? txtFind.getText() : txtFind.getText().toLowerCase();

            while (matcher.find()) {

                if (chkWholeWord.isSelected() && !matcher.group().equals(word)) {
                    // The delimiter after the word is only looked at, so a group longer than the
                    // word is the one leading delimiter char and the word; that char is dropped.
                    matches.add(new Point(matcher.start() + 1, matcher.end()));

                } else {
                    matches.add(new Point(matcher.start(), matcher.end()));
                }
            }

            // Find is enabled and the field text black only when something matched; red text shows
            // that nothing did.
            btnFind.setEnabled(matches.size() > 0);

            if (matches.isEmpty()) {
                txtFind.setForeground(Color.red);

            } else {
                txtFind.setForeground(Color.black);
            }

        } catch (BadLocationException e) {
        }
    }

    void findNext() {

        if (matches == null || matches.isEmpty()) {
            return;
        }

        // After a match is selected the caret sits at its end, so the scan below moves past that
        // match.
        int pos = txtText.getCaretPosition();
        int i = 0;

        // Example: with matches (5,8) and (20,23) and the caret at 8, the loop stops at index 1
        // and 20..23 is selected; with the caret at 23, no start is at or after it.
        while (i < matches.size() && ((Point) matches.get(i)).x < pos) {
            ++i;
        }

        int start;
        int end;

        // When every match starts before the caret, i reaches the size and the search wraps to the
        // first match.
        if (i == matches.size()) {
            start = ((Point) matches.get(0)).x;
            end = ((Point) matches.get(0)).y;

        } else {
            start = ((Point) matches.get(i)).x;
            end = ((Point) matches.get(i)).y;
        }

        txtText.select(start, end);
        // Focus returns to the text so the selection shows and F3 or Enter keep stepping.
        txtText.requestFocusInWindow();
    }

    void findPrevious() {

        if (matches == null || matches.isEmpty()) {
            return;
        }

        int pos = txtText.getCaretPosition();
        int i = matches.size() - 1;

        // Scans back for the last match that ends before the caret; with (5,8), (20,23) and the
        // caret at 23, index 1 ends at 23 and is skipped, so 5..8 is chosen.
        while (i >= 0 && ((Point) matches.get(i)).y >= pos) {
            --i;
        }

        int start;
        int end;

        // With the caret at 8 in that example, neither match ends before it, i becomes -1 and the
        // search wraps to the last match, 20..23.
        if (i < 0) {
            start = ((Point) matches.get(matches.size() - 1)).x;
            end = ((Point) matches.get(matches.size() - 1)).y;

        } else {
            start = ((Point) matches.get(i)).x;
            end = ((Point) matches.get(i)).y;
        }

        txtText.select(start, end);
        txtText.requestFocusInWindow();
    }

    public void addHighlight(JTextComponent textComp, String pattern) {

        try {
            Highlighter hl = textComp.getHighlighter();

            for (int i = 0; i < matches.size(); ++i) {
                // Each range gets a red underline painter; removeHighlights recognises these
                // highlights by that painter type.
                hl.addHighlight(((Point) matches.get(i)).x, ((Point) matches.get(i)).y, new UnderlineHighlighter.UnderlineHighlightPainter(Color.red));
            }

        } catch (BadLocationException e) {
        }
    }

    public void removeHighlights(JTextComponent textComp) {
        Highlighter hl = textComp.getHighlighter();
        Highlighter.Highlight[] highlights = hl.getHighlights();

        for (Highlighter.Highlight highlight : highlights) {

            // Only underline highlights are removed, so the selection highlight that the caret
            // keeps in the same highlighter stays.
            if (highlight.getPainter() instanceof UnderlineHighlighter.UnderlineHighlightPainter) {
                hl.removeHighlight(highlight);
            }
        }
    }

    public static void main(String title, String text, String jumpTo, String fileExtension) {

        // The window is built and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(() -> {
            ViewText window = new ViewText(title, text, jumpTo, fileExtension);
            window.setVisible(true);
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    private JButton btnFind;
    private ButtonGroup buttonGroup1;
    private JCheckBox chkMatchCase;
    private JCheckBox chkWholeWord;
    private JMenuItem mnuDispose;
    private RTextScrollPane rTextScrollPane1;
    private JRadioButton rbDown;
    private JRadioButton rbUp;
    private JTextField txtFind;
    private RSyntaxTextArea txtText;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}
