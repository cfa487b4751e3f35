/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class CommentData {
}
