package com.cyvotia.app367219.b;

/**
 * List of the type of operation to perform on a returned value of a script.
 */
public enum ConditionOperator { 
	equal,
	greaterthan,
	greaterthanequal,
	lessthanequal,
	lessthan,
	notequal,
	/**
	 * Valid only with the bool type. Integer checks accept the other six operators.
	 */
	exists,
	column_exists
}
