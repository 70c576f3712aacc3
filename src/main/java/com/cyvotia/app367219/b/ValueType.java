package com.cyvotia.app367219.b;

/**
 * List of the data types that are possible to return in a script. 
 */
public enum ValueType { string, integer, bool }
