/*
 * Keeps Relationship objects in a map keyed by name so that schema details fetched once can be
 * served again. A name must be added with addObject before its properties, interfaces or relations
 * are attached. The are-cached checks return false for unknown names and for parts not yet
 * attached.
 */
package ixrorix.caches;

import java.util.ArrayList;
import java.util.HashMap;

public class RelationshipsCache extends SCHEMACACHE {

	private HashMap<String, Relationship> RELS;

	public RelationshipsCache() {
		RELS = new HashMap<String, Relationship>();
	}

	@Override
	public boolean isCached(String object) { return RELS.containsKey(object); }

	@Override
	public void addObject(String object, ArrayList<String[]> attributes) {
		// This replaces any existing entry, so lists attached earlier to that name are dropped.
		RELS.put(object, new Relationship(object, attributes));
	}

	@Override
	public Object getCachedObject(String object) {
		return RELS.get(object);
	}

	@Override
	public boolean arePropertiesCached(String object) {
		boolean ret = false;
		if (isCached(object)) ret = ((Relationship)getCachedObject(object)).hasProperties();
		return ret;
	}

	@Override
	public void addProperties(String object, ArrayList<String[]> properties) {
		// put stores the same instance back and returns it, so the list is set on the cached
		// object. For a name that was never added, get and put both yield null and this line
		// throws NullPointerException.
		RELS.put(object, RELS.get(object)).addProperties(properties);
	}

	@Override
	public boolean areInterfacesCached(String object) {
		boolean ret = false;
		if (isCached(object)) ret = ((Relationship)getCachedObject(object)).hasInterfaces();
		return ret;
	}

	@Override
	public void addInterfaces(String object, ArrayList<String[]> interfaceAttCache) {
		RELS.put(object, RELS.get(object)).addInterfaces(interfaceAttCache);
	}

	@Override
	public void addRelations(String object, ArrayList<String[]> relations) {
		RELS.put(object, RELS.get(object)).addRelations(relations);
	}

	@Override
	public boolean areRelationsCached(String object) {
		boolean ret = false;
		if (isCached(object)) ret = ((Relationship)getCachedObject(object)).hasRelations();
		return ret;
	}

}
