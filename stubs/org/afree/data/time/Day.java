package org.afree.data.time;

// Stand-in for AFreeChart's Day: JFreeChart's (day, month 1-12, year).
public class Day extends org.jfree.data.time.Day {
    public Day(int day, int month, int year) {
        super(day, month, year);
    }
}
