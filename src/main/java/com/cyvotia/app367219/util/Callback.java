/*
 * Declares an empty interface; ErrorDialogListener keeps a field of this type.
 */
package com.cyvotia.app367219.util;

public interface Callback {
}
