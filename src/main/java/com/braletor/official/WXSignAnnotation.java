/*
 * Memberless marker annotation, kept only in class files by default.
 */
package com.braletor.official;

public @interface WXSignAnnotation {

}
