/*
 * Declares a class whose main method does nothing when run.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

public class Test {
    public static void main(String[] args) {
    }

}
