/*
 * Combines a day from a calendar chooser with a time of day from a spinner into one timestamp,
 * formatted with the server's date format. The constructor fetches that format from the server
 * through the session before the dialog is shown; if the fetch fails, OK is disabled and the
 * dialog can only be left without a result. The dialog opens at the given x and just below y by
 * the given height, so it sits under the input that opened it.
 */
package ixrorix;

import com.toedter.calendar.JDateChooser;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;

import matrix.db.Context;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

/**
 * Modal dialog that picks a date and a time of day for an input of the EditForm, opened just below
 * that input. After it closes, result holds the date in the server's format and cancelled tells
 * whether the user left it without choosing.
 */
@SuppressWarnings("serial")
public class DialogDateTime extends JDialog {

    /**
     * Empty until OK succeeds; the caller should read it only when cancelled is false.
     */
    public String result = "";
    public boolean cancelled = true;
    /**
     * Server date format, fixed to Locale.US; it stays null when fetching it fails.
     */
    private SimpleDateFormat df;

    public DialogDateTime(Context ctx, int x, int y, int height) {
        initComponents();
        add(mnuDispose);
        setModal(true);
        // Offsetting y by the input's height puts the dialog's top edge at the input's bottom
        // edge.
        setLocation(x, y + height);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        try {
            df = DateFormatUtil.initDateFormat(ctx, Locale.US);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
            // Without a format nothing could be written to result, so only Cancel or Escape
            // remains.
            btnOK.setEnabled(false);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        // Opens on the current day.
        dateChooser = new JDateChooser(new Date());
        // A SpinnerDateModel with no arguments starts at the current moment, so the spinner opens
        // showing the current time.
        spnTime = new JSpinner(new SpinnerDateModel());
        btnOK = new JButton();
        btnCancel = new JButton();

        // Escape hides the dialog with cancelled still true and result still empty.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        setTitle("Select Date");
        setResizable(false);

        // Affects only how the chooser shows the day; result uses df instead.
        dateChooser.setDateFormatString("M/d/yyyy");
        // The chooser keeps the time of day of the date it was given, so the time has its own input.
        spnTime.setEditor(new JSpinner.DateEditor(spnTime, "h:mm:ss a"));

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        getRootPane().setDefaultButton(btnOK);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(dateChooser, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spnTime, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(dateChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(spnTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * Takes the chosen day at the chosen time in the server's format; with no valid date in the
     * chooser the dialog stays open.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        // The chooser gives no calendar when its field holds no valid date.
        Calendar day = dateChooser.getCalendar();
        if (day == null) {
            return;
        }
        Calendar time = Calendar.getInstance();
        time.setTime((Date) spnTime.getValue());
        // Copies only hour, minute and second onto the chosen day; a spinner at 2:30:15 PM gives
        // HOUR_OF_DAY 14, MINUTE 30 and SECOND 15, while the day's year, month and date are kept.
        day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        day.set(Calendar.SECOND, time.get(Calendar.SECOND));
        result = df.format(day.getTime());
        cancelled = false;
        // Hidden rather than disposed, so the caller can still read result.
        setVisible(false);
    }

    private JButton btnCancel;
    private JButton btnOK;
    JDateChooser dateChooser;
    private JMenuItem mnuDispose;
    JSpinner spnTime;
}
