package com.cyvotia.app367219.b;

/**
 * Denotes the mode of an SQL statement.
 */
public enum StatementMode { select, update, insert }
