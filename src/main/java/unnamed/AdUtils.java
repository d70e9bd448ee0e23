/*
 * Works out, from a local calendar date and time, whether Mercury's geocentric ecliptic longitude
 * is decreasing and which 30-degree sector of the ecliptic the Moon is in; it also sizes a banner
 * ad from the screen width. Both sky paths turn the date into a day count with julianDay and
 * TimeMath.zoneOffsetDays, build angles with normalizeAngle, and add up sine and cosine series in
 * arcseconds through the SphericalMath and MathUtils helpers. Working values and results live in
 * public static fields, so each run overwrites the last and runs must not overlap. The wrapper
 * methods forward to these under other names.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.TimeZone;

/**
 * Holds only static members, so it is used through the class name and never needs an instance.
 */
public abstract class AdUtils {

    // Running sums of the longitude and latitude series (arcseconds, later radians).
    public static double eclipticLongitude;
    /**
     * After computeMercuryLongitude this ends in radians, because that method rescales it. After
     * moonSignIndex it stays in arcseconds, since that method never converts its latitude.
     */
    public static double eclipticLatitude;
    // Result of computeMercuryLongitude, in radians within [0, 2*PI).
    public static double apparentLongitude;

    // Returns 1 when the longitude computed by computeMercuryLongitude decreases across the day.
    public static int isMercuryRetrograde(int year, int month, int day, int hour, int minute, TimeZone zone) {
        // The month passed here is zero-based (month - 1), while julianDay below takes the
        // one-based month, so callers pass months 1 to 12.
        double offset = TimeMath.zoneOffsetDays(year, month - 1, day, hour, minute, zone);
        // The zone value is subtracted from the day count, and the clock time is added as a
        // fraction of a day; for example 18:30 adds 30/1440 + 18/24 = 0.7708 days.
        double julianDate = julianDay(year, month, day) - offset + (minute / 1440.0 + hour / 24.0);
        computeMercuryLongitude(julianDate + 0.5);
        // The first result must be copied here, because the next call overwrites the shared
        // apparentLongitude.
        double nextLongitude = apparentLongitude;
        computeMercuryLongitude(julianDate - 0.5);
        // The change is measured over one whole day, from half a day before the instant to half a
        // day after it.
        double delta = nextLongitude - apparentLongitude;
        // Both longitudes are in [0, 2*PI), so a raw difference can jump by nearly a full turn at
        // the wrap point. Folding it into (-PI, PI] keeps the sign right: next 0.1 and previous
        // 6.2 gives -6.1, which becomes +0.183, so the result is not retrograde.
        if (delta > 3.141592653589793) {
            delta -= 6.283185307179586;
        } else if (delta < -3.141592653589793) {
            delta += 6.283185307179586;
        }
        if (delta < 0.0) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns a continuous day number for midnight at the start of the given Gregorian date, with
     * month 1 to 12. For 2000-01-01 the month is treated as month 13 of 1999: floor(365.25*1999) =
     * 730134, plus 4 minus 19 for the century rules gives 730119, and floor(11*30.59) = 336. Then
     * 336 + 730119 + 1 - 678912 + 2400000.5 = 2451544.5.
     */
    public static double julianDay(int year, int month, int day) {
        double adjustedYear;
        // January and February count as months 13 and 14 of the year before, so the leap day falls
        // at the end of the counted year and the month term can be a straight-line formula.
        if (month <= 2) {
            adjustedYear = year - 1;
            month += 12;
        } else {
            adjustedYear = year;
        }
        double adjustedMonth = month;
        double yearDays = Math.floor(365.25 * adjustedYear);
        // Adds one day every 400 years and removes one every 100 years on top of the
        // every-fourth-year leap days in yearDays.
        double leapDays = Math.floor(adjustedYear / 400.0) + yearDays - Math.floor(adjustedYear / 100.0);
        return Math.floor((adjustedMonth - 2.0) * 30.59) + leapDays + day - 678912.0 + 2.4000005E06;
    }

    // Geocentric ecliptic longitude of Mercury from truncated perturbation series; result in apparentLongitude.
    public static void computeMercuryLongitude(double julianDate) {
        // Days counted from the reference day 2451545; the value is negative before that day, and
        // normalizeAngle still wraps such angles into range.
        double days = julianDate - 2.451545E06;
        // Used only as a scale factor for the slow-changing coefficients below.
        double centuries = days / 36525.0 + 1.0;
        // Each angle is a turns-per-day rate times days, plus a starting offset in turns.
        // normalizeAngle turns that into radians in [0, 2*PI).
        double moonLongitude = normalizeAngle(0.03660110129 * days + 0.606434);
        double sunLongitude = normalizeAngle(0.00273790931 * days + 0.779072);
        double sunAnomaly = normalizeAngle(0.0027377785 * days + 0.993126);
        double mercuryLongitude = normalizeAngle(0.011367714 * days + 0.700695);
        double mercuryAnomaly = normalizeAngle(0.01136759566 * days + 0.485541);
        double mercuryLatitudeArgument = normalizeAngle(0.01136762384 * days + 0.566441);
        double venusAnomaly = normalizeAngle(0.00445036173 * days + 0.140023);
        double marsAnomaly = normalizeAngle(0.00145561327 * days + 0.053856);
        double jupiterAnomaly = normalizeAngle(days * 0.00023080893 + 0.056531);

        // Sun, in arcseconds
        eclipticLongitude = sunLongitude * 1.296E06 / 3.141592653589793 / 2.0;
        eclipticLongitude = SphericalMath.addSin(sunAnomaly, 6910.0, eclipticLongitude);
        double twoSunAnomaly = sunAnomaly * 2.0;
        eclipticLongitude = SphericalMath.addSin(twoSunAnomaly, 72.0, eclipticLongitude);
        // This coefficient grows with centuries, so the term's strength changes slowly over time.
        eclipticLongitude = SphericalMath.subtractSin(sunAnomaly, centuries * 17.0, eclipticLongitude);
        eclipticLongitude = eclipticLongitude - Math.cos(sunAnomaly - jupiterAnomaly) * 7.0;
        eclipticLongitude = SphericalMath.addSinOfDifference(moonLongitude, sunLongitude, 6.0, eclipticLongitude);
        double marsJupiterTerm = jupiterAnomaly * 3.0 + (sunAnomaly * 4.0 - marsAnomaly * 8.0);
        eclipticLongitude = SphericalMath.addSin(marsJupiterTerm, 5.0, eclipticLongitude);
        double venusTerm = twoSunAnomaly - venusAnomaly * 2.0;
        eclipticLongitude = MathUtils.subtractCos(venusTerm, 5.0, eclipticLongitude);
        eclipticLongitude = eclipticLongitude - Math.sin(sunAnomaly - venusAnomaly) * 4.0;
        eclipticLongitude = MathUtils.addCos(marsJupiterTerm, 4.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSin(venusTerm, 3.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSin(jupiterAnomaly, 3.0, eclipticLongitude);
        eclipticLongitude = eclipticLongitude - Math.sin(twoSunAnomaly - jupiterAnomaly * 2.0) * 3.0;
        // The Sun is given zero latitude; the field is reused for Mercury's latitude further down.
        eclipticLatitude = 0.0;
        // Built by nesting subtractCos calls around the base 1.00014. It is then used as the Sun's
        // distance, both to scale sunX and sunY and to divide the correction at the end.
        double sunDistance = MathUtils.subtractCos(twoSunAnomaly, 0.00014, MathUtils.subtractCos(sunAnomaly, 0.01675, 1.00014));
        double longitudeTurns = eclipticLongitude / 1.296E06;
        // Only the fractional part of the turns is kept, so the angle is in [0, 2*PI); 1,620,000
        // arcseconds is 1.25 turns, which gives 0.25 turns, or PI/2.
        double sunAngle = (longitudeTurns - Math.floor(longitudeTurns)) * 3.141592653589793 * 2.0;
        // sunX and sunY form the Sun's position vector in the ecliptic plane. Mercury's own vector
        // is added to it below.
        double sunX = Math.cos(sunAngle) * sunDistance;
        double sunY = Math.sin(sunAngle) * sunDistance;

        // Mercury heliocentric longitude, in arcseconds
        eclipticLongitude = mercuryLongitude * 1.296E06 / 3.141592653589793 / 2.0;
        eclipticLongitude = SphericalMath.addSin(mercuryAnomaly, 84378.0, eclipticLongitude);
        double twoMercuryAnomaly = mercuryAnomaly * 2.0;
        eclipticLongitude = SphericalMath.addSin(twoMercuryAnomaly, 10733.0, eclipticLongitude);
        double threeMercuryAnomaly = mercuryAnomaly * 3.0;
        eclipticLongitude = SphericalMath.addSin(threeMercuryAnomaly, 1892.0, eclipticLongitude);
        double twoLatitudeArgument = mercuryLatitudeArgument * 2.0;
        eclipticLongitude = SphericalMath.subtractSin(twoLatitudeArgument, 646.0, eclipticLongitude);
        double fourMercuryAnomaly = mercuryAnomaly * 4.0;
        eclipticLongitude = SphericalMath.addSin(fourMercuryAnomaly, 381.0, eclipticLongitude);
        eclipticLongitude = eclipticLongitude - Math.sin(mercuryAnomaly - twoLatitudeArgument) * 306.0;
        eclipticLongitude = SphericalMath.subtractSinOfSum(mercuryAnomaly, twoLatitudeArgument, 274.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoMercuryAnomaly, twoLatitudeArgument, 92.0, eclipticLongitude);
        double fiveMercuryAnomaly = mercuryAnomaly * 5.0;
        eclipticLongitude = SphericalMath.addSin(fiveMercuryAnomaly, 83.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(threeMercuryAnomaly, twoLatitudeArgument, 28.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(twoMercuryAnomaly, twoLatitudeArgument, 25.0, eclipticLongitude);
        eclipticLongitude = Math.sin(6.0 * mercuryAnomaly) * 19.0 + eclipticLongitude;
        eclipticLongitude = SphericalMath.subtractSinOfSum(fourMercuryAnomaly, twoLatitudeArgument, 9.0, eclipticLongitude);
        // As with the Sun, this coefficient scales with centuries.
        eclipticLongitude = SphericalMath.addSin(mercuryAnomaly, centuries * 8.0, eclipticLongitude);
        eclipticLongitude = Math.cos(twoMercuryAnomaly - venusAnomaly * 5.0) * 7.0 + eclipticLongitude;

        // Mercury heliocentric latitude, in arcseconds
        eclipticLatitude = Math.sin(mercuryLatitudeArgument) * 24134.0;
        eclipticLatitude = SphericalMath.addSinOfDifference(mercuryAnomaly, mercuryLatitudeArgument, 5180.0, eclipticLatitude);
        eclipticLatitude = Math.sin(mercuryAnomaly + mercuryLatitudeArgument) * 4910.0 + eclipticLatitude;
        eclipticLatitude = Math.sin(twoMercuryAnomaly + mercuryLatitudeArgument) * 1124.0 + eclipticLatitude;
        eclipticLatitude = Math.sin(threeMercuryAnomaly + mercuryLatitudeArgument) * 271.0 + eclipticLatitude;
        eclipticLatitude = SphericalMath.addSinOfDifference(twoMercuryAnomaly, mercuryLatitudeArgument, 132.0, eclipticLatitude);
        eclipticLatitude = Math.sin(fourMercuryAnomaly + mercuryLatitudeArgument) * 67.0 + eclipticLatitude;
        eclipticLatitude = SphericalMath.addSinOfDifference(threeMercuryAnomaly, mercuryLatitudeArgument, 18.0, eclipticLatitude);
        eclipticLatitude = Math.sin(fiveMercuryAnomaly + mercuryLatitudeArgument) * 17.0 + eclipticLatitude;
        double threeLatitudeArgument = mercuryLatitudeArgument * 3.0;
        eclipticLatitude = SphericalMath.subtractSin(threeLatitudeArgument, 10.0, eclipticLatitude);
        eclipticLatitude = eclipticLatitude - Math.sin(mercuryAnomaly - threeLatitudeArgument) * 9.0;
        // Mercury's distance is built from a cosine series in its anomaly, nested around the base
        // 0.39528. Like sunDistance, it later scales the projected vector and divides a
        // correction.
        double mercuryDistance = MathUtils.subtractCos(fourMercuryAnomaly, 0.00022, MathUtils.subtractCos(threeMercuryAnomaly, 0.00121,
                MathUtils.subtractCos(twoMercuryAnomaly, 0.00795, MathUtils.subtractCos(mercuryAnomaly, 0.07834, 0.39528))));

        // Convert to radians and to a geocentric direction
        eclipticLongitude /= 1.296E06;
        eclipticLongitude = normalizeAngle(eclipticLongitude);
        // Multiplying arcseconds by this factor gives radians, the unit the cosine below needs.
        eclipticLatitude *= 4.84813681109536e-06;
        // The cosine of the latitude projects Mercury's distance onto the ecliptic plane before it
        // is split into x and y.
        double projectedDistance = Math.cos(eclipticLatitude) * mercuryDistance;
        double geocentricY = SphericalMath.addSin(eclipticLongitude, projectedDistance, sunY);
        double projectedDistance2 = Math.cos(eclipticLatitude) * mercuryDistance;
        // The Sun vector plus Mercury's projected vector gives the geocentric direction; atan2
        // returns it in (-PI, PI], which is wrapped at the end.
        double geocentricLongitude = Math.atan2(geocentricY, MathUtils.addCos(eclipticLongitude, projectedDistance2, sunX));
        // This correction depends on the angle between the geocentric direction and sunAngle, and
        // it shrinks as sunDistance grows.
        double sunCorrection = Math.cos(geocentricLongitude - sunAngle) * (9.948376736367679e-05 / sunDistance);
        // Both corrections are subtracted in radians, and the result is divided by 2*PI so
        // normalizeAngle can wrap it. A geocentric angle of -0.5 becomes 2*PI - 0.5, about 5.783.
        apparentLongitude = normalizeAngle((geocentricLongitude - (Math.cos(geocentricLongitude - eclipticLongitude) * (6.108652381980153e-05 / mercuryDistance) + sunCorrection)) / 6.283185307179586);
    }

    /**
     * Takes an angle in turns, not radians, and returns radians in [0, 2*PI). Negative input wraps
     * upward: 1.25 gives PI/2, and -0.25 gives 0.75 * 2*PI.
     */
    public static double normalizeAngle(double turns) {
        return (turns - Math.floor(turns)) * 6.283185307179586;
    }

    // Index (0-11) of the 30-degree sector holding the Moon's ecliptic longitude.
    public static int moonSignIndex(int year, int month, int day, int hour, int minute, TimeZone zone) {
        // Uses the same day count as computeMercuryLongitude. It overwrites the shared static
        // eclipticLongitude and eclipticLatitude, as that method also does.
        double offset = TimeMath.zoneOffsetDays(year, month - 1, day, hour, minute, zone);
        // The same day count as isMercuryRetrograde, taken straight from the reference day, with
        // no half-day shift.
        double days = julianDay(year, month, day) - offset + (minute / 1440.0 + hour / 24.0) - 2.451545E06;
        double centuries = days / 36525.0 + 1.0;
        double moonLongitude = normalizeAngle(0.03660110129 * days + 0.606434);
        double moonAnomaly = normalizeAngle(0.03629164709 * days + 0.374897);
        double latitudeArgument = normalizeAngle(0.0367481952 * days + 0.259091);
        double elongation = normalizeAngle(0.03386319198 * days + 0.827362);
        // This angle falls as days grow, because its rate has a negative sign.
        double node = normalizeAngle(0.347343 - 0.00014709391 * days);
        double sunLongitude = normalizeAngle(0.00273790931 * days + 0.779072);
        double sunAnomaly = normalizeAngle(0.0027377785 * days + 0.993126);
        double venusLongitude = normalizeAngle(days * 0.00445046867 + 0.505498);

        // Longitude, in arcseconds
        eclipticLongitude = moonLongitude * 1.296E06 / 3.141592653589793 / 2.0;
        eclipticLongitude = SphericalMath.addSin(moonAnomaly, 22640.0, eclipticLongitude);
        double twoD = elongation * 2.0;
        double lMinus2D = moonAnomaly - twoD;
        eclipticLongitude = SphericalMath.subtractSin(lMinus2D, 4586.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSin(twoD, 2370.0, eclipticLongitude);
        double twoL = moonAnomaly * 2.0;
        eclipticLongitude = SphericalMath.addSin(twoL, 769.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSin(sunAnomaly, 668.0, eclipticLongitude);
        double twoF = latitudeArgument * 2.0;
        eclipticLongitude = SphericalMath.subtractSin(twoF, 412.0, eclipticLongitude);
        double twoLMinus2D = twoL - twoD;
        eclipticLongitude = SphericalMath.subtractSin(twoLMinus2D, 212.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(lMinus2D, sunAnomaly, 206.0, eclipticLongitude);
        double lPlus2D = moonAnomaly + twoD;
        eclipticLongitude = SphericalMath.addSin(lPlus2D, 192.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(twoD, sunAnomaly, 165.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(moonAnomaly, sunAnomaly, 148.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSin(elongation, 125.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(moonAnomaly, sunAnomaly, 110.0, eclipticLongitude);
        double twoFMinus2D = twoF - twoD;
        eclipticLongitude = SphericalMath.subtractSin(twoFMinus2D, 55.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(moonAnomaly, twoF, 45.0, eclipticLongitude);
        double lMinus2F = moonAnomaly - twoF;
        eclipticLongitude = SphericalMath.addSin(lMinus2F, 40.0, eclipticLongitude);
        double fourD = elongation * 4.0;
        double lMinus4D = moonAnomaly - fourD;
        eclipticLongitude = SphericalMath.subtractSin(lMinus4D, 38.0, eclipticLongitude);
        double threeL = moonAnomaly * 3.0;
        eclipticLongitude = SphericalMath.addSin(threeL, 36.0, eclipticLongitude);
        double twoLMinus4D = twoL - fourD;
        eclipticLongitude = SphericalMath.subtractSin(twoLMinus4D, 31.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(lMinus2D, sunAnomaly, 28.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoD, sunAnomaly, 24.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(moonAnomaly, elongation, 19.0, eclipticLongitude);
        eclipticLongitude = Math.sin(elongation + sunAnomaly) * 18.0 + eclipticLongitude;
        eclipticLongitude = SphericalMath.addSinOfDifference(lPlus2D, sunAnomaly, 15.0, eclipticLongitude);
        eclipticLongitude = Math.sin(twoL + twoD) * 14.0 + eclipticLongitude;
        eclipticLongitude = SphericalMath.addSin(fourD, 14.0, eclipticLongitude);
        eclipticLongitude = eclipticLongitude - Math.sin(threeL - twoD) * 13.0;
        eclipticLongitude = SphericalMath.subtractSin(node, 17.0, eclipticLongitude);
        // One combined angle is used by several terms below, some with a fixed coefficient and
        // some scaled by centuries.
        double venusTerm = sunLongitude * 16.0 + moonAnomaly - venusLongitude * 18.0;
        eclipticLongitude = SphericalMath.subtractSin(venusTerm, 11.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(twoL, sunAnomaly, 10.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(lMinus2F, twoD, 9.0, eclipticLongitude);
        eclipticLongitude = MathUtils.addCos(venusTerm, 9.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoLMinus2D, sunAnomaly, 9.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(moonAnomaly, elongation, 8.0, eclipticLongitude);
        double twoLs = sunAnomaly * 2.0;
        eclipticLongitude = SphericalMath.addSinOfDifference(twoD, twoLs, 8.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoL, sunAnomaly, 8.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSin(twoLs, 7.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(lMinus2D, twoLs, 7.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSin(node, 7.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(lMinus2F, twoD, 6.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoF, twoD, 6.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(lMinus4D, sunAnomaly, 4.0, eclipticLongitude);
        // fourT makes the two terms that use venusTerm grow slowly with time.
        double fourT = centuries * 4.0;
        eclipticLongitude = MathUtils.addCos(venusTerm, fourT, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoL, twoF, 4.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSin(venusTerm, fourT, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(moonAnomaly, elongation * 3.0, 3.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(lPlus2D, sunAnomaly, 3.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoLMinus4D, sunAnomaly, 3.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(moonAnomaly, twoLs, 3.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(lMinus2D, twoLs, 3.0, eclipticLongitude);
        eclipticLongitude = eclipticLongitude - Math.sin(twoLMinus2D - sunAnomaly) * 2.0;
        eclipticLongitude = SphericalMath.subtractSinOfSum(twoFMinus2D, sunAnomaly, 2.0, eclipticLongitude);
        eclipticLongitude = Math.sin(moonAnomaly + fourD) * 2.0 + eclipticLongitude;
        eclipticLongitude = Math.sin(moonAnomaly * 4.0) * 2.0 + eclipticLongitude;
        eclipticLongitude = SphericalMath.addSinOfDifference(fourD, sunAnomaly, 2.0, eclipticLongitude);
        eclipticLongitude = SphericalMath.addSinOfDifference(twoL, elongation, 2.0, eclipticLongitude);

        // Latitude, in arcseconds
        eclipticLatitude = Math.sin(latitudeArgument) * 18461.0;
        double lPlusF = moonAnomaly + latitudeArgument;
        eclipticLatitude = SphericalMath.addSin(lPlusF, 1010.0, eclipticLatitude);
        double lMinusF = moonAnomaly - latitudeArgument;
        eclipticLatitude = SphericalMath.addSin(lMinusF, 1000.0, eclipticLatitude);
        double fMinus2D = latitudeArgument - twoD;
        eclipticLatitude = SphericalMath.subtractSin(fMinus2D, 624.0, eclipticLatitude);
        double lMinusFMinus2D = lMinusF - twoD;
        eclipticLatitude = SphericalMath.subtractSin(lMinusFMinus2D, 199.0, eclipticLatitude);
        double lPlusFMinus2D = lPlusF - twoD;
        eclipticLatitude = SphericalMath.subtractSin(lPlusFMinus2D, 167.0, eclipticLatitude);
        double fPlus2D = latitudeArgument + twoD;
        eclipticLatitude = SphericalMath.addSin(fPlus2D, 117.0, eclipticLatitude);
        double twoLPlusF = twoL + latitudeArgument;
        eclipticLatitude = SphericalMath.addSin(twoLPlusF, 62.0, eclipticLatitude);
        double lMinusFPlus2D = lMinusF + twoD;
        eclipticLatitude = SphericalMath.addSin(lMinusFPlus2D, 33.0, eclipticLatitude);
        double twoLMinusF = twoL - latitudeArgument;
        eclipticLatitude = SphericalMath.addSin(twoLMinusF, 32.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(fMinus2D, sunAnomaly, 30.0, eclipticLatitude);
        eclipticLatitude = eclipticLatitude - Math.sin(twoLPlusF - twoD) * 16.0;
        eclipticLatitude = Math.sin(lPlusF + twoD) * 15.0 + eclipticLatitude;
        eclipticLatitude = SphericalMath.addSinOfDifference(fMinus2D, sunAnomaly, 12.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(lMinusFMinus2D, sunAnomaly, 9.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(latitudeArgument, node, 8.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(fPlus2D, sunAnomaly, 8.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(lPlusFMinus2D, sunAnomaly, 7.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(lPlusF, sunAnomaly, 7.0, eclipticLatitude);
        eclipticLatitude = eclipticLatitude - Math.sin(lPlusF - fourD) * 7.0;
        eclipticLatitude = SphericalMath.subtractSinOfSum(latitudeArgument, sunAnomaly, 6.0, eclipticLatitude);
        double threeF = latitudeArgument * 3.0;
        eclipticLatitude = SphericalMath.subtractSin(threeF, 6.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(lMinusF, sunAnomaly, 6.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(latitudeArgument, elongation, 5.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(lPlusF, sunAnomaly, 5.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.subtractSinOfSum(lMinusF, sunAnomaly, 5.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(latitudeArgument, sunAnomaly, 5.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(latitudeArgument, elongation, 5.0, eclipticLatitude);
        eclipticLatitude = Math.sin(threeL + latitudeArgument) * 4.0 + eclipticLatitude;
        eclipticLatitude = eclipticLatitude - Math.sin(latitudeArgument - fourD) * 4.0;
        eclipticLatitude = eclipticLatitude - Math.sin(lMinusF - fourD) * 3.0;
        eclipticLatitude = SphericalMath.addSinOfDifference(moonAnomaly, threeF, 3.0, eclipticLatitude);
        eclipticLatitude = eclipticLatitude - Math.sin(twoLMinusF - fourD) * 2.0;
        eclipticLatitude = eclipticLatitude - Math.sin(threeF - twoD) * 2.0;
        eclipticLatitude = Math.sin(twoLMinusF + twoD) * 2.0 + eclipticLatitude;
        eclipticLatitude = SphericalMath.addSinOfDifference(lMinusFPlus2D, sunAnomaly, 2.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(twoLMinusF, twoD, 2.0, eclipticLatitude);
        eclipticLatitude = SphericalMath.addSinOfDifference(threeL, latitudeArgument, 2.0, eclipticLatitude);
        // Arcseconds times PI/648000 give radians, divided by 2*PI give turns, and normalizeAngle
        // maps them to [0, 2*PI). Times 10800/PI gives arcminutes from 0 to 21600, and dividing by
        // 1800 picks the 30-degree sector. For 100 degrees: 360000 arcseconds becomes 6000
        // arcminutes, 6000 / 1800 is 3.33, and the result is 3.
        return (int) Math.floor(Math.floor(normalizeAngle(eclipticLongitude * 3.141592653589793 / 648000.0 / 6.283185307179586) * 10800.0
                / 3.141592653589793) / 1800.0);
    }

    // SetNotificationWorker's name for isMercuryRetrograde: 1 while Mercury is retrograde.
    public static int mercuryRetrogradeState(int year, int month, int day, int hour, int minute, TimeZone zone) {
        // Gives the same 0 or 1 result, so callers can use either name.
        return isMercuryRetrograde(year, month, day, hour, minute, zone);
    }

    // MoonWidget_type2's name for moonSignIndex: the moon's zodiac sign, 0-11.
    public static int getsignHour(int year, int month, int day, int hour, int minute, TimeZone zone) {
        // Has the same range as moonSignIndex, 0 to 11, and writes the same shared fields.
        return moonSignIndex(year, month, day, hour, minute, zone);
    }

    // Anchored banner of the given width in dp: 50 dp per 320 dp of width, at most 90 dp and 15 % of the
    // screen height, at least 50 dp. The orientation (0, the current one) is what the callers pass.
    public static AdSize getAdSize(Context context, int width, int orientation) {
        // The metrics give the screen height in pixels; dividing by density converts it to dp so
        // it can be compared with the dp width.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cap is 15 % of the screen height, rounded, and never more than 90. A 640 dp screen
        // gives round(96) = 96, so the cap is 90.
        int maxHeight = Math.min(90, Math.round(metrics.heightPixels / metrics.density * 0.15f));
        // The 50 dp floor is applied last, so it wins over the height cap. A 300 dp tall screen
        // caps at 45 but still gets 50. Width 360 gives round(56.25) = 56, and width 728 gives
        // 114, which is capped to 90.
        return new AdSize(width, Math.max(Math.min(Math.round(width / 320.0f * 50.0f), maxHeight), 50));
    }

    /**
     * Returns exactly what getAdSize gives for the same arguments.
     */
    public static AdSize getAnchoredBannerSize(Context context, int width, int orientation) {
        return getAdSize(context, width, orientation);
    }
}
