/*
 * Times an operation and logs its duration at info level. start creates a fresh inner stopwatch
 * and sets the label, and printElapsed stops it and writes the label with the elapsed
 * microseconds. The constant strings are the labels passed to start for each cache read or
 * database read.
 */
package ixrorix.caches;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Stopwatch {
	public static final String MESSAGE_TYPES_CACHE = "Types List CACHE";
	public static final String MESSAGE_TYPES_DB = "Types List DB";
	public static final String MESSAGE_REL_CACHE = "Relationships List CACHE";
	public static final String MESSAGE_REL_DB = "Relationships List DB";
	public static final String MESSAGE_ATT_DB = "Attributes Type/Relationship DB";
	public static final String MESSAGE_ATT_TYPE_CACHE = "Attributes Type Cache";
	public static final String MESSAGE_ATT_REL_CACHE = "Attributes Relationship Cache";
	public static final String MESSAGE_PROP_DB = "Properties Type/Relationship DB";
	public static final String MESSAGE_PROP_TYPE_CACHE = "Properties Type Cache";
	public static final String MESSAGE_PROP_REL_CACHE = "Properties Relationship Cache";
	public static final String MESSAGE_INTERFACE_DB = "Interfaces Type/Relationship DB";
	public static final String MESSAGE_INTERFACE_TYPE_CACHE = "Interfaces Type Cache";
	public static final String MESSAGE_INTERFACE_REL_CACHE = "Interfaces Relationship Cache";
	public static final String MESSAGE_RELATIONS_DB = "Relationships Type/Relationship DB";
	public static final String MESSAGE_RELATIONS_TYPE_CACHE = "Relationships Type Cache";
	public static final String MESSAGE_RELATIONS_REL_CACHE = "Relationships Relationship Cache";
	public static final String MESSAGE_QUERY_DB_BUS_OBJECTS = "Query business objects";		
	
	private String DESCRIPTION;
	private com.matrixone.jsystem.util.Stopwatch SW;

	private static final Logger logger = LoggerFactory.getLogger(Stopwatch.class.getName());

	public Stopwatch() {		
		reset();
	}

	/**
	 * Resetting first discards any earlier run, so each timing begins at zero.
	 */
	public void start(String description)  {
		reset();
		DESCRIPTION = description;
		SW.start();
	}

	private void reset() {
		DESCRIPTION = "";
	   	SW = new com.matrixone.jsystem.util.Stopwatch();
	}
		
	public void setDescription(String desc) {
		DESCRIPTION = desc;
	}
	
	public void printElapsed() {
		SW.stop();
		// The elapsed nanoseconds are cut down to whole microseconds and formatted with digit
		// grouping and no decimals. For example, 1,234,567 ns is logged as "Types List
		// DB[Microseconds]: 1,234", with no space before the bracket.
		logger.info(DESCRIPTION + String.format("[Microseconds]: %,1.0f", (double)(TimeUnit.MICROSECONDS.convert(SW.getElapsed(), TimeUnit.NANOSECONDS))));
	}

	/**
	 * The label stays empty unless setDescription is called before printElapsed.
	 */
	public void start() {
		reset();
		SW.start();
	}
}
