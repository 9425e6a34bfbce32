/*
 * Declares an empty class with no members or behaviour.
 */
package com.zenvenix.mob.news.utils;

public class NewsAppGlideModule {}
