package ixrorix.caches;

import ixrorix.MainWindow;
import ixrorix.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

/**
 * Maps database names of types and relations to the names shown in the interface; both maps are
 * kept sorted by database name.
 */
public class GuiCache extends MEMORYCACHE {

	// database name -> name shown in the user interface
	private TreeMap TYPES = new TreeMap();
	private TreeMap RELATIONS = new TreeMap();
	private TreeMap ATTRIB = new TreeMap();
	
	public GuiCache() { 
		//no code required
	}

	/**
	 * Does nothing unless MainWindow.USECACHE is set; a name with no entry in tProp is mapped to
	 * itself, and a repeated name overwrites the earlier entry.
	 */
	public void addTypes(String[] saTypeList, PropertyFile tProp) {
		if (MainWindow.USECACHE) {
			for (String t : saTypeList) {
				if (tProp.contains(t)) // then use the type the user understands
					TYPES.put(t, tProp.get(t));
				else
					TYPES.put(t, t);
			}
		}
	}

	public void addRelations(String[] saRelationList, PropertyFile tProp) {
		if (MainWindow.USECACHE) {
			for (String r : saRelationList) {					
				if (tProp.contains(r)) // then use the relation the user understands
					RELATIONS.put(r, tProp.get(r));
				else
					RELATIONS.put(r, r);
			}
		}
	}
	
	/**
	 * True once at least one type has been added, so it stays false when caching is off or the
	 * list was empty.
	 */
	public boolean typesLoaded() {
		return (TYPES.size() > 0);
	}
	
	/**
	 * Keys and values come out in the same database-name order, so index i of one array matches
	 * index i of the other.
	 */
	public Object[] getTypes(boolean dbName) {
		if (dbName)
			return TYPES.keySet().toArray();
		return TYPES.values().toArray();
	}
	
	public String[] getTypesAsStringArray(boolean dbName) {
		Object[] info = getTypes(dbName);
		// Copying into String[] works because only String keys and the values read from tProp are
		// ever stored.
		return Arrays.copyOf(info, info.length, String[].class);
	}
	
	public boolean relationsLoaded() {
		return (RELATIONS.size() > 0);
	}
	
	public Object[] getRelations(boolean dbName) {
		if (dbName)
			return RELATIONS.keySet().toArray();
		return RELATIONS.values().toArray();
	}
	
	public String[] getRelationsAsStringArray(boolean dbName) {
		Object[] info = getRelations(dbName);
		return Arrays.copyOf(info, info.length, String[].class);
	}
	
	public String getTypeDBName(String objectNameUI) { return getDBName(TYPES, objectNameUI); }
	
	public String getRelationDBName(String objectNameUI) { return getDBName(RELATIONS, objectNameUI); }
	
	/**
	 * Reverse lookup by display name: if two database names share a display name, the first in
	 * sorted order wins, and an unknown name, as when caching is off, is taken as the database name.
	 */
	private String getDBName(TreeMap guiInfos, String objectNameUI) { 
		ArrayList k = new ArrayList(guiInfos.keySet());
		ArrayList v = new ArrayList(guiInfos.values());
		int i = v.indexOf(objectNameUI);
		return i < 0 ? objectNameUI : k.get(i).toString();
	}
	
	/**
	 * Like getDBName, an unknown database name falls back to itself, here through the catch.
	 */
	private String getUIName(TreeMap guiInfos, String objectNameDB) { 
		try {
			ArrayList k = new ArrayList(guiInfos.keySet());
			ArrayList v = new ArrayList(guiInfos.values());
			return v.get(k.indexOf(objectNameDB)).toString();

		} catch (Exception e) {
			return objectNameDB;
		}
	}
	
	/**
	 * This returns the type value that needs to be used when displaying the value in the User Interface.
	 * @param type It can be either the database name (Type) or the User Interface name (Object Type).
	 * @param typeIsDBName Indicate if the text parameter is the database representation of the type.
	 * @return Either the type value as we found it in the db or the corresponding Object Type.
	 */
	public String getCorrespondingTypeDisplayName(String type, boolean typeIsDBName) {
		// A display name is returned as it is; only database names are translated.
		if (typeIsDBName) return getUIName(TYPES, type);
		return type;
	}
	
	/**
	 * This returns the relation value that needs to be used when displaying the value in the User Interface.
	 * @param relation It can be either the database name (Relationship) or the User Interface name (Object Type).
	 * @param relationIsDBName Indicate if the text parameter is the database representation of the relation.
	 * @return Either the relation value as we found it in the db or the corresponding Object Type.
	 */
	public String getCorrespondingRelationDisplayName(String relation, boolean relationIsDBName) {
		if (relationIsDBName) return getUIName(RELATIONS, relation);
		return relation;
	}
	
}
