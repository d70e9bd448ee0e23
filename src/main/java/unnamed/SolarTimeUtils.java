/*
 * Computes moonrise, moonset and meridian-transit times for a date and place, and formats them as
 * clock strings. moonRiseSetTimes picks the target heights and calls moonEventTime once per event.
 * It formats each day fraction with formatRiseSet and formatTime, and prefixes "p" to set and
 * transit times whose hours fall before the rise hour. moonEventTime iterates from midday. On each
 * pass it rebuilds the Moon's ecliptic longitude and latitude from sine series, converts them to
 * right ascension and declination, and moves the time estimate by the gap between the target hour
 * angle and the current one. The class holds no state besides the MERGE_OPERATION constant, and
 * every method is static.
 */
package unnamed;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.torletia.simplemoonphasecalendar.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class SolarTimeUtils {
    // The merge step MainActivity hands to the ads graph.
    public static final ContextMergeOperation MERGE_OPERATION = new ContextMergeOperation((byte) 0);

    /**
     * cos H = (sin altitude - sin latitude sin declination) / (cos latitude cos declination). Math.acos gives 0..180, so event 0 returns the
     * negative angle, event 1 the positive one, and event 2 always 0. A cosine outside [-1, 1] gives NaN,
     * and moonEventTime relies on that to detect an unreachable altitude.
     */
    public static double hourAngle(int event, double declination, double latitude, double altitude) {
        // Event 2 skips the acos entirely, so it never yields NaN, even when the target altitude
        // cannot be reached.
        if (event == 2) {
            return 0.0d;
        }
        // With latitude 0 and declination 0 the ratio is just sin(altitude), so altitude 0 gives
        // acos(0) = 90 degrees: event 0 returns -90 and event 1 returns 90.
        double acos = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(altitude)) - (Math.sin(Math.toRadians(latitude)) * Math.sin(Math.toRadians(declination)))) / (Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(declination)))));
        // Any event value other than 0 or 1 falls into the last branch and returns acos unchanged;
        // a NaN acos stays NaN on every branch.
        return event == 0 ? (acos <= 0.0d || acos <= 0.0d) ? acos : -acos : (event != 1 || acos >= 0.0d) ? acos : -acos;
    }

    /**
     * hour is whole hours and minute is minutes. force24Hour forces the 24-hour form with no AM/PM marker, whatever
     * the preference (which defaults to on).
     */
    public static String formatTime(Context context, double hour, double minute, boolean force24Hour) {
        String hourText;
        String minuteText;
        String separator;
        // The preference is read on each call, so a changed setting applies to the next string
        // without any cache.
        boolean use24Hour = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefkey_disp24h", true);
        // "#0" prints the hour without padding (7) and "#00" pads minutes to two digits (07);
        // formatRiseSet supplies whole numbers, so neither format has fractions to round.
        NumberFormat decimalFormat = new DecimalFormat("#0");
        NumberFormat decimalFormat2 = new DecimalFormat("#00");
        // The AM marker is loaded up front and then replaced below by the PM string or by an empty
        // string.
        String amPm = context.getString(R.string.pref_disp24h_am);
        boolean isJapanese = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
        if (!use24Hour && !force24Hour) {
            separator = " ";
            // Hour 13 becomes 1 with the PM marker. Hour 12 keeps 12 with PM, except in Japanese,
            // where it becomes 0. Hour 0 shows as 12 AM outside Japanese and as 0 with the AM
            // marker in Japanese.
            if (hour > 11.0d) {
                amPm = context.getString(R.string.pref_disp24h_pm);
                if (hour != 12.0d || isJapanese) {
                    hour -= 12.0d;
                }
            } else if (hour == 0.0d && !isJapanese) {
                hour = 12.0d;
            }
        } else {
            // An empty marker and separator make the shared concatenation below print plain
            // 24-hour text, such as 7:05.
            amPm = "";
            separator = "";
        }
        if (isJapanese) {
            // Japanese puts the AM/PM marker before the hour
            hourText = ErrorTypeUtils.builderOf(amPm).append(decimalFormat.format(hour)).toString();
            minuteText = decimalFormat2.format(minute);
        } else {
            // For hour 19 and minute 5 in 12-hour mode, other locales give 7:05 followed by a
            // space and the PM marker.
            hourText = decimalFormat.format(hour);
            minuteText = decimalFormat2.format(minute) + separator + amPm;
        }
        return hourText + ":" + minuteText;
    }

    /**
     * moonEventTime passes eventTime minus zoneOffset as dayFraction, together with the same t it
     * feeds the series. It then subtracts rightAscension from this result to get the current hour
     * angle in degrees.
     */
    public static double localSiderealTime(double dayFraction, double longitude, double t) {
        // longitude degrees are added as given. With dayFraction 0, longitude 0 and t 0: 135 + 325.4606 = 460.4606, which
        // normalizes to 100.4606.
        return normalizeDegrees((dayFraction + 0.375d) * 360.0d + (3.879E-8d * t * t + (360.007700536d * t + 325.4606d)) + longitude);
    }

    /**
     * Folds into [-180, 180] by whole turns. NaN fails both tests and comes back unchanged, which
     * lets moonEventTime see a failed step.
     */
    public static double normalizeSignedDegrees(double d) {
        // Each loop pass moves one whole turn, so 370 becomes 10 and -190 becomes 170; exactly 180
        // and -180 are kept as they are.
        while (d > 180.0d) {
            d -= 360.0d;
        }
        while (d < -180.0d) {
            d += 360.0d;
        }
        return d;
    }

    public static double normalizeDegrees(double d) {
        // Positive input keeps d mod 360 in [0, 360), so 460.4606 gives 100.4606. Negative input
        // reduces the magnitude the same way and subtracts it from 360, so -30 gives 330; this
        // branch lands in (0, 360]. Every sine term in the series passes its angle through here
        // first.
        return d < 0.0d ? ((((-1.0d) * d) - (Math.floor(((-1.0d) * d) / 360.0d) * 360.0d)) * (-1.0d)) + 360.0d : d - (Math.floor(d / 360.0d) * 360.0d);
    }

    /**
     * dayFraction is a day fraction from moonEventTime, or -99 for no event. Element 0 follows the
     * 12/24-hour preference; element 1 is always the 24-hour form.
     */
    public static String[] formatRiseSet(Context context, double dayFraction) {
        // -99 is the exact value moonEventTime returns for no event, so exact equality is enough
        // here.
        if (dayFraction == -99.0d) {
            return new String[]{"--:--", "--:--"};
        }
        // Example: 0.7 day is 16.8 hours, which gives floor 16 and minutes round(48) = 48, so the
        // time is 16:48.
        double hours = dayFraction * 24.0d;
        double floor = Math.floor(hours);
        double round = Math.round((hours - floor) * 60.0d);
        // Rounding can push minutes to 60. For example, 0.49999 day is 11.99976 h, and
        // round(59.99) = 60, so the time becomes 12:00. Near the end of the day the hour would
        // reach 24, so it is clamped to 23:59 to stay on the same date.
        if (round == 60.0d) {
            floor += 1.0d;
            if (floor == 24.0d) {
                round = 59.0d;
                floor = 23.0d;
            } else {
                round = 0.0d;
            }
        }
        // A negative hour wraps one day forward, so -1 becomes 23; values from moonEventTime are
        // already in [0, 1) and never reach this branch.
        if (floor < 0.0d) {
            floor += 24.0d;
        }
        // Both strings come from the same rounded hour and minute, so they always agree.
        return new String[]{formatTime(context, floor, round, false), formatTime(context, floor, round, true)};
    }

    public static double moonParallax(double d) {
        // Each nested addSineTerm call takes a rate multiplied by d, a phase and an amplitude,
        // with the running total as its last argument. This matches the shape of the innermost
        // term, which is written out as sin(normalizeDegrees(4412 d + 227)) * 0.0003. The
        // amplitudes listed here sum to 0.074.
        double terms = ErrorTypeUtils.addSineTerm(4771.989d * d, 224.98d, 0.0518d,
                ErrorTypeUtils.addSineTerm(d * 4133.35d, 190.7d, 0.0095d,
                ErrorTypeUtils.addSineTerm(8905.34d * d, 325.7d, 0.0078d,
                ErrorTypeUtils.addSineTerm(d * 9543.98d, 0.0d, 0.0028d,
                ErrorTypeUtils.addSineTerm(13677.3d * d, 100.0d, 9.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 8545.4d, 329.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 3773.4d, 194.0d, 4.0E-4d, Math.sin(Math.toRadians(normalizeDegrees(4412.0d * d + 227.0d))) * 3.0E-4d)))))));
        // sin(normalizeDegrees(90)) is 1, so the constant part is 0.9507 degrees. moonEventTime
        // adds this result to the target altitude for rise and set.
        return Math.sin(Math.toRadians(normalizeDegrees(90.0d))) * 0.9507d + terms;
    }

    /**
     * The obliquity term is 23.439291 degrees less 0.000130042 per unit of t. atan only covers
     * -90..90, so a negative denominator adds 180 and negatives then wrap. An atan of -30 becomes
     * 330 when cos is above 0 and 150 when cos is below 0.
     */
    public static double rightAscension(double longitude, double latitude, double t) {
        // This obliquity expression matches the one in declination; the two must change together,
        // or right ascension and declination would use different tilts.
        double obliquity = Math.toRadians(23.439291d - (0.000130042d * t));
        double lat = Math.toRadians(latitude);
        double lon = Math.toRadians(longitude);
        double cos = Math.cos(lat) * Math.cos(lon);
        // The quotient is cos ε cos β sin λ - sin ε sin β over cos β cos λ. A nonzero numerator
        // over a zero denominator divides to an infinity, and atan then returns ±90.
        double atan = Math.atan(((Math.cos(obliquity) * (Math.cos(lat) * Math.sin(lon))) + (Math.sin(obliquity) * ((-1.0d) * Math.sin(lat)))) / cos);
        double degrees = Math.toDegrees(atan);
        if (cos < 0.0d) {
            degrees += 180.0d;
        }
        return degrees < 0.0d ? degrees + 360.0d : degrees;
    }

    public static double declination(double longitude, double latitude, double t) {
        // The obliquity is in radians and t is in years, so the tilt drops by about 0.013 degrees
        // per hundred years.
        double radians = Math.toRadians(23.439291d - (t * 1.30042E-4d));
        // SphericalMath.addSin builds the asin argument from the obliquity and the two products.
        // Math.asin returns -90..90 degrees, and NaN for an argument outside [-1, 1].
        return Math.toDegrees(Math.asin(SphericalMath.addSin(radians, Math.cos(Math.toRadians(latitude)) * Math.sin(Math.toRadians(longitude)), Math.cos(radians) * Math.sin(Math.toRadians(latitude)))));
    }

    /**
     * d is in years, because moonEventTime divides days by 365.25. The result is normalized, then
     * shifted into [-180, 180).
     */
    public static double moonEclipticLatitude(double d) {
        // argumentCorrection is a set of small terms added inside the main argument 4832.0202 d +
        // 93.273, not to the result.
        double argumentCorrection = ErrorTypeUtils.addSineTerm(d * 19.341d, 234.95d, 0.0267d,
                ErrorTypeUtils.addSineTerm(d * 19.36d, 322.1d, 0.0043d,
                ErrorTypeUtils.addSineTerm(d * 1.33d, 119.5d, 0.004d,
                ErrorTypeUtils.addSineTerm(d * 19.34d, 55.0d, 0.0026d, Math.sin(Math.toRadians(normalizeDegrees(19.4d * d + 307.0d))) * 5.0E-4d))));
        // mainTerms is added directly to the 5.1282-amplitude main sine before the final
        // normalization.
        double mainTerms = ErrorTypeUtils.addSineTerm(d * 9604.0088d, 228.235d, 0.2806d,
                ErrorTypeUtils.addSineTerm(60.0316d * d, 138.311d, 0.2777d,
                ErrorTypeUtils.addSineTerm(d * 4073.322d, 142.427d, 0.1732d,
                ErrorTypeUtils.addSineTerm(8965.374d * d, 194.01d, 0.0554d,
                ErrorTypeUtils.addSineTerm(d * 698.667d, 172.55d, 0.0463d,
                ErrorTypeUtils.addSineTerm(13737.362d * d, 328.96d, 0.0326d,
                ErrorTypeUtils.addSineTerm(d * 14375.997d, 3.18d, 0.0172d,
                ErrorTypeUtils.addSineTerm(8845.31d * d, 277.4d, 0.0093d,
                ErrorTypeUtils.addSineTerm(d * 4711.96d, 176.7d, 0.0088d,
                ErrorTypeUtils.addSineTerm(3713.33d * d, 144.9d, 0.0082d,
                ErrorTypeUtils.addSineTerm(d * 5470.66d, 307.6d, 0.0043d,
                ErrorTypeUtils.addSineTerm(18509.35d * d, 103.9d, 0.0042d,
                ErrorTypeUtils.addSineTerm(d * 4433.31d, 319.9d, 0.0034d,
                ErrorTypeUtils.addSineTerm(8605.38d * d, 196.5d, 0.0025d,
                ErrorTypeUtils.addSineTerm(d * 13377.37d, 331.4d, 0.0022d,
                ErrorTypeUtils.addSineTerm(1058.66d * d, 170.1d, 0.0021d,
                ErrorTypeUtils.addSineTerm(d * 9244.02d, 230.7d, 0.0019d,
                ErrorTypeUtils.addSineTerm(8206.68d * d, 243.3d, 0.0018d,
                ErrorTypeUtils.addSineTerm(d * 5192.01d, 270.8d, 0.0018d,
                ErrorTypeUtils.addSineTerm(14496.06d * d, 99.8d, 0.0017d,
                ErrorTypeUtils.addSineTerm(d * 420.02d, 135.7d, 0.0016d,
                ErrorTypeUtils.addSineTerm(9284.69d * d, 211.1d, 0.0015d,
                ErrorTypeUtils.addSineTerm(d * 9964.0d, 45.8d, 0.0015d,
                ErrorTypeUtils.addSineTerm(299.96d * d, 219.2d, 0.0014d,
                ErrorTypeUtils.addSineTerm(d * 4472.03d, 95.8d, 0.0013d,
                ErrorTypeUtils.addSineTerm(379.35d * d, 155.4d, 0.0013d,
                ErrorTypeUtils.addSineTerm(d * 4812.68d, 38.4d, 0.0012d,
                ErrorTypeUtils.addSineTerm(4851.36d * d, 148.2d, 0.0012d,
                ErrorTypeUtils.addSineTerm(d * 19147.99d, 138.3d, 0.0011d,
                ErrorTypeUtils.addSineTerm(12978.66d * d, 18.0d, 0.001d,
                ErrorTypeUtils.addSineTerm(d * 17870.7d, 70.0d, 8.0E-4d,
                ErrorTypeUtils.addSineTerm(9724.1d * d, 326.0d, 8.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 13098.7d, 294.0d, 7.0E-4d,
                ErrorTypeUtils.addSineTerm(5590.7d * d, 224.0d, 6.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 13617.3d, 52.0d, 6.0E-4d,
                ErrorTypeUtils.addSineTerm(8485.3d * d, 280.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(4193.4d * d, 239.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 9483.9d, 311.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 23281.3d, 238.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 10242.6d, 81.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 9325.4d, 13.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 14097.4d, 147.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 22642.7d, 205.0d, 3.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 18149.4d, 107.0d, 3.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 3353.3d, 146.0d, 3.0E-4d, Math.sin(Math.toRadians(normalizeDegrees(19268.0d * d + 234.0d))) * 3.0E-4d)))))))))))))))))))))))))))))))))))))))))))));
        // Examples of the final shift: a sum of -5 normalizes to 355 and returns as -5, and 190
        // returns as -170.
        double result = normalizeDegrees(Math.sin(Math.toRadians(normalizeDegrees(4832.0202d * d + 93.273d + argumentCorrection))) * 5.1282d + mainTerms);
        return result >= 180.0d ? result - 360.0d : result;
    }

    public static double moonEclipticLongitude(double d) {
        // As in the latitude series, the terms gathered into d5 perturb the argument of the
        // 6.2887-amplitude main sine rather than the longitude itself.
        double argumentCorrection = ErrorTypeUtils.addSineTerm(d * 0.2d, 71.0d, 6.0E-4d, Math.sin(Math.toRadians(normalizeDegrees(19.3d * d + 54.0d))) * 6.0E-4d);
        // d1 and d2 are reused. d2 feeds the 0.002 sine into both d3 and mediumTerms, and d1
        // appears again as the rate of a mainTerms entry, so changing either one moves three terms
        // at once.
        double d1 = d * 19.34d;
        double d2 = d1 + 55.0d;
        double d3 = Math.sin(Math.toRadians(normalizeDegrees(d2))) * 0.002d + argumentCorrection;
        // d4 likewise serves both the 0.004 term in d5 and the innermost mainTerms term.
        double d4 = 1.33d * d + 119.5d;
        double d5 = Math.sin(Math.toRadians(normalizeDegrees(d4))) * 0.004d + d3;
        // smallTerms, mediumTerms and mainTerms nest in that order, and each total is passed into
        // the next as its running sum.
        double smallTerms = ErrorTypeUtils.addSineTerm(d * 4013.29d, 4.1d, 0.0018d,
                ErrorTypeUtils.addSineTerm(18569.38d * d, 242.2d, 0.0016d,
                ErrorTypeUtils.addSineTerm(d * 12678.71d, 339.0d, 0.0012d,
                ErrorTypeUtils.addSineTerm(19208.02d * d, 276.5d, 0.0011d,
                ErrorTypeUtils.addSineTerm(d * 8586.0d, 218.0d, 9.0E-4d,
                ErrorTypeUtils.addSineTerm(14037.3d * d, 188.0d, 8.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 7906.7d, 204.0d, 8.0E-4d,
                ErrorTypeUtils.addSineTerm(4052.0d * d, 140.0d, 7.0E-4d,
                ErrorTypeUtils.addSineTerm(4853.3d * d, 275.0d, 7.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 278.6d, 216.0d, 7.0E-4d,
                ErrorTypeUtils.addSineTerm(1118.7d * d, 128.0d, 6.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 22582.7d, 247.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 19088.0d, 181.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 17450.7d, 114.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 5091.3d, 332.0d, 5.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 398.7d, 313.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 120.1d, 278.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 9584.7d, 71.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 720.0d, 20.0d, 4.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 3814.0d, 83.0d, 3.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 3494.7d, 66.0d, 3.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 18089.3d, 147.0d, 3.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 5492.0d, 311.0d, 3.0E-4d,
                ErrorTypeUtils.addSineTerm(d * 40.7d, 161.0d, 3.0E-4d, Math.sin(Math.toRadians(normalizeDegrees(23221.3d * d + 280.0d))) * 3.0E-4d))))))))))))))))))))))));
        double mediumTerms = ErrorTypeUtils.addSineTerm(17810.68d * d, 111.3d, 0.0039d,
                ErrorTypeUtils.addSineTerm(d * 5410.62d, 349.1d, 0.0037d,
                ErrorTypeUtils.addSineTerm(9183.99d * d, 272.5d, 0.0027d,
                ErrorTypeUtils.addSineTerm(d * 13797.39d, 107.2d, 0.0026d,
                ErrorTypeUtils.addSineTerm(988.63d * d, 211.9d, 0.0024d,
                ErrorTypeUtils.addSineTerm(d * 9224.66d, 252.8d, 0.0024d,
                ErrorTypeUtils.addSineTerm(8185.36d * d, 240.6d, 0.0022d,
                ErrorTypeUtils.addSineTerm(d * 9903.97d, 87.5d, 0.0021d,
                ErrorTypeUtils.addSineTerm(d * 719.98d, 175.1d, 0.0021d,
                ErrorTypeUtils.addSineTerm(d * 3413.37d, 105.6d, 0.0021d, Math.sin(Math.toRadians(normalizeDegrees(d2))) * 0.002d + smallTerms))))))))));
        double mainTerms = ErrorTypeUtils.addSineTerm(d * 4133.3536d, 100.738d, 1.274d,
                ErrorTypeUtils.addSineTerm(8905.3422d * d, 235.7d, 0.6583d,
                ErrorTypeUtils.addSineTerm(d * 9543.9773d, 269.926d, 0.2136d,
                ErrorTypeUtils.addSineTerm(359.9905d * d, 177.525d, 0.1856d,
                ErrorTypeUtils.addSineTerm(d * 9664.0404d, 6.546d, 0.1143d,
                ErrorTypeUtils.addSineTerm(638.635d * d, 214.22d, 0.0588d,
                ErrorTypeUtils.addSineTerm(d * 3773.363d, 103.21d, 0.0572d,
                ErrorTypeUtils.addSineTerm(13677.331d * d, 10.66d, 0.0533d,
                ErrorTypeUtils.addSineTerm(d * 8545.352d, 238.18d, 0.0459d,
                ErrorTypeUtils.addSineTerm(4411.998d * d, 137.43d, 0.041d,
                ErrorTypeUtils.addSineTerm(d * 4452.671d, 117.84d, 0.0348d,
                ErrorTypeUtils.addSineTerm(5131.979d * d, 312.49d, 0.0305d,
                ErrorTypeUtils.addSineTerm(d * 758.698d, 130.84d, 0.0153d,
                ErrorTypeUtils.addSineTerm(14436.029d * d, 141.51d, 0.0125d,
                ErrorTypeUtils.addSineTerm(d * 4892.052d, 231.59d, 0.011d,
                ErrorTypeUtils.addSineTerm(13038.696d * d, 336.44d, 0.0107d,
                ErrorTypeUtils.addSineTerm(d * 14315.966d, 44.89d, 0.01d,
                ErrorTypeUtils.addSineTerm(8266.71d * d, 201.5d, 0.0085d,
                ErrorTypeUtils.addSineTerm(d * 4493.34d, 278.2d, 0.0079d,
                ErrorTypeUtils.addSineTerm(9265.33d * d, 53.2d, 0.0068d,
                ErrorTypeUtils.addSineTerm(d * 319.32d, 197.2d, 0.0052d,
                ErrorTypeUtils.addSineTerm(4812.66d * d, 295.4d, 0.005d,
                ErrorTypeUtils.addSineTerm(d1, 235.0d, 0.0048d,
                ErrorTypeUtils.addSineTerm(d * 13317.34d, 13.2d, 0.004d,
                ErrorTypeUtils.addSineTerm(d * 18449.32d, 145.6d, 0.004d, Math.sin(Math.toRadians(normalizeDegrees(d4))) * 0.004d + mediumTerms)))))))))))))))))))))))));
        // The linear part is 218.3161 + 4812.67881 d degrees. With d = 0.1 year it alone would be
        // 699.58, which normalizeDegrees cuts to 339.58.
        return normalizeDegrees(4812.67881d * d + (Math.sin(Math.toRadians(normalizeDegrees(4771.9886d * d + 134.961d + d5))) * 6.2887d + mainTerms + 218.3161d));
    }

    public static String[] moonRiseSetTimes(Context context, boolean z, int year, int month, int day, double latitude, double longitude, TimeZone timeZone) {
        double anyMissing;
        double setHeight;
        double riseHeight;
        // This is the offset in days for local midnight of the date. The month goes in minus one
        // here but unchanged to moonEventTime, and the same value shifts both the day count and
        // the sidereal time there.
        double zoneOffset = TimeMath.zoneOffsetDays(year, month - 1, day, 0, 0, timeZone);
        // Slots 0..2 hold rise, set and transit in display form, and slots 3..5 hold the same
        // times in 24-hour form.
        String[] strArr = new String[6];
        // The "--" placeholders stay in place when an event is missing. They pass the "NaN" tests
        // below, but anyMissing short-circuits the check before parseInt sees them.
        String[] riseParts = {"--", "--"};
        String[] setParts = {"--", "--"};
        String[] culminationParts = {"--", "--"};
        // Both heights are 0 when z is set or inside the box 20.42 < latitude < 45.56, 122.92 < longitude <
        // 153.99. The box has two cut-outs: latitude above 40.8 needs longitude at least 137.92, and latitude in (35,
        // 40.8) needs longitude at least 130.35. Elsewhere event 0 uses 80 and event 1 uses 21.
        if (z || (latitude > 20.42d && latitude < 45.56d && longitude > 122.92d && longitude < 153.99d && ((latitude <= 40.8d || longitude >= 137.92d) && ((latitude <= 35.0d || latitude >= 40.8d || longitude >= 130.35d))))) {
            setHeight = 0.0d;
            riseHeight = 0.0d;
        } else {
            // Outside the box, moonEventTime lowers the target by sqrt(height) * 0.0353333: about
            // 0.316 degrees for rise (height 80) and 0.162 degrees for set (height 21).
            setHeight = 21.0d;
            riseHeight = 80.0d;
        }
        // All three events share the date, place and zoneOffset. Transit passes height 0, which
        // moonEventTime does not use for event 2.
        String[] rise = formatRiseSet(context, moonEventTime(0, longitude, latitude, riseHeight, year, month, day, zoneOffset));
        String[] set = formatRiseSet(context, moonEventTime(1, longitude, latitude, setHeight, year, month, day, zoneOffset));
        String[] culmination = formatRiseSet(context, moonEventTime(2, longitude, latitude, 0.0d, year, month, day, zoneOffset));
        // anyMissing ends below 1 only when all three events exist, and only then are hours compared for
        // the "p" mark.
        if (rise[1].equals("--:--")) {
            strArr[0] = "--:--";
            strArr[3] = "--:--";
            anyMissing = 1.0d;
        } else {
            // Element 1 is split because it carries no AM/PM marker, so its hour part parses as an
            // integer; 7:05 gives {"7", "05"}.
            riseParts = rise[1].split(":");
            anyMissing = 0.0d;
        }
        if (set[1].equals("--:--")) {
            strArr[1] = "--:--";
            strArr[4] = "--:--";
            anyMissing = 1.0d;
        } else {
            setParts = set[1].split(":");
        }
        if (culmination[1].equals("--:--")) {
            strArr[2] = "--:--";
            strArr[5] = "--:--";
            anyMissing = 1.0d;
        } else {
            culminationParts = culmination[1].split(":");
        }
        // When the rise is missing, rise[0] and rise[1] are already "--:--", so copying them here
        // gives the same text in every case.
        strArr[0] = rise[0];
        strArr[3] = rise[1];
        // "p" marks an event that falls on the previous day
        String str = "";
        // Example: rise 22:10 and set 9:30 give 22 > 9, so the set strings become p9:30. Hours are
        // compared whole and strictly, so a rise and set in the same hour are never marked.
        if (!riseParts[0].equals("NaN") && !setParts[0].equals("NaN") && anyMissing < 1.0d && Integer.parseInt(riseParts[0]) > Integer.parseInt(setParts[0])) {
            str = "p";
        }
        strArr[1] = str.concat(set[0]);
        strArr[4] = str.concat(set[1]);
        String str2 = "";
        // Transit is marked only when the hours run rise > set > transit, for example rise 22, set
        // 9 and transit 3.
        if (!setParts[0].equals("NaN") && !culminationParts[0].equals("NaN") && anyMissing < 1.0d && Integer.parseInt(setParts[0]) > Integer.parseInt(culminationParts[0]) && Integer.parseInt(riseParts[0]) > Integer.parseInt(setParts[0])) {
            str2 = "p";
        }
        strArr[2] = str2.concat(culmination[0]);
        strArr[5] = str2.concat(culmination[1]);
        return strArr;
    }

    /**
     * event selects the event as in hourAngle. Events 0 and 1 use the lowered target altitude;
     * event 2 uses 0. Returns a fraction of the day in [0, 1), or -99 when the iteration gives NaN
     * or lands outside that day. formatRiseSet turns -99 into "--:--".
     */
    public static double moonEventTime(int event, double longitude, double latitude, double observerHeight, int year, int month, int day, double zoneOffset) {
        // A seconds offset of 57 at 1990 that grows 0.8 per year, converted to days. For year 2020:
        // (30 * 0.8 + 57) / 86400 = 81 s = 0.0009375 day.
        double deltaT = ((year - 1990.0d) * 0.8d + 57.0d) / 86400.0d;
        int yearOffset = year - 2000;
        // January and February count as months 13 and 14 of the previous year. This puts the leap
        // day at the end of the counted year, and lets floor((month + 1) * 3 / 5) cover the uneven
        // month lengths from March on, such as +31 from March to April.
        if (month <= 2) {
            month += 12;
            yearOffset = year - 2001;
        }
        // years and months are doubles, so the divisions below stay fractional until floor; years
        // / 4 with years -1 is -0.25, which floors to -1.
        double years = yearOffset;
        double months = month;
        double days = 30.0d * months + 365.0d * years + day - 33.5d;
        days = Math.floor((months + 1.0d) * 3.0d / 5.0d) + days;
        // Worked number: year 2000, month 3, day 1 gives 90 + 0 + 1 - 33.5 + 2 + 0 = 59.5. month 1, day 1 of
        // the same year gives -0.5. The 60-day gap spans 31 + 29 days.
        double dayNumber = Math.floor(years / 4.0d) + days - zoneOffset;
        // The lowering depends on observerHeight. observerHeight 80 gives sqrt(80) * 0.0353333 ≈ 0.316 degrees; observerHeight 0 gives
        // none.
        double sqrt = Math.sqrt(observerHeight) * 0.0353333d;
        // The estimate starts at midday of the local day; step starts at 1 only so that the loop
        // is entered.
        double eventTime = 0.5d;
        double step = 1.0d;
        // Each step divides the hour-angle error in degrees by 347.8 to get days, so a 10 degree
        // error moves the estimate by 0.0288 day. The loop stops below 5e-5 day, about 4.3 s. A
        // NaN error fails the test at once and leaves eventTime NaN.
        while (Math.abs(step) > 5.0E-5d) {
            // Time argument in years. The same t feeds every series and localSiderealTime below.
            double t = (dayNumber + eventTime + deltaT) / 365.25d;
            double moonEclipticLongitude = moonEclipticLongitude(t);
            double moonEclipticLatitude = moonEclipticLatitude(t);
            double rightAscension = rightAscension(moonEclipticLongitude, moonEclipticLatitude, t);
            double declination = declination(moonEclipticLongitude, moonEclipticLatitude, t);
            // Rise and set aim at -0.585556 degrees minus the dip, plus moonParallax. Event 2 gets
            // hour angle 0 from hourAngle, so its altitude is not used.
            double targetAltitude = event < 2 ? ((-0.585556d) - sqrt) + moonParallax(t) : 0.0d;
            // The current hour angle is local sidereal time minus right ascension. Subtracting it
            // from the target and folding the result into [-180, 180] picks the smaller angular
            // gap.
            step = normalizeSignedDegrees(hourAngle(event, declination, latitude, targetAltitude) - (localSiderealTime(eventTime - zoneOffset, longitude, t) - rightAscension)) / 347.8d;
            eventTime += step;
        }
        // At high latitudes retry from several starting points when the iteration diverges
        if (Double.isNaN(eventTime) && latitude > 82.0d) {
            // The retry tries ten starts from 0.1 to 1.0 day, and the first that converges to a
            // number wins. That result can still lie outside the day, in which case the range
            // check below rejects it.
            for (int i5 = 1; i5 < 11; i5++) {
                double start = i5 * 0.1d;
                double delta = 1.0d;
                while (Math.abs(delta) > 5.0E-5d) {
                    double t = (dayNumber + start + deltaT) / 365.25d;
                    double moonEclipticLongitude2 = moonEclipticLongitude(t);
                    double moonEclipticLatitude2 = moonEclipticLatitude(t);
                    double rightAscension2 = rightAscension(moonEclipticLongitude2, moonEclipticLatitude2, t);
                    double declination2 = declination(moonEclipticLongitude2, moonEclipticLatitude2, t);
                    double targetAltitude2 = event < 2 ? ((-0.585556d) - sqrt) + moonParallax(t) : 0.0d;
                    delta = normalizeSignedDegrees(hourAngle(event, declination2, latitude, targetAltitude2) - (localSiderealTime(start - zoneOffset, longitude, t) - rightAscension2)) / 347.8d;
                    start += delta;
                }
                if (!Double.isNaN(start)) {
                    eventTime = start;
                    break;
                }
            }
        }
        // Mapping NaN to -1 lets a single range test turn both failure and out-of-day results into
        // -99.
        if (Double.isNaN(eventTime)) {
            eventTime = -1.0d;
        }
        // Example: a converged 1.02 falls in the next day, so the method returns -99 and the
        // display shows "--:--"; 0.75 is returned as it is.
        if (eventTime < 0.0d || eventTime >= 1.0d) {
            return -99.0d;
        }
        return eventTime;
    }
}
