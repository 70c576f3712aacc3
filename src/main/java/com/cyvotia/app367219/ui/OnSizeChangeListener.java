/*
 * Declares an empty abstract type with no members of its own.
 */
package com.cyvotia.app367219.ui;

public abstract class OnSizeChangeListener {
}
