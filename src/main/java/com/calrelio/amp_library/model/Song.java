package com.calrelio.amp_library.model;

/**
 * A track on the device. The notification loads its artwork only when startTime is set.
 */
public class Song {

    public long startTime;
}
