/*
 * Holds static lookup tables that translate integer codes between numbering schemes, plus small
 * helpers that add sizes, fetch a list item, join strings and log a message. Most tables map a
 * one-based code to a zero-based or shifted result, and a code outside their range throws
 * NullPointerException through throw null. The size helpers each start from a tag size returned by
 * a library call and add the part sizes the caller has already computed.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzpv;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.measurement.zzjl;
import com.google.android.gms.internal.play_billing.zzfx;
import com.google.android.gms.measurement.internal.zzfy;

import java.util.List;

public abstract class AdErrorMapper {
  /**
   * Converts the ordinal that ErrorTypeUtils gives for errorType into an AdErrorCode, with several
   * ordinals sharing INTERNAL_ERROR or INVALID_REQUEST. An ordinal outside 0 to 19 is reported
   * through ErrorReporter.noMatch, and null comes back if that call returns, so callers must
   * handle null.
   */
  public static final AdErrorCode toAdError(int errorType) {
    switch (ErrorTypeUtils.ordinalOf(errorType)) {
      case 0:
      case 7:
      case 8:
      case 10:
      case 11:
      case 17:
      case 18:
      case 19:
        return AdErrorCode.INTERNAL_ERROR;
      case 1:
      case 5:
      case 6:
        return AdErrorCode.INVALID_REQUEST;
      case 2:
      case 12:
        return AdErrorCode.NO_FILL;
      case 3:
        return AdErrorCode.APP_ID_MISSING;
      case 4:
        return AdErrorCode.NETWORK_ERROR;
      case 9:
        return AdErrorCode.AD_RESPONSE_ALREADY_USED;
      case 13:
        return AdErrorCode.INVALID_AD_RESPONSE;
      case 14:
        return AdErrorCode.REQUEST_ID_MISMATCH;
      case 15:
        return AdErrorCode.TIMEOUT;
      case 16:
        return AdErrorCode.CANCELLED;
      default:
        ErrorReporter.noMatch();
        return null;
    }
  }

  /**
   * Codes 1 to 10 map to 0, 1, 2, 4 and then 6 to 11, skipping 3 and 5. Code 11 maps to 18 and
   * code 12 to 12, so the results are not in order. Code 20 gives -1, and any other input,
   * including 0, throws NullPointerException.
   */
  public static int mapErrorCode(int errorCode) {
    switch (errorCode) {
        case 1:
        return 0;
        case 2:
        return 1;
        case 3:
        return 2;
        case 4:
        return 4;
        case 5:
        return 6;
        case 6:
        return 7;
        case 7:
        return 8;
        case 8:
        return 9;
        case 9:
        return 10;
        case 10:
        return 11;
        case 11:
        return 18;
        case 12:
        return 12;
        case 13:
        return 14;
        case 14:
        return 15;
        case 15:
        return 16;
        case 16:
        return 17;
        case 17:
        return 19;
        case 18:
        return 20;
        case 19:
        return 21;
        case 20:
        return -1;
        default:
        throw null;
    }
  }

  /**
   * Returns a name for codes 1 to 20. Any other value returns the four-letter string "null", not a
   * null reference.
   */
  public static String errorName(int adErrorCode) {
      switch (adErrorCode) {
          case 1:
              return "INTERNAL_ERROR";
          case 2:
              return "INVALID_REQUEST";
          case 3:
              return "NO_FILL";
          case 4:
              return "APP_ID_MISSING";
          case 5:
              return "NETWORK_ERROR";
          case 6:
              return "INVALID_AD_UNIT_ID";
          case 7:
              return "INVALID_AD_SIZE";
          case 8:
              return "MEDIATION_SHOW_ERROR";
          case 9:
              return "NOT_READY";
          case 10:
              return "AD_RESPONSE_ALREADY_USED";
          case 11:
              return "APP_NOT_FOREGROUND";
          case 12:
              return "INTERNAL_SHOW_ERROR";
          case 13:
              return "MEDIATION_NO_FILL";
          case 14:
              return "INVALID_AD_RESPONSE";
          case 15:
              return "REQUEST_ID_MISMATCH";
          case 16:
              return "TIMEOUT";
          case 17:
              return "CANCELLED";
          case 18:
              return "WEB_VIEW_DESTROYED_ERROR";
          case 19:
              return "ADAPTER_INITIALIZATION_ERROR";
          case 20:
              return "INVALID_DATA_URL";
          default:
              return "null";
      }
  }

  /**
   * Codes 1 to 7 return one less than the input. Code 8 reports an unknown value through
   * Checks.fail and returns 0 if that call returns, and any other code throws
   * NullPointerException.
   */
  public static final int getNumber(int value) {
    switch (value) {
      case 1:
        return 0;
      case 2:
        return 1;
      case 3:
        return 2;
      case 4:
        return 3;
      case 5:
        return 4;
      case 6:
        return 5;
      case 7:
        return 6;
      case 8:
        byte[] emptyBytes = ads_mobile_sdk.rb1.a;
        Checks.fail("Can't get the number of an unknown enum value.");
        return 0;
      default:
        throw null;
    }
  }

  /**
   * Codes 1 to 3 map to 0 to 2 and code 4 maps to -1; any other code throws NullPointerException.
   */
  public static int mapStatus(int status) {
    switch (status) {
        case 1:
        return 0;
        case 2:
        return 1;
        case 3:
        return 2;
        case 4:
        return -1;
        default:
        throw null;
    }
  }

  /**
   * Adds the tag size from zzfx.zzy to two part sizes; for example, a tag size of 1 with parts of
   * 3 and 5 gives 9.
   */
  public static int computeSize3(int tag, int size1, int size2) {
      int tagSize = zzfx.zzy(tag);
      return tagSize + size1 + size2;
  }

  /**
   * Same as computeSize3, but with a third part size.
   */
  public static int computeSize4(int tag, int size1, int size2, int size3) {
      int tagSize = zzfx.zzy(tag);
      return tagSize + size1 + size2 + size3;
  }

  /**
   * Same sum, but the tag size comes from zzjl.zzA.
   */
  public static int computeSizeLite3(int tag, int size1, int size2) {
      int tagSize = zzjl.zzA(tag);
      return tagSize + size1 + size2;
  }

  public static int computeSizeLite4(int tag, int size1, int size2, int size3) {
      int tagSize = zzjl.zzA(tag);
      return tagSize + size1 + size2 + size3;
  }

  /**
   * Same sum, with the tag size taken from zzpv.zzC.
   */
  public static int computeSizeConsent3(int tag, int size1, int size2) {
      int tagSize = zzpv.zzC(tag);
      return tagSize + size1 + size2;
  }

  /**
   * First passes the enum's name, the index and the list to zzh.zzh, then returns the element at
   * position listSize. A listSize outside the list throws IndexOutOfBoundsException.
   */
  public static Object getListItem(zzbl name, int index, List list, int listSize) {
      zzh.zzh(name.name(), index, list);
      return list.get(listSize);
  }

  /**
   * Maps 1 to 7 onto the bytes 0 to 6; any other value throws NullPointerException.
   */
  public static byte mapIndex(int index) {
      switch (index) {
          case 1:
              return 0;
          case 2:
              return 1;
          case 3:
              return 2;
          case 4:
              return 3;
          case 5:
              return 4;
          case 6:
              return 5;
          case 7:
              return 6;
          default:
              throw null;
      }
  }

  /**
   * Returns the StringBuilder rather than a String, so callers can keep appending to it.
   */
  public static StringBuilder concat3(String x0, String x1, String x2) {
    return new StringBuilder(x0).append(x1).append(x2);
  }

  /**
   * Sends the message through the object reached by calling zzay().zzj() on log.
   */
  public static void logError(zzfy log, String message) {
      log.zzay().zzj().zza(message);
  }

}
