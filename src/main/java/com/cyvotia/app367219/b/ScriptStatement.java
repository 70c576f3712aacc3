package com.cyvotia.app367219.b;

/**
 * Data type describing a script to execute.
 * 
 */
public final class ScriptStatement {
	/**
	 * The ID of the statement.  Allows statements other than dependencies to be executed conditionally.  
	 */
	private String id;
	
	/**
	 * The ID of the statement which this statement depends on for execution.  
	 */
	private String dependsOn;
	
	/**
	 * The expected result of this statement.  Compared against the statement's actual result.
	 */
	private String result;
	
	/**
	 * The return value of the statement, expressed as a ValueType.
	 */
	private String type;
	
	/**
	 * Specified the operator that should act on the expected result to reach a true/false value.
	 */
	private String condition;
	
	/**
	 * The mode in which the statement should be run, i.e. update, select, insert.
	 */
	private String mode;
	
	/**
	 * Field specified when a column MUST exist on a table.
	 */
	private String columnName;
	
	/**
	 * Whether this statement is only evaluated as a dependency of other statements.
	 */
	private boolean dependent = false;

	/**
	 * When the statement should be run.
	 */
	private String runAt;
	
	/**
	 * The SQL script to execute.
	 */
	private String script;	
	
	/**
	 * Returns the ID of the statement this statement depends on.  
	 * @return The ID of the statement this statement depends on.
	 */
    public final String getDependsOn() {
		// Null means no dependency. An id that matches no statement is logged and ignored.
		return dependsOn;
	}

    /**
	 * Specifies the statement this statement depends on.
	 * @param dependsOn The ID of the statement to depend on.
	 */
	public final void setDependsOn(String dependsOn) {
		this.dependsOn = dependsOn;
	}
	
	/**
	 * Returns the condition type. 
	 * @return the condition type, expressed as a string.
	 */
	public final String getCondition() {
		return condition;
	}

	/**
	 * Sets the condition type.
	 * @param condition the condition type, expressed as the name of a {@link ConditionOperator}.
	 */
	public final void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Returns the expected result of this statement.
	 * @return the statement's expected result.
	 */
	public final String getResult() {
		// For integer types this must parse as a long, or the dependency fails. For bool, anything
		// but "true" counts as false.
		return result;
	}

	/**
	 * Sets the expected result of this statement.
	 * @param result The expected result, as a string.  Must correspond to the corresponding {@link ValueType}.
	 */
	public final void setResult(String result) {
		this.result = result;
	}

	/**
	 * Returns the return type of this statement.
	 * @return The statement's return type, expressed as a string.
	 */
	public final String getType() {
		// Must be null or a ValueType name. When null, a dependency fails.
		return type;
	}

	/**
	 * Sets the return type of this statement.
	 * @param type The return type, expressed as a corresponding {@link ValueType}.
	 */
	public final void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the ID of this statement.
	 * @return The statement's ID.
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Sets the ID of this statement.
	 * @param id The ID by which other statements may depend on this statement.
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the statement mode.  Must be a string corresponding to a {@link StatementMode}.
	 * @return The statement mode.
	 */
	public final String getMode() {
		// In a dependency, null means select. In a standalone statement, null or an unknown name
		// stops it from running.
		return mode;
	}

	/**
	 * Sets the statement mode.
	 * @param mode A string corresponding to a {@link StatementMode}.
	 */
	public final void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Returns the script to be executed using this statement.
	 */
	public final String getScript() {
		return script;
	}

	/**
	 * Sets the script to be executed using this statement.
	 */
	public final void setScript(String script) {
		this.script = script;
	}

	/**
	 * Returns whether this statement is a dependency that is not executed on its own.
	 * @return Whether the statement is a dependency.
	 */
	public final boolean isDependent() {
		// Defaults to false, and the handler only changes it when the dependent attribute is
		// non-blank.
		return dependent;
	}

	/**
	 * Sets whether this statement is a dependency that is not executed on its own.
	 */
	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}
	
	/**
	 * Set when the statement should run
	 * @param runAt When the statement should run.
	 */
	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id takes part, so this matches equals(). A null id hashes to 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ScriptStatement other = (ScriptStatement) obj;
		// Identity is the id alone: two statements with the same id are equal whatever their
		// script, and two null ids are equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public final String getColumnName() {
		return columnName;
	}

	public final void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
