package ixrorix.caches;

/**
 * Common base of every in-memory cache; it holds no state.
 */
public abstract class MEMORYCACHE {

	public MEMORYCACHE() {
		// no code required yet		
	}

}
