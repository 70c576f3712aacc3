/*
 * Declares a final class with no members or behaviour of its own.
 */
package com.cyvotia.app367219;

public final class ReservedConstants {
}
