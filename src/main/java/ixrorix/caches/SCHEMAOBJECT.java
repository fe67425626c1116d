/*
 * Declares one cached schema item with four row lists, each row a String array, and a table
 * display for each list; the has checks report whether a list loaded later is present.
 */
package ixrorix.caches;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

public abstract class SCHEMAOBJECT {

	public abstract ArrayList<String[]> getAttributes();
	
	public abstract void displayAttributes(DefaultTableModel tbl);

	public abstract ArrayList<String[]> getProperties();
	
	public abstract void displayProperties(DefaultTableModel tbl);
	
	public abstract void addProperties(ArrayList<String[]> properties);
	
	public abstract boolean hasProperties();
	
	public abstract void displayInterfaces(DefaultTableModel tbl);
	
	public abstract void addInterfaces(ArrayList<String[]> interfaces);

	public abstract boolean hasInterfaces();

	/**
	 * Rows are appended in list order, and each array becomes one table row. A null list throws
	 * NullPointerException in this loop.
	 */
	protected void displayInformation(DefaultTableModel tbl, ArrayList<String[]> infos) {
		for (String[] info : infos) {
			tbl.addRow(info);
		}
	}


	public abstract void displayRelations(DefaultTableModel tbl);

	public abstract void addRelations(ArrayList<String[]> relations);

	public abstract boolean hasRelations();

}
