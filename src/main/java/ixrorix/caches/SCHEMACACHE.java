/*
 * Declares the contract for a name-keyed cache of schema objects. An entry is created with its
 * attributes, and then properties, interfaces and relations are attached to it. Each are-cached
 * query tells whether that part can be served without fetching it again.
 */
package ixrorix.caches;

import java.util.ArrayList;

public abstract class SCHEMACACHE extends MEMORYCACHE {

	public SCHEMACACHE() {
		// no code required yet
	}
	
	public abstract boolean isCached(String object);
	public abstract void addObject(String object, ArrayList<String[]> attributes);
	public abstract Object getCachedObject(String object);
	public abstract boolean arePropertiesCached(String object);
	public abstract void addProperties(String object, ArrayList<String[]> properties);
	public abstract boolean areInterfacesCached(String object);
	public abstract void addInterfaces(String object, ArrayList<String[]> interfaceAttCache);	
	public abstract boolean areRelationsCached(String object);
	public abstract void addRelations(String object, ArrayList<String[]> relations);
}
