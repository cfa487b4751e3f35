package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * The stored feedback that feedback/save answers with. Callers only test that it is present, so it
 * keeps no fields.
 */
public class FeedBackData {
}
