package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * An answer that carries only code and msg.
 */
public class Model extends RootBean {
}
