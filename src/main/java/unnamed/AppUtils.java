/*
 * Computes the sun's position and its local rise, set and meridian-transit times for a date and
 * place, and formats them as clock strings. sunRiseSetTimes calls findSunEvent once per event;
 * findSunEvent refines a day-fraction guess by repeatedly evaluating sunEclipticLongitude,
 * sunDistance, rightAscension, declination, localSiderealTime and hourAngle at the guessed time.
 * formatRiseSetPair turns each day fraction into two strings through formatMoonTime, which reads
 * the 24-hour preference and the default locale. All methods are static and keep no shared state;
 * t everywhere is days from the epoch divided by 365.25.
 */
package unnamed;

import androidx.preference.PreferenceManager;

import com.torletia.simplemoonphasecalendar.DetailActivity;
import com.torletia.simplemoonphasecalendar.R;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Declared abstract and holds only static methods, so callers use it without an instance.
 */
public abstract class AppUtils {
   /**
    * Returns the mean longitude 360.00769*t + 280.4603 plus the periodic correction m, in degrees
    * within [0, 360).
    */
   public static double sunEclipticLongitude(double t) {
      // Periodic terms, summed from the innermost (last) term outwards.
      double m = Math.sin(Math.toRadians(normalizeDegrees360(44.43 * t + 329.7))) * 0.0003;
      m = ErrorTypeUtils.sumTerm(t * 1079.97, 352.5, 0.0003, m);
      m = ErrorTypeUtils.sumTerm(t * 720.02, 21.1, 0.0004, m);
      m = ErrorTypeUtils.sumTerm(299.3 * t, 157.3, 0.0004, m);
      m = ErrorTypeUtils.sumTerm(315.56 * t, 234.9, 0.0004, m);
      m = ErrorTypeUtils.sumTerm(t * 22.81, 291.2, 0.0005, m);
      m = ErrorTypeUtils.sumTerm(1.5 * t, 207.4, 0.0005, m);
      m = ErrorTypeUtils.sumTerm(t * 337.18, 29.8, 0.0006, m);
      m = ErrorTypeUtils.sumTerm(30.35 * t, 206.8, 0.0007, m);
      m = ErrorTypeUtils.sumTerm(t * 90.38, 153.3, 0.0007, m);
      m = ErrorTypeUtils.sumTerm(t * 659.29, 132.5, 0.0008, m);
      m = ErrorTypeUtils.sumTerm(225.18 * t, 81.4, 0.0013, m);
      m = ErrorTypeUtils.sumTerm(t * 450.37, 343.2, 0.0015, m);
      m = ErrorTypeUtils.sumTerm(0.2 * t, 251.3, 0.0018, m);
      m = ErrorTypeUtils.sumTerm(t * 4452.67, 297.8, 0.0018, m);
      m = ErrorTypeUtils.sumTerm(t * 329.64, 247.1, 0.002, m);
      m = ErrorTypeUtils.sumTerm(19.341 * t, 234.95, 0.0048, m);
      m = ErrorTypeUtils.sumTerm(t * 719.981, 355.05, 0.02, m);
      // The largest term, whose amplitude shrinks slowly with t: 1.9146 at t = 0, 1.9141 at t =
      // 10.
      m = ErrorTypeUtils.sumTerm(359.991 * t, 357.538, 1.9146 - 5e-05 * t, m);
      double l0 = 360.00769 * t + 280.4603;
      // l0 grows by about 360 per year, so it is wrapped first; adding m can push a value just
      // below 360 past it, hence the second wrap.
      return normalizeDegrees360(normalizeDegrees360(l0) + m);
   }

   /**
    * Returns six strings: indices 0 to 2 are rise, set and transit in the user's display format, 3
    * to 5 the same times in 24-hour form; a missing event shows "--:--".
    */
   public static String[] sunRiseSetTimes(DetailActivity activity, boolean noMovement, int year, int month, int date, double lat, double lng, TimeZone timeZone) {
      double zoneOffset = TimeMath.zoneOffsetDays(year, month - 1, date, 0, 0, timeZone);
      String[] tmpArray = new String[6];
      // These hour/minute fields stay "--" when an event is missing; isError then keeps them from
      // reaching Integer.parseInt.
      String[] result = new String[]{"--", "--"};
      String[] setResult = new String[]{"--", "--"};
      String[] culminationResult = new String[]{"--", "--"};
      double riseAdjustment = 0.0;
      double setAdjustment = 0.0;
      // Outside this coordinate box, rise and set times use an altitude correction.
      if (!noMovement && !(lat > 20.42 && lat < 45.56 && lng > 122.92 && lng < 153.99 && (!(lat > 40.8) || !(lng < 137.92)) && (!(lat > 35.0) || !(lat < 40.8) || !(lng < 130.35)))) {
         riseAdjustment = 1.0;
         setAdjustment = -1.0;
      }

      String[] sunRise = formatRiseSetPair(activity, findSunEvent(0, lng, lat, riseAdjustment, year, month, date, zoneOffset));
      String[] sunSet = formatRiseSetPair(activity, findSunEvent(1, lng, lat, setAdjustment, year, month, date, zoneOffset));
      String[] sunTransit = formatRiseSetPair(activity, findSunEvent(2, lng, lat, 0.0, year, month, date, zoneOffset));
      String prefixZeroHour = "";
      boolean isError = false;
      // Index 1 is always the 24-hour form, so the split hour is a plain number whatever the
      // display preference.
      if (sunRise[1].equals("--:--")) {
         tmpArray[0] = "--:--";
         tmpArray[3] = "--:--";
         isError = true;
      } else {
         result = sunRise[1].split(":");
      }

      if (sunSet[1].equals("--:--")) {
         tmpArray[1] = "--:--";
         tmpArray[4] = "--:--";
         isError = true;
      } else {
         setResult = sunSet[1].split(":");
      }

      if (sunTransit[1].equals("--:--")) {
         tmpArray[2] = "--:--";
         tmpArray[5] = "--:--";
         isError = true;
      } else {
         culminationResult = sunTransit[1].split(":");
      }

      // These overwrite the placeholders above, which is harmless because a missing event already
      // yields "--:--" in both slots.
      tmpArray[0] = sunRise[0];
      tmpArray[3] = sunRise[1];
      // Set gets the "p" prefix when the rise hour is larger than the set hour, e.g. rise 19 and
      // set 3; equal hours get none.
      if (!result[0].equals("NaN") && !setResult[0].equals("NaN") && !isError && Integer.parseInt(result[0]) > Integer.parseInt(setResult[0])) {
         prefixZeroHour = "p";
      }

      tmpArray[1] = prefixZeroHour + sunSet[0];
      tmpArray[4] = prefixZeroHour + sunSet[1];
      // Transit is prefixed only when the rise hour exceeds the set hour and the set hour exceeds
      // the transit hour.
      if (!setResult[0].equals("NaN") && !culminationResult[0].equals("NaN") && !isError && Integer.parseInt(setResult[0]) > Integer.parseInt(culminationResult[0]) && Integer.parseInt(result[0]) > Integer.parseInt(setResult[0])) {
         prefixZeroHour = "p";
      } else {
         // Reset is needed because prefixZeroHour may still hold the set's prefix.
         prefixZeroHour = "";
      }

      tmpArray[2] = prefixZeroHour + sunTransit[0];
      tmpArray[5] = prefixZeroHour + sunTransit[1];
      return tmpArray;
   }

   // mode: 0 = rise, 1 = set, 2 = meridian transit. Returns the fraction of the day, or -99.0 if there is none.
   public static double findSunEvent(int mode, double lng, double la, double riseAdjustment, int year, int month, int date, double zoneOffset) {
      // Converts an estimate in seconds to days: for 2020, (30*0.8 + 57) = 81 s, about 0.0009375
      // days.
      double deltaT = ((year - 1990.0) * 0.8 + 57.0) / 86400.0;
      int yearOffset = year - 2000;
      // January and February count as months 13 and 14 of the previous year, so February's length
      // only affects the end of the counted year.
      if (month <= 2) {
         month += 12;
         yearOffset = year - 2001;
      }
      double y = yearOffset;
      double m = month;
      double days = 30.0 * m + 365.0 * y + date - 33.5;
      days = Math.floor((m + 1.0) * 3.0 / 5.0) + days;
      // For 2000-03-01: 90 + 1 - 33.5 = 57.5, +2 = 59.5, +0 = 59.5, the days from noon of 1
      // January 2000 to that local midnight before zoneOffset.
      double dd = Math.floor(y / 4.0) + days - zoneOffset;
      // Starting guess is noon, as a fraction of the local day.
      double mm = 0.5;
      double sqrt;
      double riseCoefficient;
      // Only the sign of riseAdjustment and its square root matter; riseS is subtracted from the
      // target altitude.
      if (riseAdjustment < 0.0) {
         sqrt = Math.sqrt(-riseAdjustment);
         riseCoefficient = -0.0353333;
      } else {
         riseCoefficient = 0.0353333;
         sqrt = Math.sqrt(riseAdjustment);
      }
      double riseS = sqrt * riseCoefficient;
      double du = 1.0;

      // Stops once a correction is under 5e-05 day, about 4.3 s. If hourAngle yields NaN, du and
      // mm become NaN, the comparison is false, and the loop ends.
      while (Math.abs(du) > 5e-05) {
         // Sun position is recomputed each pass because it depends on the current guess mm.
         double t = (dd + mm + deltaT) / 365.25;
         double sunLon = sunEclipticLongitude(t);
         double sunDist = sunDistance(t);
         double sunRa = rightAscension(sunLon, t);
         double sundecl = declination(sunLon, t);
         double siderealTime = localSiderealTime(mm - zoneOffset, lng, t);
         // du is the wanted hour angle minus the current one (sidereal time minus right
         // ascension), wrapped to ±180 and divided by 360 to give days. At distance 1 and riseS 0
         // the target altitude is -0.8501072 degrees.
         du = normalizeDegrees180(hourAngle(mode, sundecl, la, -(0.266994 / sunDist) - 0.585556 - riseS + 0.0024428 / sunDist) - (siderealTime - sunRa)) / 360.0;
         mm += du;
      }

      // Above latitude 82 a NaN result is retried from starting guesses 0.1, 0.2 … 1.0.
      if (Double.isNaN(mm) && la > 82.0) {
         for (int step = 1; step < 11; step++) {
            double start = step * 0.1;
            double delta = 1.0;
            while (Math.abs(delta) > 5e-05) {
               double t = (dd + start + deltaT) / 365.25;
               double sunLon = sunEclipticLongitude(t);
               double sunDist = sunDistance(t);
               double sunRa = rightAscension(sunLon, t);
               double sundecl = declination(sunLon, t);
               double siderealTime = localSiderealTime(start - zoneOffset, lng, t);
               delta = normalizeDegrees180(hourAngle(mode, sundecl, la, -(0.266994 / sunDist) - 0.585556 - riseS + 0.0024428 / sunDist) - (siderealTime - sunRa)) / 360.0;
               start += delta;
            }
            // The first start whose iteration does not end in NaN is kept.
            if (!Double.isNaN(start)) {
               mm = start;
               break;
            }
         }
      }

      // NaN becomes -1 so the range check below rejects it.
      if (Double.isNaN(mm)) {
         mm = -1.0;
      }
      // Only times inside the local day [0, 1) count; anything else returns -99, the no-event
      // marker.
      if (!(mm < 0.0) && !(mm >= 1.0)) {
         return mm;
      }
      return -99.0;
   }

   /**
    * Returns degrees: 0 for transit, otherwise acos((sin h - sin φ sin δ)/(cos φ cos δ)), negative
    * for rise and positive for set. At φ = 0, δ = 0, h = 0 the ratio is 0, giving -90 and 90, six
    * hours either side of transit.
    */
   public static double hourAngle(int mode, double sundecl, double la, double altitude) {
      if (mode == 2) {
         return 0.0;
      } else {
         double numerator = Math.sin(Math.toRadians(altitude));
         double declTerm = Math.sin(Math.toRadians(sundecl));
         numerator -= Math.sin(Math.toRadians(la)) * declTerm;
         declTerm = Math.cos(Math.toRadians(sundecl));
         // When the ratio is outside [-1, 1], acos returns NaN, which findSunEvent treats as no
         // event.
         double du = numerator / (Math.cos(Math.toRadians(la)) * declTerm);
         du = Math.acos(du);
         du = Math.toDegrees(du);
         if (mode == 0 && du > 0.0) {
            du = -du;
         }

         return mode == 1 && du < 0.0 ? -du : du;
      }
   }

   public static double localSiderealTime(double dayFraction, double longitude, double t) {
      // dayFraction is the caller's mm minus zoneOffset; each whole day adds 360 degrees, t adds
      // the yearly drift, and longitude is added in degrees before wrapping to [0, 360).
      return normalizeDegrees360((dayFraction + 0.375) * 360.0 + (3.879e-08 * t * t + (360.007700536 * t + 325.4606)) + longitude);
   }

    /**
     * Wraps by whole turns into [-180, 180], e.g. 190 becomes -170; NaN passes through unchanged.
     */
    public static double normalizeDegrees180(double d) {
        while (d > 180.0) {
            d -= 360.0;
        }
        while (d < -180.0) {
            d += 360.0;
        }
        return d;
    }

    /**
     * Non-negative input maps into [0, 360), e.g. 725 gives 5; negative input is measured back
     * from 360, e.g. -30 gives 330.
     */
    public static double normalizeDegrees360(double d) {
        if (d < 0.0d) {
            double abs = -d;
            d = 360.0d - (abs - (Math.floor(abs / 360.0d) * 360.0d));
        } else {
            d -= Math.floor(d / 360.0d) * 360.0d;
        }
        return d;
    }

    public static String[] formatRiseSetPair(DetailActivity detailActivity, double d) {
        String[] strArr = new String[2];
        // -99 is findSunEvent's no-event value.
        if (d == -99.0d) {
            strArr[0] = "--:--";
            strArr[1] = "--:--";
            return strArr;
        }
        // 0.5208 gives 12.4992 hours, floor 12, minutes round(29.95) = 30, so 12:30.
        double d2 = d * 24.0d;
        double floor = Math.floor(d2);
        double round = Math.round((d2 - floor) * 60.0d);
        // A minute rounded to 60 carries into the hour: 0.41666 gives 9:60, shown as 10:00; a
        // carry to 24 is held at 23:59 to stay within the day.
        if (round == 60.0d) {
            floor += 1.0d;
            if (floor == 24.0d) {
                floor = 23.0d;
                round = 59.0d;
            } else {
                round = 0.0d;
            }
        }
        double d3 = floor < 0.0d ? floor + 24.0d : floor;
        // Index 0 follows the 24-hour preference; index 1 always uses 24-hour form.
        strArr[0] = formatMoonTime(detailActivity, d3, round, false);
        strArr[1] = formatMoonTime(detailActivity, d3, round, true);
        return strArr;
    }

    public static String formatMoonTime(DetailActivity detailActivity, double hour, double minute, boolean force24Hour) {
        // The 24-hour display defaults to on when the preference is unset.
        boolean use24Hour = PreferenceManager.getDefaultSharedPreferences(detailActivity).getBoolean("prefkey_disp24h", true);
        DecimalFormat decimalFormat = new DecimalFormat("#0");
        DecimalFormat decimalFormat2 = new DecimalFormat("#00");
        String amPm = detailActivity.getString(R.string.pref_disp24h_am);
        boolean isJapanese = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
        String separator = "";
        // 12-hour form is used only when the 24h preference is off and force24Hour is false.
        if (!use24Hour && !force24Hour) {
            separator = " ";
            // Hours 12 to 23 take the PM string: 13 shows as 1, and 12 stays 12 except in
            // Japanese, where it becomes 0.
            if (hour > 11.0d) {
                amPm = detailActivity.getString(R.string.pref_disp24h_pm);
                if (hour != 12.0d || isJapanese) {
                    hour -= 12.0d;
                }
            } else if (hour == 0.0d && !isJapanese) {
                hour = 12.0d;
            }
        } else {
            amPm = "";
        }
        StringBuilder sb = new StringBuilder();
        String minutes;
        if (isJapanese) {
            // Japanese puts the AM/PM marker before the hour.
            sb.append(ErrorTypeUtils.builderOf(amPm).append(decimalFormat.format(hour)).toString());
            minutes = decimalFormat2.format(minute);
        } else {
            // Gives hour, colon, minutes, then a space and the marker in 12-hour mode, e.g. 1:05
            // followed by the PM string; in 24-hour mode both are empty, giving 13:05.
            sb.append(decimalFormat.format(hour));
            StringBuilder sb2 = new StringBuilder();
            sb2.append(decimalFormat2.format(minute));
            sb2.append(separator);
            sb2.append(amPm);
            minutes = sb2.toString();
        }
        sb.append(":");
        sb.append(minutes);
        return sb.toString();
    }

   public static double rightAscension(double eclipLong, double t) {
      // Mean obliquity in degrees, decreasing slightly as t grows.
      double meanOb = Math.toRadians(23.439291 - t * 0.000130042);
      double lon = Math.toRadians(eclipLong);
      double dy1 = Math.cos(lon);
      double dx1 = Math.sin(lon);
      double ra = Math.toDegrees(Math.atan(Math.cos(meanOb) * dx1 / dy1));
      // atan only returns -90 to 90, so a negative cosine moves the result to the opposite half:
      // longitude 135 gives atan(-0.9175) = -42.54, plus 180 = 137.46.
      if (dy1 < 0.0) {
         ra += 180.0;
      }

      // Brings the result into [0, 360).
      return ra < 0.0 ? ra + 360.0 : ra;
   }

   public static double declination(double eclipLong, double t) {
      double meanOb = Math.toRadians(23.439291 - 1.30042E-4 * t);
      eclipLong = Math.toRadians(eclipLong);
      double x = Math.sin(eclipLong) * Math.sin(meanOb);
      // Treats the sun as lying on the ecliptic: longitude 90 gives a declination equal to the
      // obliquity, about 23.44.
      return Math.toDegrees(Math.asin(x));
   }

   public static double sunDistance(double t) {
      double rmm = ErrorTypeUtils.sumTerm(t * 4452.67, 27.8, 1.3e-05,
              ErrorTypeUtils.sumTerm(t * 450.4, 254.0, 7e-06, Math.sin(Math.toRadians(normalizeDegrees360(329.6 * t + 156.0))) * 7e-06));
      double dd = ErrorTypeUtils.sumTerm(t * 359.991, 267.54, 0.007256 - 2e-07 * t,
              ErrorTypeUtils.sumTerm(t * 719.98, 265.1, 9.1e-05, Math.sin(Math.toRadians(normalizeDegrees360(90.0))) * 3e-05 + rmm));
      // dd is a sum of small terms, so the result is 10 to a small power, near 1.
      return Math.pow(10.0, dd);
   }

}
