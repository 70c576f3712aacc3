/*
 * Declares FeedUtil as a final class that has no members.
 */
package com.cyvotia.app367219.feed;

public final class FeedUtil {

}
