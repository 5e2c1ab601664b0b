/*
 * An empty class with no members.
 */
package com.jalverel.cleandroid;

public class AppAdvisor {
}
