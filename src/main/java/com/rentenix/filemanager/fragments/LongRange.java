/*
 * Takes a minimum and maximum in its constructor; the class declares no fields or other members.
 */
package com.rentenix.filemanager.fragments;

public class LongRange{
    public LongRange(long min, long max){
    }
}
