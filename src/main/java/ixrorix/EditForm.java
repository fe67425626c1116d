/*
 * Builds a Swing form for creating a business object, or for editing a business object or a
 * connection, in a Matrix database. The constructor first runs MQL queries to load the type's
 * attributes, their owners and current values, and measures the widest label. It then lays out
 * labels and inputs at absolute coordinates, advancing a shared y cursor, inside a scroll pane.
 * Each input is named after its label, which lets the OK action walk the panel, match inputs back
 * to attributes and write only changed values. A menu fills the last text input the user left with
 * a picked date or user, and the policy combo keeps the revision field in step.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.util.MatrixException;

public final class EditForm extends JFrame {

    /**
     * Layout constants in pixels; inputs start WIDTH_TEXTCOMP wide, and the scroll pane's
     * preferred size is capped at MAX_WIDTH by MAX_HEIGHT before any scrollbar allowance.
     */
    final int WIDTH_BUTTON=70, HEIGHT_BUTTON=23;
    final int WIDTH_TEXTCOMP=300, HEIGHT_TEXTFIELD=20, HEIGHT_TEXTAREA=100;
    final int SPACE_HORIZ=5, SPACE_VERT=5;
    final int MAX_WIDTH=600, MAX_HEIGHT=800;
    /**
     * x0 is the label column and x1 the input column, computed from the widest label; y is the top
     * of the next row, advanced by addAttribute and by the button row.
     */
    int x0=SPACE_HORIZ,x1,y0=SPACE_VERT, y=y0;
    /**
     * Preferred scroll pane size fixed at build time; resizeComponents widens inputs by however
     * far the actual width exceeds sp_width.
     */
    int sp_width, sp_height;
    JScrollPane sp;
    JPanel p;
    JButton b2;
    Font font;
    /**
     * Last text field or text area to lose focus; the Select Date and Select User actions write
     * into it and do nothing while it is null.
     */
    JComponent currentJC;
    /**
     * Kept so the policy listener can overwrite the revision; set only for a text field labelled
     * Revision, and cmbPolicy only for a combo labelled Policy.
     */
    JTextField txtRevision;
    JComboBox cmbPolicy;
    JMenuItem mnuDispose;

    Context ctx;
    /**
     * Null means a new business object is being created; otherwise it identifies the object or
     * connection being edited.
     */
    String ID;
    String type;
    MainWindow.eWhat what;
    String[] attributes;
    String[] allPoliciesForType;
    /**
     * Loaded values keyed by Type, Name, Revision, Policy, Description, ID and owner-qualified
     * attribute names; it stays empty when creating, which updateObjectOrConnection treats as
     * every value being new.
     */
    HashMap<String,String> attribValues=new HashMap<>();
    /**
     * Maps an attribute name to its owner, only for attributes that have one, so owner.attribute
     * names can be built for MQL lookups and updates.
     */
    HashMap<String,String> owners=new HashMap<>();
    UniversalComparator nameComp=new UniversalComparator();

    //Constructor
    public EditForm(Context ctx, String ID, String type,String[]allPoliciesForType,MainWindow.eWhat what) {
        // Reading must come before building, because addAttribute relies on x1, font, attributes
        // and attribValues. A MatrixException is reported, yet the menu bar is still added and the
        // frame packed, so a partly built form can still open.
        this.ctx=ctx;
        this.ID=ID;
        this.type=type;
        this.what=what;
        this.allPoliciesForType=allPoliciesForType;
        try {
            // retrieve the information
            readObjectOrConnection();
            // adds components to the form
            addComponentsToPane(getContentPane());
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
        // The Cancel, OK and menu actions are instance field initializers, so they already exist
        // when the constructor body creates the buttons and menu items.
        addMenuBar();
        // Size the window.
        pack();
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
   }

    /**
     * Picks the object type (the given type when creating, looked up by ID when editing) or the
     * relationship type, and loads current values when editing. It then fetches that type's
     * attribute owners and names in one dump and derives the input column x1.
     */
    void readObjectOrConnection() throws MatrixException {
        String res="";
        if(what == MainWindow.eWhat.BusinessObject){
            // read object
            String objType;
            if(ID==null){
                setTitle("Create Object");
                objType=type;
            }else{
                setTitle("Edit Object");
                objType=Util.execMQL(ctx, "print bus '" + ID + "' select type dump");
                attribValues=Util.getAttributeValues(ctx, new BusinessObject(ID));
            }
            // Get object type attributes
            res=Util.execMQL(ctx, "print type '" + objType + "' select attribute.owner attribute dump");
        }
        else if(what == MainWindow.eWhat.Connection){
            // print connection
            setTitle("Edit Connection");
            String relation=Util.execMQL(ctx, "print connection '" + ID + "' select type dump");
            attribValues=Util.getAttributeValues(ctx, new Relationship(ID));
            res = Util.execMQL(ctx, "print relation '" + relation + "' select attribute.owner attribute dump");
        }

        // An empty dump means the type has no attributes, so only the fixed rows are shown.
        if(res.isEmpty()){
                attributes=new String[0];
        }else{
            // the first half holds the owners, the second half the attribute names
            String [] parts=res.split(",");
            // Example: a dump of A,,x,y gives n = 2, attributes x and y, and only x mapped to
            // owner A.
            int n = parts.length/2;
            attributes=new String[n];
            for (int k=0; k < n; k++) {
                attributes[k] = parts[n+k];
                if (!parts[k].isEmpty()) owners.put(attributes[k], parts[k]);
            }
            // owners is keyed by name rather than position, so sorting the names does not break
            // the owner mapping.
            Arrays.sort(attributes, nameComp);
        }
        // Computes the x1 value
        JTextField probe=new JTextField();
        font=probe.getFont();
        // FontMetrics is abstract, so an empty anonymous subclass lets the text field font be
        // measured without a Graphics; passing null uses a default render context.
        FontMetrics fm = new FontMetrics(font) {};
        // initialize "Description" string length
        int maxWidth = (int)fm.getStringBounds("Description",null).getWidth();
        // computes the max string length
        for (String attribute : attributes) {
            Rectangle2D bounds = fm.getStringBounds(attribute, null);
            maxWidth = Math.max(maxWidth, (int) bounds.getWidth());
        }
        // Example: if the widest label measures 80 pixels, x1 = 5 + 5 + 80 = 90, so every input
        // starts 5 pixels right of the longest label.
        x1= x0 + SPACE_HORIZ + maxWidth;
    }

    /**
     * Fills a null-layout panel top to bottom through addAttribute, then places the buttons, sizes
     * the panel and wraps it in a scroll pane; it must run after readObjectOrConnection has set
     * x1, font and the attribute data.
     */
    public void addComponentsToPane(Container pane) throws MatrixException {
            p=new JPanel();
            p.setLayout(null);

            // add type, name, revision and policy
            if(what== MainWindow.eWhat.BusinessObject) {
                // When creating, only Name and the Policy combo are editable, and
                // allPoliciesForType must hold at least one policy; Revision starts at the first
                // revision of the first policy's sequence. When editing, these identity fields are
                // shown disabled.
                if (ID == null) {
                    Policy pol=new Policy(allPoliciesForType[0]);
                    addAttribute("Type", false, null, type, false);
                    addAttribute("Name", false, null,"",true);
                    addAttribute("Revision", false, null,pol.getFirstInSequence(ctx), false);
                    addAttribute("Policy", false, allPoliciesForType,allPoliciesForType[0], true);
                } else {
                    addAttribute("Type", false, null, attribValues.get("Type"), false);
                    addAttribute("Name", false, null, attribValues.get("Name"), false);
                    addAttribute("Revision", false, null, attribValues.get("Revision"), false);
                    addAttribute("Policy", false, null, attribValues.get("Policy"), false);
                }
                // add description
                addAttribute("Description", true,null,attribValues.get("Description"), true);
            }
            else if(what==MainWindow.eWhat.Connection){
                // add type, ID
                addAttribute("Type",false,null,attribValues.get("Type"), false);
                addAttribute("ID",false,null,attribValues.get("ID"),false);
            }
            // add the attributes
            for (String attribute : attributes) {
                String attrib;
                // Owned attributes must be queried by owner-qualified name, and that same
                // qualified name is the key into attribValues.
                if (owners.containsKey(attribute))
                    attrib=owners.get(attribute) + "." + attribute;
                else
                    attrib=attribute;
                String res=Util.execMQL(ctx,"print attribute '" + attrib + "' select multiline default range dump");
                // The limit of 3 keeps the whole range list in parts[2] despite its own commas.
                // Example: false,red,= red,= blue gives multiline false, default red and range
                // values red and blue, so the attribute becomes a combo box.
                String [] parts=res.split(",",3);
                String [] rangeValues=null;
                // Parsing of values
                ArrayList<String> al=new ArrayList<>();
                if (parts.length>2 && ! parts[2].isEmpty()) {
                    String[] rangeParts=parts[2].split(",");
                    for (String rangePart : rangeParts) {
                        // Only range entries starting with = are kept, stripped of that sign and
                        // of spaces; if none qualify, rangeValues stays null and a text input is
                        // used instead.
                        if (rangePart.startsWith("="))
                            al.add(rangePart.substring(1).trim());
                    }
                    if (al.size()>0) rangeValues=al.toArray(new String[al.size()]);
                }
                // adds the attribute
                if(ID==null)
                    addAttribute(attribute, Boolean.valueOf(parts[0]),rangeValues,parts[1],true);
                else
                    addAttribute(attribute, Boolean.valueOf(parts[0]),rangeValues,attribValues.get(attrib),true);
            }
            // Adds "Cancel" and "Create/Update" buttons
            //      Cancel
            JButton b1=new JButton(Cancel);
            // Cancel lines up with the left edge of the input column and OK with its right edge.
            b1.setBounds(x1,y,WIDTH_BUTTON,HEIGHT_BUTTON);
            // The actions carry no name, so each button's caption is set afterwards.
            b1.setText("Cancel");
            p.add(b1);
            //      OK
            b2=new JButton(OK);
            b2.setBounds(x1+WIDTH_TEXTCOMP-WIDTH_BUTTON,y,WIDTH_BUTTON,HEIGHT_BUTTON);
            if(ID==null)    b2.setText("Create");
            else    b2.setText("Update");
            p.add(b2);
            y=y+HEIGHT_BUTTON+SPACE_VERT;
            int p_width=x1+WIDTH_TEXTCOMP;
            // The trailing gap of the last row is left out of the panel height, while the scroll
            // pane below adds one gap back on each axis.
            int p_height=y-SPACE_VERT;
            p.setPreferredSize(new Dimension(p_width,p_height));

            // creates a scrollpane
            sp_width=Math.min(p_width+SPACE_HORIZ,MAX_WIDTH);
            // Example: a panel 390 by 900 gives sp_width 395 and sp_height 800; since 900 exceeds
            // 800 a vertical scrollbar will show, so sp_width becomes 410.
            sp_height=Math.min(p_height+SPACE_VERT,MAX_HEIGHT);
            if(p_height>sp_height) sp_width+=15; // estimated width for the vertical scrollbar
            sp=new JScrollPane(p,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            sp.setPreferredSize(new Dimension(sp_width,sp_height));
            // Only in create mode is Policy a combo; when editing it is a text field, so cmbPolicy
            // is not set from it, hence the guard.
            if(ID==null) cmbPolicy.addItemListener(this::cmbPolicyItemStateChanged);
            pane.add(sp);

            // Adds a ComponentListener on the scroll pane. Used when the form is resized.
            sp.addComponentListener(new ComponentListener(){

                @Override
                public void componentResized(ComponentEvent e) {
                    // The scroll pane's width, not the frame's, drives the input widths.
                    resizeComponents(e.getComponent().getWidth());
                }

                @Override
                public void componentMoved(ComponentEvent e) {
                }

                @Override
                public void componentShown(ComponentEvent e) {
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                }
            });
    }

    // adds the attribute with its value
    void addAttribute(String label,boolean multiline,String [] rangeValues,String value,boolean enabled) {
        // Adds one row: a label at x0 and, at x1, a combo box when rangeValues is given (even for
        // multiline attributes), else a text area when multiline, else a text field. y then moves
        // down by that input's height plus the gap. The input is named after the label, so
        // updateObjectOrConnection can map it back to its attribute.
        JLabel l=new JLabel();
        l.setText(label);
        l.setBounds(x0,y,WIDTH_TEXTCOMP,HEIGHT_TEXTFIELD);
        p.add(l);
        if(rangeValues!=null){
            // Creates a combo box
            JComboBox combo=new JComboBox();
            combo.setName(label);
            combo.setBounds(x1,y,WIDTH_TEXTCOMP,HEIGHT_TEXTFIELD);
            for (String rangeValue : rangeValues) combo.addItem(rangeValue);
            // The combo is not editable, so a value missing from the range leaves the first range
            // value selected, as addItem selected it.
            combo.setSelectedItem(value);
            combo.setEnabled(enabled);
            p.add(combo);
            y=y+HEIGHT_TEXTFIELD+SPACE_VERT;
            if(label.equalsIgnoreCase("Policy"))  cmbPolicy=combo;
        }else if(multiline){
            // Creates a multiline textarea
            JTextArea area=new JTextArea();
            area.setName(label);
            area.setFont(font);
            area.setBorder(BorderFactory.createEtchedBorder());
            area.setBounds(x1,y,WIDTH_TEXTCOMP,HEIGHT_TEXTAREA);
            area.setText(value);
            area.setEnabled(enabled);
            // Records the input on focus loss so the menu actions know which field the user was
            // last in; combo boxes get no such listener and so are never targets.
            area.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    currentJC=(JComponent)evt.getSource();
                }
            });
            p.add(area);
            y=y+HEIGHT_TEXTAREA+SPACE_VERT;
        }else{
            // Creates a text field
            JTextField field=new JTextField();
            field.setName(label);
            field.setBorder(BorderFactory.createEtchedBorder());
            field.setBounds(x1,y,WIDTH_TEXTCOMP,HEIGHT_TEXTFIELD);
            field.setText(value);
            field.setEnabled(enabled);
            field.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent evt) {
                    currentJC=(JComponent)evt.getSource();
                }
            });
            p.add(field);
            y=y+HEIGHT_TEXTFIELD+SPACE_VERT;
            if(label.equalsIgnoreCase("Revision")) txtRevision = field;
        }
    }

    // widens the input components to follow the scroll pane width
    void resizeComponents(int newWidth) {
        // Example: with sp_width 410 and a new width of 510, inputs grow to 300 + 100 = 400
        // pixels; at or below sp_width they return to 300. Labels and Cancel stay put, and only OK
        // moves, to the new right edge of the input column.
        int compWidth;
        if(newWidth>sp_width)
            // resize components
            compWidth= WIDTH_TEXTCOMP + newWidth - sp_width;
        else
            compWidth=WIDTH_TEXTCOMP;
        Component [] components=p.getComponents();
        for (Component component : components) {
            if (component instanceof JTextField) {
                JTextField field = (JTextField) component;
                field.setSize(new Dimension(compWidth, HEIGHT_TEXTFIELD));
            } else if (component instanceof JTextArea) {
                JTextArea area = (JTextArea) component;
                area.setSize(new Dimension(compWidth, HEIGHT_TEXTAREA));
            } else if (component instanceof JComboBox) {
                JComboBox combo = (JComboBox) component;
                combo.setSize(new Dimension(compWidth, HEIGHT_TEXTFIELD));
            }
        }
        // resize the OK button
        int y=b2.getBounds().y;
        b2.setBounds(x1+compWidth-WIDTH_BUTTON,y,WIDTH_BUTTON,HEIGHT_BUTTON);
    }

    // when the user changes the policy for a business object
    // we automatically modify the corresponding revision
    private void cmbPolicyItemStateChanged(ItemEvent evt) {
        // Changing the selection also fires a DESELECTED event for the old item; only SELECTED
        // triggers the revision lookup.
        if (evt.getStateChange() != ItemEvent.SELECTED)
            return;

        try {
            String policy = cmbPolicy.getSelectedItem().toString();
            Policy pol = new Policy(policy);
            // The revision text is replaced by the first revision in the chosen policy's sequence.
            txtRevision.setText(pol.getFirstInSequence(ctx));
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }

    // Adds a menubar on the form
    void addMenuBar(){
        // Creates the menubar
        JMenuBar mb=new JMenuBar();
        // Creates the menu
        JMenu  m=new JMenu("Input Methods");
        // The menu acts on currentJC, which is set when a text input loses focus.
        mb.add(m);
        // Creates the menuitems
        JMenuItem mi;
        //      - select date
        mi=new JMenuItem(SelectDate);
        mi.setText("Select Date");
        m.add(mi);
        //      - select user
        mi=new JMenuItem(SelectUser);
        mi.setText("Select User");
        m.add(mi);
        //      -separator
        JSeparator sep=new JSeparator();
        m.add(sep);
        //      - exit
        mnuDispose=new JMenuItem(Cancel);
        mnuDispose.setText("Close Form");
        m.add(mnuDispose);
        // Close Form reuses the Cancel action, so pressing Escape disposes the form.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE,0));
        // add the menubar to the frame
        setJMenuBar(mb);
    }

    /**
     * Highlights the target input and opens a date/time dialog beside it, reading result and
     * cancelled as soon as setVisible returns. The colour is restored before the cancel check, so
     * the highlight clears either way. The picked text replaces the whole content of the field or
     * area.
     */
    AbstractAction SelectDate=new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent evt){
            // no text input has lost the focus yet, so there is no target
            if(currentJC==null) return;
            // highlights the current component
            Color c=currentJC.getBackground();
            currentJC.setBackground(new Color(255,255,150));
            // display the date/time dialog
            DialogDateTime dt=new DialogDateTime(ctx,currentJC.getLocationOnScreen().x,currentJC.getLocationOnScreen().y,currentJC.getHeight());
            dt.setVisible(true);
            String result=dt.result;
            boolean cancelled=dt.cancelled;
            dt.dispose();
            // restore color
            currentJC.setBackground(c);
            // user cancelled
            if(cancelled) return;
            // JTextField ?
            if(currentJC instanceof JTextField) {
                JTextField field = (JTextField) currentJC;
                field.setText(result);
            }
            // JTextArea ?
            else if(currentJC instanceof JTextArea) {
                JTextArea area = (JTextArea) currentJC;
                area.setText(result);
            }
        }
    };

    /**
     * Same flow as SelectDate, but with a list dialog for choosing a user.
     */
    AbstractAction SelectUser=new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent evt){

            // no text input has lost the focus yet, so there is no target
            if(currentJC==null) return;
            // get color
            Color c=currentJC.getBackground();
            // highlights the current component
            currentJC.setBackground(new Color(255,255,150));
            // display the user dialog
            DialogListBox lb=new DialogListBox(ctx,currentJC.getLocationOnScreen().x,currentJC.getLocationOnScreen().y,currentJC.getHeight());
            lb.setVisible(true);
            String result=lb.result;
            boolean cancelled=lb.cancelled;
            lb.dispose();
            // restore color
            currentJC.setBackground(c);
            // user cancelled
            if(cancelled) return;
            // JTextField ?
            if(currentJC instanceof JTextField) {
                JTextField field = (JTextField) currentJC;
                field.setText(result);
            }
            // JTextArea ?
            else if(currentJC instanceof JTextArea) {
                JTextArea area = (JTextArea) currentJC;

                area.setText(result);
            }
        }
    };

    /**
     * The form closes only when the update succeeds; any exception keeps it open with the entered
     * values and is reported through Util.handleMatrixException.
     */
    AbstractAction OK=new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent evt){
            try {
                // updates the connection or object
                updateObjectOrConnection();
                dispose();
            } catch (Exception ex) {
                Util.handleMatrixException(ex);
            }
        }
    };

    AbstractAction Cancel=new AbstractAction(){
        @Override
        public void actionPerformed(ActionEvent evt){
            // close the window
            dispose();
        }
    };

    // Updates the object or the connection
    void updateObjectOrConnection() throws Exception {
        // Walks every panel component in add order, reading text from fields, areas and combos; a
        // combo with nothing selected yields an empty string. Components left unnamed, the labels
        // and buttons, are skipped. These locals, including type, which shadows the field, collect
        // the identity fields and description; every other named input except ID becomes an
        // Attribute.
        String description=null,type=null,name=null,revision=null,policy=null;

        AttributeList attrList=new AttributeList();
        Component [] components=p.getComponents();
        for(Component component : components){
            // retrieves the value
            String value = "";
            if (component instanceof JTextField) {
                JTextField field = (JTextField) component;
                value=field.getText();
            }else if(component instanceof JTextArea) {
                JTextArea area = (JTextArea) component;
                value=area.getText();
            }else if(component instanceof JComboBox){
                JComboBox combo=(JComboBox)component;
                if(combo.getSelectedItem()==null)   value="";
                else    value=combo.getSelectedItem().toString();
            }
                        // owner ?
            String attribName=component.getName();
            if(attribName!=null) {
                if (owners.containsKey(attribName)) {
                    attribName = owners.get(attribName) + "." + attribName;
                }
                // When creating, attribValues is empty, so every value is taken; when editing,
                // only values that differ from the loaded one are kept, so unchanged attributes
                // are not written back.
                if(attribValues.isEmpty() || !attribValues.get(attribName).equals(value)){
                    if(attribName.equalsIgnoreCase("Description")) {
                            description = value;
                    }else if(attribName.equalsIgnoreCase("Type")){
                            type=value;
                    }else if(attribName.equalsIgnoreCase("Name")){
                            name=value;
                    }else if(attribName.equalsIgnoreCase("Revision")){
                            revision=value;
                    }else if(attribName.equalsIgnoreCase("Policy")){
                            policy=value;
                    }else if(!attribName.equalsIgnoreCase("ID")) {
                        // creates the attribute
                        AttributeType attributeType = new AttributeType(attribName);
                        Attribute attr = new Attribute(attributeType, value);

                        // add the attribute to the list
                        attrList.addElement(attr);
                    }
                }
            }
        } // for(Component comp : components)
        // BUSINESS OBJECT ?
        if(what== MainWindow.eWhat.BusinessObject){
            // create or open the object
            BusinessObject bus;
            if(ID==null) {
                // A new object is placed in the context's vault; an existing type, name and
                // revision is rejected before create, and the exception reaches the OK action.
                bus = new BusinessObject(type, name, revision, ctx.getVault().getName());
                if (bus.exists(ctx)) throw new Exception("Business Object already exists");
                bus.create(ctx, policy);
            }else
                bus=new BusinessObject(ID);
            // updates the attributes of the business object
            if(!attrList.isEmpty()) bus.setAttributes(ctx, attrList);
            if(description!=null){
                // set the description
                bus.setDescription(ctx, description);
                bus.update(ctx);
            }
        }else if(what==MainWindow.eWhat.Connection){
            // updates the attributes of the connection
            Relationship rel=new Relationship(ID);
            // Connections take only attribute changes; their Type and ID rows are display-only.
            if(!attrList.isEmpty()) rel.setAttributes(ctx, attrList);
        }
    }

    /**
     * Creates the form and shows it on the event dispatch thread.
     */
    public static void main(final Context ctx,final String ID,final String type,final String[]allPoliciesForType,final MainWindow.eWhat what) {

        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // invokeLater returns at once; the form is built and shown later on the event
                // dispatch thread, where Swing components must be created.
                EditForm f=new EditForm(ctx,ID,type,allPoliciesForType,what);
                f.setVisible(true);
            }
        });
    }
}
