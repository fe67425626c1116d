/*
 * A modal dialog connects one existing business object, given by its id and type name, to an
 * object the user finds by search, through a relationship type valid for both types. The
 * constructor fills the type list and then the relationship list. Changing the direction or type
 * refills the relationships, and toggling the VPM box refills both lists. Search fills a read-only
 * table inside a transaction that is committed or aborted. Selecting exactly one row enables
 * Connect, which creates the relationship, stores its name in relID and hides the dialog.
 */
package ixrorix;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeItr;
import matrix.db.RelationshipTypeList;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

@SuppressWarnings("serial")
final public class ConnectForm extends JDialog
{
	/**
	 * Stays the empty string unless btnConnectActionPerformed succeeds, so it is still empty after
	 * Cancel, Escape, closing the window or a failed connect.
	 */
	public String relID = "";
	Context ctx;
	/**
	 * ID is the source object's id, passed to the BusinessObject in Connect; type is the source
	 * object's type name, used as one side of the relationship lookup.
	 */
	String ID, type;
	/**
	 * Sorts both the type names and the relationship names, so the two lists share one ordering.
	 */
	UniversalComparator nameComp = new UniversalComparator();
	
	public ConnectForm(Context ctx, String ID, String type)
	{
		this.ctx = ctx;
		this.ID = ID;
		this.type = type;
		initComponents();

		// The menu item is placed in the dialog's component tree so that the Escape accelerator
		// set in initComponents is active while the dialog has focus.
		add(mnuDispose);

		// Being modal, the dialog blocks the caller's setVisible(true) until it is hidden or
		// disposed, after which relID can be read.
		setModal(true);
		setLocationRelativeTo(null);
		setIconImage (Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
		
		// fillTypes must run first because fillRelationships reads the selected type; if it
		// throws, the relationships stay unfilled and the title is not set.
		try {
			fillTypes();
			fillRelationships();
			setTitle("Connect " + Util.getTNR(ctx,ID));
		} catch (MatrixException ex) {
			Util.handleMatrixException(ex);
		}
		
		// Column order is Type, Name, Revision, Description, ID; with auto-resize off these widths
		// hold, and the ID column is made as narrow as its minimum allows while still carrying the
		// id Connect reads.
		tblObjects.getColumnModel().getColumn(0).setPreferredWidth(100);
		tblObjects.getColumnModel().getColumn(1).setPreferredWidth(200);
		tblObjects.getColumnModel().getColumn(2).setPreferredWidth(50);
		tblObjects.getColumnModel().getColumn(3).setPreferredWidth(300);
		tblObjects.getColumnModel().getColumn(4).setPreferredWidth(0);

	}
	
	/**
	 * Each dump line has the form "name,abstract", so "Part,FALSE" becomes "Part" and "Part,TRUE"
	 * becomes empty. A name starting with VP becomes empty too unless the VPM box is checked.
	 */
	void fillTypes()
	throws MatrixException
	{
		String types = Util.execMQL(ctx,"list type select name abstract dump");
		String[] lines = types.split("\n");
		for (int i=0;i<lines.length;i++) {
			String[] fields = lines[i].split(",");
			if (!fields[1].equals("TRUE") && (!fields[0].startsWith("VP") || chkVPLM.isSelected()) )
				lines[i] = fields[0];
			else
				lines[i] = "";
		}
		// Rejected lines are blanked rather than removed so the array can be sorted in place; the
		// blanks are skipped when the combo is refilled.
		Arrays.sort(lines, nameComp);
		// Emptying the combo clears its selection; adding the first name selects it again and
		// fires the type listener.
		cmbTypes.removeAllItems();
		for (String name : lines) {
			if (!name.isEmpty())
				cmbTypes.addItem(name);
		}
	}
	
	/**
	 * Offers only relationship types that are listed for both the source type and the selected
	 * type, with each type asked for opposite sides, and that are not abstract.
	 */
	void fillRelationships() 
	{
		cmbRelationship.removeAllItems();
		// Returns with an empty relationship list when no type is selected, for example while
		// fillTypes has emptied the combo.
		if (cmbTypes.getSelectedItem() == null)
			return;
		
		try {
			
			// The combo holds only "To" and "From", so exactly one of the two flags is true.
			boolean to = cmbDirection.getSelectedItem().toString().equals("To");
			boolean from = cmbDirection.getSelectedItem().toString().equals("From");

			BusinessType type1 = new BusinessType(type, ctx.getVault());
			// rt1 is requested with the negated flags and rt2 with the flags themselves, so with
			// "To" the source type is asked with (false, true) and the selected type with (true,
			// false).
			RelationshipTypeList rt1 = type1.getRelationshipTypes(ctx, !to, !from, true);
			BusinessType type2 = new BusinessType(cmbTypes.getSelectedItem().toString(), ctx.getVault());
			RelationshipTypeList rt2 = type2.getRelationshipTypes(ctx, to, from, true);
			
			RelationshipTypeItr itr1 = new RelationshipTypeItr(rt1);
			// Names are joined with a comma before and after each one so that a lookup of ",X,"
			// matches whole names only; in ",A,AB,", ",A," is found but ",B," is not.
			String rt1_list = ",";
			while (itr1.next()) {
				// VP-prefixed relationship names are left out unless VPM is checked, the same rule
				// fillTypes applies to types.
				if (!chkVPLM.isSelected() && ((RelationshipType) itr1.obj()).getName().startsWith("VP"))
					continue;
				rt1_list += ((RelationshipType) itr1.obj()).getName() + ",";
			}
			ArrayList<String> al = new ArrayList();
			RelationshipTypeItr itr2 = new RelationshipTypeItr(rt2);
			while (itr2.next()) {
				if (!chkVPLM.isSelected() && ((RelationshipType) itr2.obj()).getName().startsWith("VP"))
					continue;
				
				// Keeps an rt2 name only if rt1 also has it, so the result is the intersection of
				// the two lists.
				if (rt1_list.contains("," + ((RelationshipType) itr2.obj()).getName() + ",")) {
					al.add(((RelationshipType) itr2.obj()).getName());
				}
			}
			// Walks backwards so remove(i) never shifts an index still to be visited; each
			// candidate costs one MQL print to check its abstract flag.
			for (int i=al.size()-1;i>=0;i--) {
				String abst = Util.execMQL(ctx, "print relationship '" + al.get(i) + "' select abstract dump");
				if (abst.equals("TRUE")) {
					al.remove(i);
				}
			}
			String[] relArray = al.toArray(new String[al.size()]);
			Arrays.sort(relArray, nameComp);
			for (String relName : relArray) {
				cmbRelationship.addItem(relName);
			}

		} catch (MatrixException ex) {
			Util.handleMatrixException(ex);
		}

	}

    /**
     * Creates the widgets, wires each listener to its handler method and lays them out; the
     * placeholder type items are replaced by fillTypes in the constructor.
     */
    private void initComponents() {

        mnuDispose = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        tblObjects = new JTable();
        btnConnect = new JButton();
        btnCancel = new JButton();
        cmbRelationship = new JComboBox<>();
        cmbDirection = new JComboBox<>();
        txtName = new JTextField();
        btnSearch = new JButton();
        txtRevision = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        cmbTypes = new JComboBox<>();
        chkVPLM = new JCheckBox();

        // Escape triggers mnuDisposeActionPerformed, which disposes the dialog.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // All five columns are String and read-only; column 4 holds the object id that Connect
        // reads.
        tblObjects.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Type", "Name", "Revision", "Description", "ID"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class, String.class, String.class, String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // With auto-resize off, the preferred widths set in the constructor are kept, and the
        // scroll pane scrolls horizontally when the columns are wider than the view.
        tblObjects.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Single selection matches Connect, which reads only one selected row.
        tblObjects.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each mouse press re-evaluates whether Connect may be enabled.
        tblObjects.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                tblObjectsMousePressed(evt);
            }
        });
        tblObjects.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                tblObjectsMouseMoved(evt);
            }
        });
        jScrollPane1.setViewportView(tblObjects);

        btnConnect.setText("Connect");
        // Stays disabled until a single row is selected after a search.
        btnConnect.setEnabled(false);
        btnConnect.setMaximumSize(new Dimension(75, 23));
        btnConnect.setMinimumSize(new Dimension(75, 23));
        btnConnect.setPreferredSize(new Dimension(75, 23));
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.setMaximumSize(new Dimension(75, 23));
        btnCancel.setMinimumSize(new Dimension(75, 23));
        btnCancel.setPreferredSize(new Dimension(75, 23));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        // fillRelationships and btnConnect compare against these exact strings, so renaming an
        // item changes the direction logic in both.
        cmbDirection.setModel(new DefaultComboBoxModel<>(new String[]{"To", "From"}));
        cmbDirection.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbDirectionItemStateChanged(evt);
            }
        });

        // The name and revision fields start as "*" and are passed unchanged to the query as name
        // and revision patterns.
        txtName.setText("*");

        btnSearch.setText("Search");
        btnSearch.setMaximumSize(new Dimension(75, 23));
        btnSearch.setMinimumSize(new Dimension(75, 23));
        btnSearch.setPreferredSize(new Dimension(75, 23));
        btnSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSearchActionPerformed(evt);
            }
        });

        txtRevision.setText("*");

        jLabel1.setText("rev");

        jLabel2.setText("Via Relationship");

        cmbTypes.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cmbTypes.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbTypesItemStateChanged(evt);
            }
        });

        chkVPLM.setText("VPM");
        // Toggling the box refilters both the type list and the relationship list.
        chkVPLM.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkVPLMActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The top row holds direction, VPM, type, name, rev and Search; the relationship combo
        // sits 89 pixels in so it lines up beside its label; the table fills the middle, with
        // Cancel at the left and Connect at the right below it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnConnect, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jScrollPane1)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(cmbDirection, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkVPLM)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmbTypes, 0, 189, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtName, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtRevision, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(89, 89, 89)
                        .addComponent(cmbRelationship, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbDirection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1)
                    .addComponent(btnSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtRevision, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbTypes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkVPLM))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(cmbRelationship, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnConnect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(9, 9, 9))
        );

        pack();

    }


    /**
     * A selection change fires DESELECTED and then SELECTED, so filtering on SELECTED refills the
     * list once per change.
     */
    private void cmbDirectionItemStateChanged(ItemEvent evt) {
    	if (evt.getStateChange() != ItemEvent.SELECTED)
			return;
    	fillRelationships();
    }

    private void cmbTypesItemStateChanged(ItemEvent evt) {
    	if (evt.getStateChange() != ItemEvent.SELECTED)
			return;
    	fillRelationships();
    }

    /**
     * Finds objects of the selected type, including subtypes because of setExpandType(true), that
     * match the name and revision fields, sorted by type, name and revision. Each object becomes
     * one row.
     */
    private void btnSearchActionPerformed(ActionEvent evt) {
		Query q = null;
		try {
			Util.clearTable(tblObjects);
			// The cleared table has no selected row, so Connect waits for a new one.
			btnConnect.setEnabled(false);
			DefaultTableModel model = (DefaultTableModel) tblObjects.getModel();
			SelectList sl = new SelectList();
			sl.addType();
			sl.addName();
			sl.addRevision();
			sl.addId();
			sl.addDescription();
			q = new Query();
			q.open(ctx);
			q.setBusinessObjectType(cmbTypes.getSelectedItem().toString());
			q.setBusinessObjectName(txtName.getText());
			q.setBusinessObjectRevision(txtRevision.getText());
			q.setObjectLimit((short) 0);
			q.setExpandType(true);
			StringList orderbys = new StringList();
			orderbys.add("type");
			orderbys.add("name");
			orderbys.add("revision");
			// The rows are read inside this transaction; it is committed after the iterator
			// closes, or aborted in the handler.
			ctx.start(false);
			try (QueryIterator itr = q.getIterator(ctx, sl, (short) 0, orderbys)) {
				// The query is closed as soon as the iterator exists, while the iterator still
				// supplies the rows; q is cleared so the error handler does not close it again.
				q.close(ctx);
				q = null;
				while (itr.hasNext()) {
					BusinessObjectWithSelect bws = itr.next();
					// The values are added in the table's column order so that the id lands in
					// column 4, which Connect reads.
					Vector<String> data = new Vector();
					data.add(bws.getSelectData("type"));
					data.add(bws.getSelectData("name"));
					data.add(bws.getSelectData("revision"));
					data.add(bws.getSelectData("description"));
					data.add(bws.getSelectData("id"));
					model.addRow(data);
				}
			}
			ctx.commit();
		} catch (MatrixException ex) {
			Util.handleMatrixException(ex);
			// The query is null if the failure happened before it was created or after it was
			// closed in the try block.
			try {
				if (q != null) {
					q.close(ctx);
				}
				ctx.abort();
			} catch (MatrixException ex1) {
				Util.handleMatrixException(ex1);
			}
		}
    }

    /**
     * Shows a tooltip for the cell under the pointer through Util.setTableTooltip.
     */
    private void tblObjectsMouseMoved(MouseEvent evt) {
    	Util.setTableTooltip(tblObjects, evt, null, 0);    	
    }

    /**
     * Connect is enabled only while exactly one row is selected.
     */
    private void tblObjectsMousePressed(MouseEvent evt) {
		btnConnect.setEnabled(tblObjects.getSelectedRowCount() == 1);
    }

    /**
     * Hides the dialog without touching relID, so a caller sees no connection.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
		setVisible(false);
    }

    /**
     * Connects the source object to the object whose id is in column 4 of the selected row. The
     * direction flag comes from the combo, and the relationship's name is stored in relID.
     */
    private void btnConnectActionPerformed(ActionEvent evt) {
		try {
			// With no valid relationship type in the combo, the click does nothing.
			if (cmbRelationship.getSelectedItem() == null)
				return;
			BusinessObject object1 = new BusinessObject(ID);
			String relName = cmbRelationship.getSelectedItem().toString();
			RelationshipType relType = new RelationshipType(relName);
			boolean isTo = cmbDirection.getSelectedItem().toString().equals("To");
			int row = tblObjects.getSelectedRow();
			int selectedRow = tblObjects.convertRowIndexToModel(row);
			String ID2 = tblObjects.getValueAt(selectedRow, 4).toString();
			BusinessObject object2 = new BusinessObject(ID2);
			// Relationship type, direction and both object ids come from the current widget state,
			// so a direction or type changed after the search is still honored here.
			Relationship rel = object1.connect(ctx, relType, isTo, object2);
			relID = rel.getName();
			setVisible(false);
		} catch (MatrixException ex) {
			Util.handleMatrixException(ex);
		}
    }

    /**
     * Types are refilled before relationships because the relationship list depends on the
     * selected type.
     */
    private void chkVPLMActionPerformed(ActionEvent evt) {
		try {
			fillTypes();
			fillRelationships();
		} catch (MatrixException ex) {
			Util.handleMatrixException(ex);
		}
    }

    private void mnuDisposeActionPerformed(ActionEvent evt) {
    	dispose();
    }

    private JButton btnCancel;
    private JButton btnConnect;
    private JButton btnSearch;
    private JCheckBox chkVPLM;
    private JComboBox cmbDirection;
    private JComboBox cmbRelationship;
    private JComboBox cmbTypes;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JMenuItem mnuDispose;
    private JTable tblObjects;
    private JTextField txtName;
    private JTextField txtRevision;

}
