/*
 * Turns a Gregorian date into a Jalali year, month and day, kept in fields and printed by toString
 * as yyyy-MM-dd. setGregorianDate converts the date to a day number and guesses the Jalali year.
 * It then walks a table of year boundaries to find the March day on which that year begins, and
 * counts the months from there. Until setGregorianDate is called, toString gives 0000-00-00.
 */
package ir.melverex.nitro.util;

// Converts a Gregorian date to the Jalali (Persian) calendar.
public final class JalaliDate {

    private int year;
    private int month;
    private int day;
    private int shamsiYear, monthIndex, dayIndex, gregorianYear, leapCorrection, leapOffset, gregorianMonth;

    private static int julianDayNumber(int iY, int iM, int iD, int iDayofWeek) {

        // The formula relies on Java integer division truncating toward zero: (iM - 14) / 12 is -1
        // for January and February and 0 for March to December.
        int l = iD - 32075 + (1461 * (iY + 4800 + ((iM - 14) / 12))) / 4 + (367 * (iM - 2 - ((iM - 14) / 12) * 12)) / 12 - (3 * ((iY + 4900 + ((iM - 14) / 12)) / 100)) / 4;
        int _366 = (iY + ((iM - 8) / 6));
        int _367 = (((100100 + _366) / 100) * 3) / 4;

        return l - _367 + 752;
    }

    public final void setGregorianDate(int year, int month, int day) {
        int julianDayNumber = julianDayNumber(year, month, day, 0);
        int l = julianDayNumber * 4 + 139361631 + ((julianDayNumber * 4 + 183187720) / 146097 * 3 / 4 << 2) - 3908;
        int _5 = (l % 1461 / 4 * 5 + 308) / 153;
        int _12 = (_5 % 12);
        gregorianMonth = _12 + 1;
        gregorianYear = l / 1461 - 100100 + (8 - gregorianMonth) / 6;
        int _621 = 621;
        shamsiYear = gregorianYear - _621;

        int _33 = 33;
        int _3 = 3;
        int _4 = 4;
        int[] aKabise = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
        leapCorrection = leapOffset = 0;

        gregorianYear = shamsiYear + _621;
        int kabiseh = aKabise[0];
        int iAdr = 19;
        int j = 1;
        int leap = -14;
        // Each pass adds the leap days of one table interval, until the first entry above the year
        // is found; that branch sets j past the end to stop the loop.
        while (j <= iAdr) {
            int l_J = shamsiYear;
            int gapYears = aKabise[j] - kabiseh;
            if (l_J < aKabise[j]) {
                int pastYears = l_J - kabiseh;
                leap = leap + ((pastYears / _33) * 8) + ((pastYears % _33 + _3) / _4);
                if ((gapYears % _33) == _4 && (gapYears - pastYears) == _4)
                    leap = leap + 1;

                int fCorrection = ((gregorianYear / _4) - (gregorianYear / 100 + 1) * 3 / _4 - 150);
                // leapCorrection is used below as the day of March on which the Jalali year
                // starts.
                leapCorrection = ((20 + leap) - fCorrection);
                if ((gapYears - pastYears) < 6) {
                    pastYears = pastYears - gapYears + (gapYears + 4) / _33 * _33;
                }
                pastYears++;
                leapOffset = (((pastYears % _33) - 1) % _4);
                if (leapOffset == -1)
                    leapOffset = 4;

                j = iAdr + 10;
            } else {
                leap = leap + ((gapYears / _33) * 8) + ((gapYears % _33) / _4);
                kabiseh = aKabise[j];
                j++;
            }
        }

        int march = julianDayNumber(gregorianYear, _3, leapCorrection, 0);
        int farvardinCalculated = julianDayNumber - march;
        // Offsets up to 185 fall in the six 31-day months: offset 40 gives month 2, day 10. Later
        // offsets use 30-day months counted from 186: offset 200 gives 14, which is month 7, day
        // 15.
        if (farvardinCalculated >= 0) {
            if (farvardinCalculated <= 185) {
                monthIndex = 1 + (farvardinCalculated / 31);
                dayIndex = ((farvardinCalculated % 31) + 1);
            } else {
                farvardinCalculated -= 186;
                monthIndex = 7 + (farvardinCalculated / 30);
                dayIndex = ((farvardinCalculated % 30) + 1);
            }
        } else {
            // A date before the year start belongs to the previous year, counted from its seventh
            // month: offset -1 becomes 178, which is month 12, day 29, or with leapOffset 1 it
            // becomes 179, which is month 12, day 30.
            shamsiYear--;
            farvardinCalculated += 179;
            if (leapOffset == 1)
                farvardinCalculated += 1;
            monthIndex = 7 + (farvardinCalculated / 30);
            dayIndex = (farvardinCalculated % 30) + 1;
        }

        this.year = shamsiYear;
        this.month = monthIndex;
        this.day = dayIndex;
    }

    @Override
    public final String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

}
