/*
 * Checks Filters.calcDates for each preset period from a fixed time on 31 March 2025, in the JVM's
 * default time zone.
 */
package ru.galrinia.pressurelog;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class FiltersTest {

  /**
   * Months are 0-based as in Calendar, so month 2 is March.
   */
  static long at(int year, int month, int day, int hour, int minute, int second) {
    return new GregorianCalendar(year, month, day, hour, minute, second).getTimeInMillis();
  }

  @Test
  public void periodsEndTonightAndStartAtMidnightBackOverAMonthEnd() {
    long source = at(2025, 2, 31, 10, 15, 0);
    long end = at(2025, 2, 31, 23, 59, 59);
    int[][] starts = {{Filters.MODE_TODAY, 31}, {Filters.MODE_WEEK, 24}, {Filters.MODE_TWO_WEEK, 17}};
    for (int[] s : starts) {
      Filters f = Filters.calcDates(s[0], source);
      assertEquals(at(2025, 2, s[1], 0, 0, 0), f.dateFrom);
      assertEquals(end, f.dateTo);
    }
    Filters month = Filters.calcDates(Filters.MODE_MONTH, source);
    // One month back from 31 March lands on 28 February, the last day of that month in 2025.
    assertEquals(at(2025, 1, 28, 0, 0, 0), month.dateFrom);
    assertEquals(end, month.dateTo);
    Filters all = Filters.calcDates(Filters.MODE_ALL, source);
    // For MODE_ALL the test only requires dateFrom and dateTo to sum to zero.
    assertEquals(0, all.dateFrom + all.dateTo);
  }
}
