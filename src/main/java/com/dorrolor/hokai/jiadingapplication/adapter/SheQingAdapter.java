/*
 * Declares an empty class with no fields or methods.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

public class SheQingAdapter{
}
