/*
 * Caches Type objects by name so that schema details read once can be shown again. Every write is
 * skipped when MainWindow.USECACHE is false. In that case nothing is stored, so isCached and the
 * are-cached checks stay false and callers keep fetching. With caching on, addObject must come
 * before the property, interface and relation calls for the same name.
 */
package ixrorix.caches;

import ixrorix.MainWindow;

import java.util.ArrayList;
import java.util.HashMap;

public class TypesCache extends SCHEMACACHE {
	
	private HashMap<String, Type> TYPES;
	
	public TypesCache() { 
		this.TYPES = new HashMap<String, Type>();
	}

	@Override
	public boolean isCached(String object) { return TYPES.containsKey(object); }

	@Override
	public void addObject(String object, ArrayList<String[]> attributes) {
			if (MainWindow.USECACHE) TYPES.put(object, new Type(object, attributes));
	}
	
	@Override
	public Object getCachedObject(String object) {
		return TYPES.get(object);
	}
			
	@Override
	public boolean arePropertiesCached(String object) {

		boolean ret = false;
		if (isCached(object)) ret = ((Type)getCachedObject(object)).hasProperties();
		return ret;
	}

	@Override
	public void addProperties(String object, ArrayList<String[]> properties) {
		// put returns the same instance it just stored back, so the list is set on the cached
		// Type. For a name that was never added, this yields null and throws NullPointerException.
		if (MainWindow.USECACHE) TYPES.put(object, TYPES.get(object)).addProperties(properties);
	}
	
	@Override
	public boolean areInterfacesCached(String object) {
		boolean ret = false;
		if (isCached(object)) ret = ((Type)getCachedObject(object)).hasInterfaces();
		return ret;
	}

	@Override
	public void addInterfaces(String object, ArrayList<String[]> interfaceAttCache) {
		if (MainWindow.USECACHE) TYPES.put(object, TYPES.get(object)).addInterfaces(interfaceAttCache);
	}

	@Override
	public void addRelations(String object, ArrayList<String[]> relations) {
		if (MainWindow.USECACHE) TYPES.put(object, TYPES.get(object)).addRelations(relations);
	}

	@Override
	public boolean areRelationsCached(String object) {
		boolean ret = false;
		if (isCached(object)) ret = ((Type)getCachedObject(object)).hasRelations();
		return ret;
	}
}
