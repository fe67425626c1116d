/*
 * Holds one relationship's schema rows for display. The attribute list comes with the constructor,
 * while the property, interface and relation lists are attached later, and each add call replaces
 * the whole list. A list that is still null counts as not loaded for the has checks, but an empty
 * list counts as loaded. Each display call appends the stored rows to a table model through the
 * helper in the base class.
 */
package ixrorix.caches;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public class Relationship extends SCHEMAOBJECT {

	private String NAME;
	private ArrayList<String[]> ATTRIBS;
	private ArrayList<String[]> PROPERTIES;
	private ArrayList<String[]> INTERFACES;
	private ArrayList<String[]> RELATIONS;

	public Relationship() {
		init("", null, null, null, null);
	}

	public Relationship(String name, ArrayList<String[]> attributes) {
		init(name, attributes, null, null, null);
	}
	
	/**
	 * Lists that are not passed in stay null until the matching add call sets them, which keeps
	 * the has checks false until then.
	 */
	private void init(String name, ArrayList<String[]> atts, ArrayList<String[]> props, ArrayList<String[]> interFaces, ArrayList<String[]> relations) {
		NAME = name;
		ATTRIBS = atts;
		PROPERTIES = props;
		INTERFACES = interFaces;
		RELATIONS = relations;
	}

	@Override
	public ArrayList<String[]> getAttributes() { return ATTRIBS; }

	@Override
	public void displayAttributes(DefaultTableModel tbl) { displayInformation(tbl, ATTRIBS); }

	@Override
	public ArrayList<String[]> getProperties() { return PROPERTIES; }

	@Override
	public void displayProperties(DefaultTableModel tbl) {  displayInformation(tbl, PROPERTIES); }

	@Override
	public void addProperties(ArrayList<String[]> properties) { PROPERTIES = properties; }

	@Override
	public boolean hasProperties() { return PROPERTIES != null; }

	@Override
	public void displayInterfaces(DefaultTableModel tbl) { displayInformation(tbl, INTERFACES); }

	@Override
	public void addInterfaces(ArrayList<String[]> interfaces) { INTERFACES = interfaces; }

	@Override
	public boolean hasInterfaces() { return INTERFACES != null; }

	@Override
	public void displayRelations(DefaultTableModel tbl) { displayInformation(tbl, RELATIONS); }

	@Override
	public void addRelations(ArrayList<String[]> relations) { RELATIONS = relations; }

	@Override
	public boolean hasRelations() { return RELATIONS != null; }

}
