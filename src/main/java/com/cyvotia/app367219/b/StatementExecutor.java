/*
 * Runs a map of script statements keyed by ID, executing only the statements not marked dependent
 * and gating each one on the condition of the statement it depends on. executeStatements picks out
 * the independent statements in map order, looks up each one's dependency in the full map and asks
 * evaluateCondition whether to run it. evaluateCondition checks the dependency's type, condition
 * and mode, runs its query through the abstract query method, and compares the first row's second
 * column with the expected result. Subclasses supply query, update and insert.
 */
package com.cyvotia.app367219.b;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyvotia.app367219.module.LoggerModule;

/**
 * Base class for classes needing to have read and abstract access to a database,
 * similar to the android database interface. 
 */
public abstract class StatementExecutor {

	/**
	 * Constructor for the class.
	 */
	public StatementExecutor() {					
	}
	
	/**
	 * Runs the given statements.
	 * 	 
	 * @param statements The statements to run, keyed by their IDs. 
	 * @return The number of statements that were executed.
	 */
	public final int executeStatements(Map statements) {
		// Counts statements whose mode was valid and whose update or insert call returned without
		// throwing.
		int result = 0;
		
		// Collect all statements that do not depend on others.
		Map independentStatements = new LinkedHashMap();
		// Copying into a LinkedHashMap keeps the input map's iteration order, so independent
		// statements run in that order; dependent ones stay only in statements, where they can
		// still be found as dependencies.
		for(Iterator i = statements.values().iterator(); i.hasNext();) {
			ScriptStatement statement = (ScriptStatement)i.next();
			if(!statement.isDependent()) independentStatements.put(statement.getId(),statement);
		}
		
		// True when the map is empty or every statement is dependent, in which case the method
		// returns 0.
		boolean noScripts = independentStatements.size() > 0 ? false : true; 

		if(!noScripts) {
			for(Iterator i = independentStatements.values().iterator(); i.hasNext();) {
				// Check for dependencies.
				boolean skip = false;
				ScriptStatement statement = (ScriptStatement)i.next();
								
				if(statement.getDependsOn() != null) {
					// The lookup uses the full map, so a dependency may itself be dependent or
					// independent; if it is missing, skip stays false and the statement runs as if
					// it had no dependency.
					ScriptStatement dependencyCandidate = (ScriptStatement)statements.get(statement.getDependsOn());						
					if(dependencyCandidate != null) {							
						skip = !evaluateCondition(dependencyCandidate);							
					} else {
						LoggerModule.getLogger().warn("Statement [" + statement.getScript() + "] with ID [" + statement.getId() + "] is said to depend on statement with ID [" 
								+ statement.getDependsOn() + "] but the latter could not be found.  The dependency will be ignored.");
					}
				}
				
				if(!skip) {
					LoggerModule.getLogger().info("Executing script: [" + statement.getScript() + "].");
					
					try {
						// valueOf throws for an unknown or null mode name; the catch below logs it
						// and the statement is not counted.
						StatementMode mode = StatementMode.valueOf(statement.getMode());

						// Only update and insert reach the database here; a select-mode statement
						// matches neither branch yet still adds one to the count.
						if (mode.equals(StatementMode.update)) {
							update(statement.getScript());
						}
						else if (mode.equals(StatementMode.insert)) {
							insert(statement.getScript());
						}

						LoggerModule.getLogger().info("Script: [" + statement.getScript() + "] executed OK.");
						
						// Update did not throw exception
						result++;
					} catch (Exception ex) {
						// Error occurred
						LoggerModule.getLogger().error("Script error occurred on: " + statement.getScript() + ": " + ex.getMessage());
					}
				} else {
					LoggerModule.getLogger().info("Script: [" + statement.getScript() + "] will not be executed due to a failed dependency.");
				}
			} 
		} 
		
		return result;
    }
	
	/**
	 * Returns true only when the dependency passes every check and its result meets the condition;
	 * any invalid setting returns false, which makes executeStatements skip the dependent
	 * statement.
	 */
	private boolean evaluateCondition(ScriptStatement statement) {
		boolean execute = false;		
		if(!statement.isDependent()) {
			LoggerModule.getLogger().warn("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
					+ "] should designate dependent=\"true\" in configuration");	    		
		}
		String returnString = statement.getResult();
		// valueOrNull tests the name without throwing, so a type of "integer" passes while "int"
		// is rejected here.
		if (statement.getType() == null || valueOrNull(ValueType.class, statement.getType()) == null) {
			LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
					+ "] does not designate a valid return type [" + joinNames(ValueType.values()) + "]. Statement will be ignored." );
			return execute;
		}
		ValueType returnType = ValueType.valueOf(statement.getType());
		if (statement.getCondition() == null || valueOrNull(ConditionOperator.class, statement.getCondition()) == null) {
			LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
					+ "] does not designate a valid condition [" + joinNames(ConditionOperator.values()) + "]. Statement will be ignored." );
			return execute;
		}
		ConditionOperator condition = ConditionOperator.valueOf(statement.getCondition());
		try {
			// Checks the expected result against the type before any query runs; a string type has
			// no case here and passes straight through.
			switch (returnType) {
			case integer:
				// Throws NumberFormatException for a value such as "abc", which the catch below
				// turns into a false result.
				Long.parseLong(returnString);
				switch (condition) {
				case equal:
				case notequal:
				case greaterthan: 
				case greaterthanequal: 
				case lessthan:  
				case lessthanequal: 
					break;
				default:
					LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
							+ "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
				return execute;
				}
				break;
			case bool:
				// parseBoolean never throws: any text other than "true", in any case, reads as
				// false.
				Boolean.parseBoolean(returnString);
				switch (condition) {
				case equal:
				case exists: 
				case column_exists: 
					break;
				default:
					LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
							+ "] does not describe a valid condition [" + condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
				return execute;
				}
				break;
			}
		} catch (Exception e){
			LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
					+ "] does not describe a valid return value [" + returnString + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
			return execute;
		}
		StatementMode mode = null;
		// A missing or unknown mode falls back to select, so the dependency is still queried.
		if(statement.getMode() == null) {
			mode = StatementMode.select;
			LoggerModule.getLogger().warn("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
					+ "] does not designate a valid mode [" + joinNames(ConditionOperator.values()) + "].  Default mode [select] will be used.");
		}
		else {
			mode = (StatementMode) valueOrNull(StatementMode.class, statement.getMode());
			if(mode == null) {
				mode = StatementMode.select;
				LoggerModule.getLogger().warn("Invalid statement mode [" + statement.getMode() + "] for dependent statement [" + statement.getScript() + "] with id [" 
						+ statement.getId() + "].  " + " Default mode [select] will be used.");
			}			
		}			
		// Under update mode a string return type is rejected; bool and integer continue.
		if(mode == StatementMode.update) {
			switch(returnType) {
			case bool:
			case integer:
				break;
			default:
				LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
						+ "] does not designate a valid return type for mode [" + mode.name() + "]. Statement will be ignored.");				
				return execute;				
			}
		}
		QueryResult qr = null;
		try {
			// Only the select case runs a query; a dependency in update or insert mode leaves
			// execute false.
			switch(mode) {
			case select:   
				LoggerModule.getLogger().info("Executing dependency script [" + statement.getScript() + "]");
				qr = query(statement.getScript());
				switch (returnType) {
				case bool:
					boolean returnBool = Boolean.parseBoolean(returnString);
					switch (condition) {					
					case equal:
						boolean result = false;
						// With no rows the actual value counts as false, so an expected result of
						// "false" with an empty query gives true.
						if(qr.isPositioned()) {
							result = qr.nextBoolean();
						}	
						execute = result == returnBool;
						break;
					case exists:
						// exists compares whether any row came back with the expected boolean,
						// e.g. expected "true" and one row gives true.
						execute = qr.isPositioned() == returnBool;
						break;
					case column_exists: 
						execute = qr.hasColumn(statement.getColumnName()) == returnBool;
						break;
					}	
					break;
				case integer:
					long returnLong = Long.parseLong(returnString);
					long result = 0;
					// With no rows the actual value counts as 0; for example condition greaterthan
					// with "0" on an empty result gives 0 > 0, which is false.
					if(qr.isPositioned()){
						result = qr.nextLong();
					}
					switch (condition) {
					case equal:
						execute = result == returnLong;				
						break;
					case notequal: 
						execute = result != returnLong;					
						break;
					case greaterthan: 
						execute = result > returnLong;					
						break;
					case greaterthanequal: 
						execute = result >= returnLong;					
						break;
					case lessthan:  
						execute = result < returnLong;					
						break;
					case lessthanequal: 
						execute = result <= returnLong;					
						break;
					}		
					break;
				}
			}
		} catch (Exception e) {
			// A failing dependency query leaves execute false, so only its dependent is skipped.
			LoggerModule.getLogger().error("Dependent script [" + statement.getScript() + "] with id [" + statement.getId() 
					+ "] failed: " + e.getMessage() + ".  Statement will be ignored.");
		} finally {
			// Closing in finally releases the result even when reading or comparing throws.
			if(qr != null) qr.close();
		}		
		return execute;		
	}
	
    /**
     * Returns the enum constant with the given name, or null when no constant has that name.
     */
    private static Enum valueOrNull(Class type, String name) {
    	// Enum.valueOf throws IllegalArgumentException for an unknown name; callers check for null
    	// before calling.
    	try {
    		return Enum.valueOf(type, name);
    	} catch (IllegalArgumentException ex) {
    		return null;
    	}
    }

    /**
     * Builds a comma-separated list of constant names for log messages, e.g.
     * "select,update,insert" for StatementMode.
     */
    private static String joinNames(Enum[] enums) {
    	StringBuffer result = new StringBuffer();
    	for(int i = 0; i < enums.length; i++) {
    		if(i > 0) result.append(",");
    		result.append(enums[i].name());
    	}
    	return result.toString();
	}

	// SQL execution methods that must be implemented.
    public abstract QueryResult query(String sql);
    /**
     * Receives the raw script text; anything thrown is caught in executeStatements, logged, and
     * leaves that statement uncounted.
     */
    public abstract void update(String sql);
    public abstract void insert(String sql);
}
